/*
 * Checks that padDecimalZeros appends a zero only to a one-digit fraction, so "150.5" becomes
 * "150.50" while two-digit fractions stay as they are.
 */
package com.vallabex.collpy.common

import org.junit.Assert.assertEquals
import org.junit.Test

class FormatHelperTest {
    @Test
    fun padsOnlyAOneDigitFraction() {
        assertEquals("150.05", FormatHelper.padDecimalZeros("150.05"))
        assertEquals("150.00", FormatHelper.padDecimalZeros("150.0"))
        assertEquals("150.50", FormatHelper.padDecimalZeros("150.5"))
        assertEquals("10.05", FormatHelper.padDecimalZeros("10.05"))
    }
}
