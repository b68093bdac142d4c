/*
 * Pins down IdcardUtils on 18-character ID numbers. It covers acceptance by check character, date
 * and format with either case of X, reading the birth date, age in whole years against today, and
 * sex from the seventeenth character. For input it cannot use, it returns null, -1 or N.
 */
package com.neusoft.gopaynt.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The ID-card rules the insured-person forms rely on (validity, birth date, age, sex). */
@RunWith(RobolectricTestRunner.class)
public class IdcardUtilsTest {

    @Test
    public void validatesChecksumDateAndFormat() {
        assertTrue(IdcardUtils.validateCard("320602198002020029"));
        assertTrue(IdcardUtils.validateCard("11010519491231002X"));
        assertTrue(IdcardUtils.validateCard("11010519491231002x"));
        assertFalse(IdcardUtils.validateCard("110105194912310021"));   // wrong check digit
        assertFalse(IdcardUtils.validateCard("110105194913310028"));   // month 13
        assertFalse(IdcardUtils.validateCard("11010519491231002"));    // 17 digits
        assertFalse(IdcardUtils.validateCard("1101051949123100XX"));
        assertFalse(IdcardUtils.validateCard(null));
    }

    @Test
    public void birthAgeAndSex() {
        assertEquals("19491231", IdcardUtils.getBirthByIdCard("11010519491231002X"));
        // Too short to hold a birth date, so there is no birth date and the age is -1.
        assertNull(IdcardUtils.getBirthByIdCard("123"));
        assertEquals(-1, IdcardUtils.getAgeByIdCard("123"));
        assertEquals("F", IdcardUtils.getGenderByIdCard("11010519491231002X"));
        // A seventeenth character of 3 is odd and gives M. The 2 in the card above is even and
        // gives F, and an X in that place gives N.
        assertEquals("M", IdcardUtils.getGenderByIdCard("320602201005050033"));
        assertEquals("N", IdcardUtils.getGenderByIdCard("3206022010050500X3"));

        // Sixteen today counts as 16; the day before the birthday still 15 (the e-card/e-payment split).
        Calendar c = Calendar.getInstance();
        // Going back 16 years gives a birth date of exactly sixteen years ago today, the first day
        // of age 16.
        c.add(Calendar.YEAR, -16);
        String today16 = new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime());
        assertEquals(16, IdcardUtils.getAgeByIdCard("320602" + today16 + "0033"));
        // One day later, this year's birthday has not yet come, so the age is still 15.
        c.add(Calendar.DAY_OF_MONTH, 1);
        String tomorrow16 = new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime());
        assertEquals(15, IdcardUtils.getAgeByIdCard("320602" + tomorrow16 + "0033"));
    }
}
