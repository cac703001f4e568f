/*
 * Pins down StringUtil's formatting rules by example: which eleven-digit numbers count as mobile
 * numbers, how prices drop a zero fraction, and how currency units and tag lists are shown.
 */
package com.gallazo.gift.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gallazo.gift.GiftTestBase;
import com.gallazo.gift.module.javabean.Tag;

import java.util.ArrayList;

import org.junit.Test;

public class StringUtilTest extends GiftTestBase {

	@Test
	public void phoneNumbersAreElevenDigitsWithAKnownPrefix() {
		assertTrue(StringUtil.isMobileNum("13812345678"));
		assertTrue(StringUtil.isMobileNum("15912345678"));
		assertTrue(StringUtil.isMobileNum("18012345678"));
		// 154 is refused while 159 passes, so the check looks at the third digit as well as the
		// first two.
		assertFalse(StringUtil.isMobileNum("15412345678"));
		assertTrue(StringUtil.isMobileNum("14712345678"));
		assertTrue(StringUtil.isMobileNum("17712345678"));
		assertTrue(StringUtil.isMobileNum("18112345678"));
		assertFalse(StringUtil.isMobileNum("1381234567"));
		// Eleven digits alone are not enough: a leading 12 is refused.
		assertFalse(StringUtil.isMobileNum("12345678901"));
		assertFalse(StringUtil.isMobileNum("1381234567a"));
	}

	@Test
	public void pricesDropAZeroFraction() {
		assertEquals("12", StringUtil.formatPrice(12.0));
		assertEquals("12.5", StringUtil.formatPrice(12.5));
		assertEquals("7", StringUtil.formatPrice(7.0f));
		assertEquals("99", StringUtil.formatPrice("99.00"));
		// Only an all-zero fraction is dropped; 99.90 keeps both decimals as given.
		assertEquals("99.90", StringUtil.formatPrice("99.90"));
		// Text that does not parse and null both give the empty string rather than an exception.
		assertEquals("", StringUtil.formatPrice("abc"));
		assertEquals("", StringUtil.formatPrice((String) null));
	}

	@Test
	public void unitsAndTagsDisplay() {
		assertEquals("￥", StringUtil.getUnitStr(1));
		assertEquals("$", StringUtil.getUnitStr(2));
		assertEquals("€", StringUtil.getUnitStr(3));
		// Code 0 gives ￥, the same as code 1.
		assertEquals("￥", StringUtil.getUnitStr(0));
		ArrayList<Tag> tags = new ArrayList<>();
		assertEquals("", StringUtil.displayTags(tags));
		Tag one = new Tag();
		one.setName("浪漫");
		tags.add(one);
		assertEquals("浪漫", StringUtil.displayTags(tags));
		Tag two = new Tag();
		two.setName("实用");
		tags.add(two);
		// Names are joined by a full-width comma, with none before the first or after the last.
		assertEquals("浪漫，实用", StringUtil.displayTags(tags));
	}
}
