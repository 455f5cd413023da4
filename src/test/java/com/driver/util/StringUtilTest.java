/*
 * Checks StringUtil's input validators against accepted and refused samples, null included, as a
 * screen may pass a missing field.
 */
package com.driver.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The checks that screens use to refuse input: empty fields, ID-card numbers, e-mail addresses. */
public class StringUtilTest {

    @Test
    public void emptyMeansNullOrBlank() {
        assertTrue(StringUtil.isNullOrEmpty(null));
        assertTrue(StringUtil.isNullOrEmpty(""));
        // Whitespace alone counts as empty, while padded text does not.
        assertTrue(StringUtil.isNullOrEmpty("   "));
        assertFalse(StringUtil.isNullOrEmpty(" a "));
    }

    @Test
    public void idCardNeedsEighteenCharactersADateAndTheCheckDigit() {
        assertTrue(StringUtil.IsCardID("11010519491231002X"));
        // A lowercase final x is accepted as well as an uppercase one.
        assertTrue(StringUtil.IsCardID("11010519491231002x"));
        assertFalse(StringUtil.IsCardID("110105194912310021"));   // wrong check digit
        assertFalse(StringUtil.IsCardID("11010519491331002X"));   // month 13
        assertFalse(StringUtil.IsCardID("1101051949123100"));     // too short
        // null gives false rather than an exception.
        assertFalse(StringUtil.IsCardID(null));
    }

    @Test
    public void emailNeedsNameAtDomainDotSuffix() {
        assertTrue(StringUtil.isEndWithEmail("li.lei@mail.example.com"));
        // A domain needs a dot suffix, and the next case shows an address needs an @.
        assertFalse(StringUtil.isEndWithEmail("li.lei@mail"));
        assertFalse(StringUtil.isEndWithEmail("li.lei.mail.com"));
        assertFalse(StringUtil.isEndWithEmail(""));
    }
}
