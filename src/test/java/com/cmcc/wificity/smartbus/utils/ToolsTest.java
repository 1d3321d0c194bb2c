/*
 * Checks that both span builders in Tools, the plain one and the white one, return empty text for
 * a null time instead of failing; Robolectric supplies the application context they take.
 */
package com.cmcc.wificity.smartbus.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /** A missing time gives empty text in either colour. */
    @Test
    public void noTimeGivesEmptyText() {
        assertEquals("", Tools.addSpans(RuntimeEnvironment.getApplication(), null).toString());
        assertEquals("", Tools.addWhiteSpans(RuntimeEnvironment.getApplication(), null).toString());
    }
}
