package com.cmcc.wificity.smartbus.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EncryptTest {

    /** Chinese text, such as a stop's name, comes back whole from its ciphertext. */
    @Test
    public void chineseTextComesBackWhole() {
        // Chinese, a space and digits, so multibyte characters must round-trip.
        String sent = "解放碑 108路";
        assertEquals(sent, Encrypt.decrypt(Encrypt.ecrypt(sent, "key"), "key"));
    }
}
