package com.zenrelio.dllw.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers of DateUtils, plus the short forms used by the losing-weight screens.
 */
public class DateUtils2 extends DateUtils {

	/** Today as yyyy-MM-dd. */
	public static String today() {
		return getCurrentDateString();
	}

	public static String format(Date date, String pattern) {
		return formatDate(date, pattern);
	}

	/** Page titles: month and day, e.g. 07-08. */
	public static String formatShortDate(Date date) {
		return formatDate(date, MONTH_DAY_FORMAT);
	}

	/** The clock time now, HH:mm. */
	public static String currentTimeString() {
		return new SimpleDateFormat(TIME_FORMAT).format(new Date());
	}
}
