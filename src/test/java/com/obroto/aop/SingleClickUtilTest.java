/*
 * Calls SingleClickUtil.isDoubleClick directly: repeating the same method name within the window
 * counts as a double click, another name takes the window over, and a window of zero lets every
 * click through.
 */
package com.obroto.aop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SingleClickUtilTest {

    @Test
    public void secondClickOfTheSameMethodWithinTheWindowIsADoubleClick() {
        // The last click is static, so this first call relies on no earlier test in the same JVM
        // having clicked onClick within the last minute.
        assertFalse(SingleClickUtil.isDoubleClick("onClick", 60_000));
        assertTrue(SingleClickUtil.isDoubleClick("onClick", 60_000));
        // another method is not a double click, and takes the window over
        assertFalse(SingleClickUtil.isDoubleClick("onOther", 60_000));
        assertFalse(SingleClickUtil.isDoubleClick("onClick", 60_000));
        // a window of 0 ms lets every click through
        assertFalse(SingleClickUtil.isDoubleClick("onClick", 0));
    }
}
