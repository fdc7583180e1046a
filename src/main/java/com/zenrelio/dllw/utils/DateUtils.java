/*
 * Date and time helpers: static methods format the current moment or a given Date with the
 * SimpleDateFormat patterns held as constants, parse strings back into Date, and compute day
 * counts, week numbers and day boundaries. Failed or null input usually becomes a neutral value
 * such as null, "", 0 or -1 rather than an exception. The SimpleDateFormat and Calendar helpers
 * use the device's default time zone, while the android.text.format.Time helpers are fixed to
 * GMT+8. Each instance also holds countdown state: a Runnable that ticks once a second on its own
 * thread and reports the remaining count to a listener.
 */
package com.zenrelio.dllw.utils;

import android.text.format.Time;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtils {
	/**
	 * 格式将“2013-01-05 13:36:58”格式为月日
	 */
	public static final String MONTH_DAY_FORMAT = "MM-dd";
	public static final String DOT_MONTH_DAY_FORMAT = "M.dd";
	public static final String SLASH_MONTH_DAY_FORMAT = "MM/dd";

	public static final String TIME_FORMAT = "HH:mm";
	public static final String DOT_DATE_FORMAT = "yyyy.MM.dd";
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String CHINESE_DATE_FORMAT = "yyyy年MM月dd日";
	public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String MONTH_MINUTE_FORMAT = "MM-dd HH:mm";

	/**
	 * Five of these constants repeat outer constants with the same values. TIME_SECOND_FORMAT and
	 * MONTH_DAY_TIME_SECOND_FORMAT exist only here.
	 */
	public static class DatePattern {

		public static final String DATE_FORMAT = "yyyy-MM-dd";
		public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
		public static final String TIME_SECOND_FORMAT = "HH:mm:ss";
		public static final String MONTH_MINUTE_FORMAT = "MM-dd HH:mm";
		public static final String TIME_FORMAT = "HH:mm";
		public static final String MONTH_DAY_FORMAT = "MM-dd";
		public static final String MONTH_DAY_TIME_SECOND_FORMAT = "MM-dd HH:mm:ss";

	}

	//取当前时间
	public static String getCurrentDateTime() {
		SimpleDateFormat formatter = new SimpleDateFormat(DATETIME_FORMAT);
		return formatter.format(new Date());
	}

	public static String getCurrentTime() {
		return getCurrentDateTime();
	}

	public static Date getCurrentDate() {
		return new Date(System.currentTimeMillis());
	}

	public static int getCurrentYear() {
		// Unlike the SimpleDateFormat helpers, the year is read in GMT+8. Around New Year it can
		// therefore differ from the year in the device's own zone.
		Time t = new Time("GMT+8");
		t.setToNow();
		return t.year;
	}

	public static Calendar getSevenThirtyCalendar() {
		// Gives today's date in the default zone with the clock at 07:30:00. The millisecond field
		// is not reset, so it keeps the current value.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 7);
		cal.set(Calendar.MINUTE, 30);
		cal.set(Calendar.SECOND, 0);
		return cal;
	}

	// 年、月（从0开始）、日、时、分、秒直接拼接，不补零
	public static String getCompactTimestamp() {
		Time t = new Time("GMT+8");
		t.setToNow();
		int y = t.year;
		int M = t.month;
		int d = t.monthDay;
		int H = t.hour;
		int m = t.minute;
		int s = t.second;
		// Starting with the empty string makes + join the ints as text instead of adding them. For
		// example, 2013, month 0, day 5, 13:36:58 gives "201305133658".
		return "" + y + M + d + H + m + s;
	}

	public static String getWeekStartTime() {
		Calendar c = new GregorianCalendar(Locale.CHINA);
		// DAY_OF_WEEK 1 is Calendar.SUNDAY, so the calendar moves to the Sunday of its current
		// week, with week bounds set by Locale.CHINA. The clock then goes to 00:00:00;
		// milliseconds are untouched but do not appear in the output.
		c.set(Calendar.DAY_OF_WEEK, 1);
		c.set(Calendar.HOUR_OF_DAY, c.getActualMinimum(Calendar.HOUR_OF_DAY));// 某一天的时间重新置为 0 点 0 分 0 秒
		c.set(Calendar.MINUTE, c.getActualMinimum(Calendar.MINUTE));
		c.set(Calendar.SECOND, c.getActualMinimum(Calendar.SECOND));
		Date beginDate = c.getTime();

		return formatDate(beginDate, DATETIME_FORMAT);
	}

	public static String getWeekEndTime() {
		Calendar c = new GregorianCalendar(Locale.CHINA);
		// 7 is Calendar.SATURDAY. With the clock fields pushed to their maxima, this gives
		// 23:59:59 on the Saturday of the current week.
		c.set(Calendar.DAY_OF_WEEK, 7);
		c.set(Calendar.HOUR_OF_DAY, c.getActualMaximum(Calendar.HOUR_OF_DAY));// 某一天的时间重新置为 23.59.59
		c.set(Calendar.MINUTE, c.getActualMaximum(Calendar.MINUTE));
		c.set(Calendar.SECOND, c.getActualMaximum(Calendar.SECOND));
		Date endDate = c.getTime();

		return formatDate(endDate, DATETIME_FORMAT);
	}

	public static String getChineseWeekday(Date date) {
		if (date == null) {
			return "";
		} else {
			String[] weekDay = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};//一星期的七天  

			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and the array starts at Sunday, so
			// subtracting one gives the index. For example, Wednesday is 4, which gives index 3.
			int w = cal.get(Calendar.DAY_OF_WEEK) - 1;//指示一个星期中的某天  
			if (w < 0)
				w = 0;
			return weekDay[w];
		}
	}

	/**
	 * 支持的格式：yyyy-MM-dd HH:mm:ss，yyyy-MM-dd，MM-dd HH:mm
	 */
	public static Date parseDateAuto(String str) {
		String pattern = null;
		// matches() must fit the whole string, and the regexes only check digit counts, accepting
		// any non-digit separator. The chosen pattern, though, expects '-' and ':', so
		// "2013/01/05" matches the date case, fails to parse and returns null.
		if (str.matches("\\d{4}\\D\\d{2}\\D\\d{2}\\s\\d{2}\\D\\d{2}\\D\\d{2}")) {
			pattern = DATETIME_FORMAT;
		} else if (str.matches("\\d{4}\\D\\d{2}\\D\\d{2}")) {
			pattern = DATE_FORMAT;
		} else if (str.matches("\\d{2}\\D\\d{2}\\s\\d{2}\\D\\d{2}")) {
			// This form has no year, so the parsed Date falls in 1970, the default year used by
			// SimpleDateFormat.
			pattern = MONTH_MINUTE_FORMAT;
		}
		if (pattern == null) {
			return null;
		}

		DateFormat formatter = new SimpleDateFormat(pattern);
		try {
			return formatter.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static final DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
	public static final DateFormat dateTimeFormat = new SimpleDateFormat(DATETIME_FORMAT);

	/** Parses with format, or gives null. */
	public static Date parseDate(String dateStr, DateFormat format) {
		try {
			// Any exception thrown while parsing is caught and turned into null.
			return format.parse(dateStr);
		} catch (Exception e) {
			return null;
		}
	}

	/** The day ("yyyy-MM-dd") of a time written in format; throws when it does not parse. */
	public static String parseDateTime(DateFormat format, String dateTime) throws ParseException {
		// Parses with the caller's format, then writes the result through the shared date-only
		// formatter, which drops the time. For example, "2013-01-05 13:36:58" read with
		// dateTimeFormat becomes "2013-01-05".
		return dateFormat.format(format.parse(dateTime));
	}

	/** Midnight at the start of date's day; null for null. */
	public static Date startOfDay(Date date) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// All four fields are cleared, milliseconds included, so the result is exactly
		// 00:00:00.000 in the default zone.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/** The last millisecond of date's day; null for null. */
	public static Date endOfDay(Date date) {
		Date start = startOfDay(date);
		// Adds one day less one millisecond: 24*3600*1000 - 1 = 86,399,999 ms, so a start at
		// 00:00:00.000 ends at 23:59:59.999. The 24L literal keeps the product in long arithmetic.
		return start == null ? null : new Date(start.getTime() + 24L * 3600 * 1000 - 1);
	}

	public static Date parseDate(String dateStr, String pattern) {
		// The formatter is built outside the try. An unparseable string yields null, but an
		// invalid pattern still throws from this line.
		DateFormat formatter = new SimpleDateFormat(pattern);
		try {
			return formatter.parse(dateStr);
		} catch (Exception e) {
		}
		return null;
	}

	public static String convertDateTime(String dateStr, String pattern) {
		// Input must be in yyyy-MM-dd HH:mm:ss form. Anything else parses to null, which
		// formatDate turns into an empty string.
		return formatDate(parseDate(dateStr, DATETIME_FORMAT), pattern);
	}

	/**
	 * 根据格式取日期毫秒数
	 */
	public static long parseDateMillis(String dateStr, String pattern) {
		Date date = parseDate(dateStr, pattern);
		// A failed parse returns 0 instead of throwing.
		if (date == null) return 0;
		return toMillis(date);
	}

	/**
	 * This countdown state belongs to an instance, unlike the static helpers. countdownTask reads
	 * and writes it from its own thread, while the setters run on the caller's thread.
	 */
	private boolean cancelled = false;
	private Thread countdownThread;
	private IntCallback listener;
	/**
	 * Counts seconds remaining. It is set back to 180 whenever a run ends, so every run starts
	 * from 180.
	 */
	private int countdown = 180;

	/**
	 * startCountdown never clears this flag. After setCancelled(true), call setCancelled(false)
	 * before starting again, or the loop exits at once without a tick.
	 */
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public void setListener(IntCallback listener) {
		this.listener = listener;
	}

	public Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			// Each pass sleeps about a second, then decrements and reports the new value, so an
			// uncancelled run reports 179 down to 0.
			while (!cancelled) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				// A cancel that arrives during the sleep is only noticed after this tick, so the
				// listener receives one more value before the reset.
				countdown--;
				if (listener != null) {
					listener.accept(countdown);
				}
				if (countdown == 0) {
					countdown = 180;
					break;
				} else if (cancelled) {
					countdown = 180;
					break;
				}
			}
			// Clearing the reference lets startCountdown create and start a new thread for the
			// next run.
			countdownThread = null;

		}
	};

	public void startCountdown() {
		// A thread is started only when none is recorded, so a call during an active run does
		// nothing. A new Thread object is made for each run.
		if (countdownThread == null) {
			if (countdownThread == null) {
				countdownThread = new Thread(countdownTask);
			}
			if (countdownThread != null) {
				countdownThread.start();
			}
		}
	}

	/**
	 * 将inPattern格式的dateStr转换成outPattern格式字符串
	 */
	public static String convertDate(String inPattern, String outPattern, String dateStr) {
		Date date = parseDate(dateStr, inPattern);
		return formatDate(date, outPattern);
	}

	public static long toMillis(Date date) {
		return date.getTime();
	}

	public static String formatDate(Date date, String pattern) {
		// Callers such as convertDate and convertDateTime rely on null becoming "" to map parse
		// failures to an empty string.
		if (date == null)
			return "";
		else {
			SimpleDateFormat formatter = new SimpleDateFormat(pattern);
			return formatter.format(date);
		}
	}

	/**
	 * 计算日期dateStr2-dateStr1之间的天数
	 *
	 * @return 天数
	 */
	public static int daysBetween(String dateStr1, String dateStr2) {
		if (StringUtils.isBlank(dateStr1) || StringUtils.isBlank(dateStr2))
			return 0;

		SimpleDateFormat smdf = null;
		// Only dateStr1's length picks the format, and both strings are parsed with it. A
		// 10-character first value means yyyy-MM-dd.
		if (dateStr1.length() == 10)
			smdf = new SimpleDateFormat("yyyy-MM-dd");
		else
			smdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		long days = 0;
		try {
			Date q = smdf.parse(dateStr2);
			Date b = smdf.parse(dateStr1);
			// The result is positive when dateStr2 is later. The division below truncates toward
			// zero, so 23 hours gives 0, and dateStr2 being 36 hours earlier gives -1.
			long longDays = q.getTime() - b.getTime();
			// ms ==> s : 除以1000
			// s ==> M : 除以60
			// M ==> h : 除以60
			// h ==> d : 除以24
			days = longDays / 1000 / 60 / 60 / 24;
		} catch (Exception ex) {
		}

		// Any parse failure lands here with days still 0, so a failure and two dates on the same
		// day both return 0.
		return (int) days;
	}

	public static int getWeekOfYearFromString(String date) {
		Calendar c = new GregorianCalendar(Locale.CHINA);
		// The string must be yyyy-MM-dd. Week numbering follows the week rules of Locale.CHINA.
		c.setTime(parseDate(date, DATE_FORMAT));

		return c.get(Calendar.WEEK_OF_YEAR);
	}

	public static int getWeekOfYear(Date date) {
		Calendar c = new GregorianCalendar(Locale.CHINA);
		c.setTime(date);
		return c.get(Calendar.WEEK_OF_YEAR);
	}

	/**
	 * 取得当前日期日期偏移量 如－1为昨天 1为明天
	 */
	public static String getDateOffset(int offset) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
		Date now = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(now);
		// add rolls over month and year ends. For example, 2015-07-31 with an offset of 1 gives
		// 2015-08-01.
		calendar.add(Calendar.DAY_OF_MONTH, offset);// 整数往后推,负数往前移动
		now = calendar.getTime(); // 偏移后的日期
		return format.format(now);
	}

	/**
	 * 两个日期差天数
	 */
	public static int getDaysFromToday(Date date) {
		if (date == null)
			return -1;

		Calendar startCal = Calendar.getInstance();
		startCal.setTime(date);
		// Both calendars go through CalendarUtil.clearTime before CalendarUtil.daysBetween(today,
		// date). One is added to that count, and a null date returns -1.
		CalendarUtil.clearTime(startCal);

		Calendar endCal = Calendar.getInstance();
		CalendarUtil.clearTime(endCal);
		long days = CalendarUtil.daysBetween(endCal, startCal);
		return (int) (days + 1);
	}

	public static String getTimePlus31Min() {
		SimpleDateFormat format = new SimpleDateFormat(MONTH_MINUTE_FORMAT);
		// 31 * 60 * 1000 = 1,860,000 ms, which fits in an int before it is added to the long clock
		// value.
		Date date = new Date(System.currentTimeMillis() + 31 * 60 * 1000);
		return format.format(date);

	}

	public static String getTimePlus1Min() {
		SimpleDateFormat format = new SimpleDateFormat(MONTH_MINUTE_FORMAT);
		Date date = new Date(System.currentTimeMillis() + 60 * 1000);
		return format.format(date);

	}

	public static int getDaysToNextWeekStart(Date date) {
		if (date == null)
			return -1;

		Calendar startCal = Calendar.getInstance();
		startCal.setTime(date);
		// Moves one week ahead, then to the Sunday of that week. The count from today, plus one,
		// works as in getDaysFromToday.
		startCal.add(Calendar.WEEK_OF_YEAR, 1);
		startCal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		CalendarUtil.clearTime(startCal);

		Calendar endCal = Calendar.getInstance();
		CalendarUtil.clearTime(endCal);
		long days = CalendarUtil.daysBetween(endCal, startCal);
		return (int) (days + 1);
	}

	public static int getCurrentWeekOfYear() {
		// Uses the default locale's week rules, unlike the Locale.CHINA calendars above, so the
		// week number for the same day can differ.
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		return c.get(Calendar.WEEK_OF_YEAR);
	}

	public static String getCurrentMonthMinute() {
		SimpleDateFormat format = new SimpleDateFormat(MONTH_MINUTE_FORMAT);
		Date date = new Date(System.currentTimeMillis());
		return format.format(date);
	}

	public static String getPhotoFileName() {
		// Builds the same unpadded, month-from-0 digit string as getCompactTimestamp in GMT+8,
		// then appends ".jpg".
		Time t = new Time("GMT+8");
		t.setToNow();
		int y = t.year;
		int M = t.month;
		int d = t.monthDay;
		int H = t.hour;
		int m = t.minute;
		int s = t.second;
		return "" + y + M + d + H + m + s + ".jpg";
	}

	public static String getCurrentHourMinute() {
		SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
		Date date = new Date(System.currentTimeMillis());
		return format.format(date);
	}

	//00:23:00
	public static String getCurrentTimeString() {
		// TIME_SECOND_FORMAT comes from the nested DatePattern class, because the outer class has
		// no HH:mm:ss constant.
		SimpleDateFormat format = new SimpleDateFormat(DatePattern.TIME_SECOND_FORMAT);
		Date date = new Date(System.currentTimeMillis());
		return format.format(date);
	}

	//2015-07-08
	public static String getCurrentDateString() {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		Date date = new Date(System.currentTimeMillis());
		return format.format(date);
	}

	public static String getCurrentChineseDate() {
		SimpleDateFormat format = new SimpleDateFormat(CHINESE_DATE_FORMAT);
		Date date = new Date(System.currentTimeMillis());
		return format.format(date);
	}

	public static String getCurrentDotDate() {
		SimpleDateFormat format = new SimpleDateFormat(DOT_DATE_FORMAT);
		Date date = new Date(System.currentTimeMillis());
		return format.format(date);
	}

	// 格式 yyyy-MM-dd HH:mm:ss.sss
	public static String getCurrentMillisTimestamp() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.sss");
		Date date = new Date(System.currentTimeMillis());
		return format.format(date);

	}

	public static String getCurrentMinuteTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date(System.currentTimeMillis());
		return format.format(date);

	}

	/**
	 * Age today, in whole years, of someone born on the given day (month 1-12).
	 */
	public static int getAge(int birthYear, int birthMonth, int birthDay) {
		// Passes the current date-time string from getCurrentDateTime as the reference moment for
		// DateUtil.calculateAge.
		return DateUtil.calculateAge(birthYear, birthMonth, birthDay, getCurrentDateTime());
	}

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
