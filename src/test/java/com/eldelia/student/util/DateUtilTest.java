/*
 * Checks that getYear cuts a full timestamp to its date and leaves other text alone, and that
 * getTime drops milliseconds: 725400 ms gives 12:05.
 */
package com.eldelia.student.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilTest {

	@Test
	public void keepsTheDayOfAFullTimeAndTellsMinutesAndSeconds() {
		assertEquals("2024-05-02", DateUtil.getYear("2024-05-02 11:45:10"));
		assertEquals("昨天 11:45", DateUtil.getYear("昨天 11:45"));
		assertEquals("00:59", DateUtil.getTime(59999));
		assertEquals("12:05", DateUtil.getTime(725400));
	}
}
