package com.cmcc.wificity.smartbus.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegexUtilsTest {

    /** The main screen's station button sends input starting with a letter or digit to the line search. */
    @Test
    public void lineNumberIsToldFromStopName() {
        // The pattern anchors only the first character, so "K12" passes by its K, and empty input
        // never matches.
        assertTrue(RegexUtils.regex("261", "^[0-9a-zA-Z]"));
        assertTrue(RegexUtils.regex("K12", "^[0-9a-zA-Z]"));
        assertFalse(RegexUtils.regex("解放碑", "^[0-9a-zA-Z]"));
        assertFalse(RegexUtils.regex("", "^[0-9a-zA-Z]"));
    }
}
