/*
 * Static helpers for testing and reshaping strings, converting between naming styles, computing
 * ages, and formatting durations, distances and calendar days. The time formatters split a count
 * into hours, minutes and seconds and pad each part through padNumber or padTwoDigits. The
 * day-list builders size their arrays from maxDayOfMonth. Dates go through SimpleDateFormat and
 * Calendar in the default locale and time zone, and no state is shared between calls.
 */
package com.zenrelio.dllw.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * After trimming, an empty string or the literal text "null" also counts as blank, so " null "
     * is blank while "NULL" is not.
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        } else {
            return str.trim().equals("") || str.trim().equals("null");
        }
    }

    /**
     * 是否非空
     */
    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.size() == 0;
    }

    /**
     * 将list用指定分隔符组织成字符串
     */
    public static String joinList(List<String> list, String delimiter) {
        if (list == null || list.size() == 0) {
            return "";
        }
        StringBuilder buff = new StringBuilder();
        for (String one : list) {
            buff.append(one).append(delimiter);
        }
        // Removes only the final character, which is the trailing delimiter when that delimiter is
        // one character long. For example, ["a","b"] with "," builds "a,b," and returns "a,b";
        // joinArray works the same way.
        return buff.substring(0, buff.length() - 1);
    }

    /**
     * 将数组用指定分隔符组织成字符串
     */
    public static String joinArray(String[] array, String delimiter) {
        if (array == null || array.length == 0) {
            return "";
        }
        StringBuilder buff = new StringBuilder();
        for (String one : array) {
            buff.append(one).append(delimiter);
        }
        return buff.substring(0, buff.length() - 1);
    }

    /**
     * 判断数组是否包含元素
     */
    public static boolean containsString(String[] array, String element) {
        boolean flag = false;
        // A null array or a null element gives false without scanning.
        if (array == null || element == null) {
            return flag;
        }
        for (String one : array) {
            if (one.equals(element)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 验证邮箱
     */
    public static boolean isEmail(String email) {
        if (email.contains("@") == false)
            return false;
        String check = "^([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)*@([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)+[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(email);
        return matcher.matches();
    }

    /**
     * 是否是手机号码
     */
    public static boolean isPhoneNumber(String phoneNum) {
        // 判断手机号码是否是11位
        if (phoneNum.length() != 11)
            return false;

        if (phoneNum.contains("@"))
            return false;

        // matches() must cover the whole string, so with the length check only exactly eleven
        // digits pass, such as "12345678901".
        String check = "[0-9]*";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(phoneNum);
        return matcher.matches();
    }

    /**
     * 下划线命名法变更为驼峰命名法
     */
    public static String snakeToCamel(String str) {
        // Each underscore is dropped and the next character uppercased, so "user_name" becomes
        // "userName".
        char[] c = str.toCharArray();
        StringBuilder buff = new StringBuilder();
        for (int i = 0, len = c.length; i < len; i++) {
            char temp = c[i];
            if ('_' == temp) {
                buff.append(Character.toUpperCase(c[++i]));
            } else {
                buff.append(temp);
            }
        }
        return buff.toString();
    }

    /**
     * 驼峰命名法变更为下划线命名法
     */
    public static String camelToSnake(String str) {
        if (str == null || str.length() == 0)
            return "";
        int len = str.length();
        char[] strArray = str.toCharArray();
        StringBuilder buff = new StringBuilder();
        // The first character is lowercased with no leading underscore, so "UserId" becomes
        // "user_id".
        buff.append(Character.toLowerCase(strArray[0]));
        for (int i = 1; i < len; i++) {
            char temp = strArray[i];
            if (!Character.isUpperCase(temp)) {
                buff.append(temp);
            } else {
                buff.append('_');
                buff.append(Character.toLowerCase(temp));
            }
        }
        return buff.toString();
    }

    /**
     * 获得用户年龄
     */
    public static int getAge(int year, int month) {
        int age = 0;
        try {
            Calendar c = Calendar.getInstance();
            // Calendar.MONTH counts January as 0, so month is compared on that scale. With current
            // year Y, the age is Y - year once the current month index reaches month, and one less
            // otherwise.
            if (c.get(Calendar.MONTH) >= month) // 生日已过
                age = c.get(Calendar.YEAR) - year;
            else
                // 生日还未过
                age = c.get(Calendar.YEAR) - year - 1;
        } catch (Exception e) {
            return 0;
        }
        return age;
    }

    /**
     * @param birthday 生日日期字符串
     */
    public static int getAgeFromBirthday(String birthday) {
        try {
            Calendar currentDate = Calendar.getInstance();
            Calendar birthday2 = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            birthday2.setTime(sdf.parse(birthday));
            int age = currentDate.get(Calendar.YEAR) - birthday2.get(Calendar.YEAR);
            System.out.println(birthday + "--age ---   yearNum--" + age + "--" + birthday2.get(Calendar.YEAR));
            // The two empty branches mean the birthday has already passed this year, so age stays
            // as the year difference. Only otherwise is one subtracted, and the over-100 check
            // runs only then. Text that does not parse as yyyy-MM-dd returns 0.
            if (currentDate.get(Calendar.MONTH) > birthday2.get(Calendar.MONTH)) {

            } else if (currentDate.get(Calendar.MONTH) == birthday2.get(Calendar.MONTH) && currentDate.get(Calendar.DATE) >= birthday2.get(Calendar.DATE)) {

            } else {
                age = age - 1;
                if (age > 100)
                    return 0;
            }
            return age;
        } catch (Exception e) {
            // 出生日期格式不正确
        }
        return 0;
    }

    public static String toSmallAvatarUrl(String avatarUrl) {
        if (avatarUrl != null && avatarUrl.indexOf("http://", 4) > -1) {
            avatarUrl = NumberUtils.resolveUrl(avatarUrl);
            String lastStr = avatarUrl.substring(avatarUrl.lastIndexOf("/"));
            // Inserts an "s" directory before the last path segment, so ".../a/b.jpg" becomes
            // ".../a/s/b.jpg".
            avatarUrl = avatarUrl.replace(lastStr, "/s" + lastStr);
        }
        return avatarUrl;
    }

    public static String getOpenId(HashMap<String, Object> map) {
        if (map == null) {
            return "";
        }
        // Only a null map is answered with an empty string; the key is expected to be present, as
        // in the two methods below.
        return map.get("openid").toString();
    }

    public static String getQqAvatarSegment(HashMap<String, Object> map) {
        if (map == null) {
            return "";
        }
        String str = map.get("figureurl_qq_1").toString();
        return str.split("/")[5];
    }

    public static String getIdStr(HashMap<String, Object> map) {
        if (map == null) {
            return "";
        }
        return map.get("idstr").toString();
    }

    public static String formatKm(Double d) {
        if (d == null || d == 0)
            return "0";
        // Converts metres to kilometres rounded to two places. For example, 1234.0 gives 123.4,
        // rounds to 123 and prints "1.23"; 1000.0 prints "1.0" because the float keeps one
        // decimal.
        return "" + (Math.round(d / 1000 * 100) / 100F);
    }

    /**
     * 将秒数格式化为HH:mm:ss
     */
    public static String formatSeconds(long seconds) {
        if (seconds <= 0) {
            return "00:00:00";
        }
        int minute = (int) (seconds / 60);
        if (minute < 60) {
            int s = (int) (seconds % 60);
            return "00:" + padTwoDigits(minute) + ":" + padTwoDigits(s);
        }
        int h = minute / 60;
        int m = minute % 60;
        // Seconds are whatever remains after whole hours and minutes. For example, 3725 gives
        // minute 62, h 1 and m 2, and 3725 - 3600 - 120 = 5, so the result is "01:02:05".
        return padTwoDigits(h) + ":" + padTwoDigits(m) + ":" + padTwoDigits((int) (seconds - h * 3600 - m * 60));
    }

    /**
     * 将秒转换成可读格式
     */
    public static String formatHms(int time) {
        if (time <= 0) {
            return "00:00:00";
        }
        int h, m, s;
        // Same split as formatSeconds but without the under-an-hour shortcut, so 3725 also gives
        // "01:02:05".
        int minute = time / 60;
        h = minute / 60;
        m = minute % 60;
        s = time % 60;

        return padNumber(h, false) + ":" + padNumber(m, false) + ":" + padNumber(s, false);
    }

    /**
     * 将百分之一秒转换成"00:00:00.00"格式
     */
    public static String formatCentiseconds(long time) {
        int h, m, s;
        // The last two digits become the fraction: 12345 gives ".45" and 123 whole seconds, so
        // "00:02:03.45". Any value under 100 returns "00:00:00.00" because the whole-second part
        // is zero.
        long ms = time % 100;
        String mss = ms < 10 ? ".0" + ms : "." + ms;
        long s_time = time / 100;
        if (s_time <= 0) {
            return "00:00:00.00";
        }
        int minute = (int) (s_time / 60);
        h = minute / 60;
        m = minute % 60;
        s = (int) (s_time - h * 60 * 60 - m * 60);

        return padNumber(h, false) + ":" + padNumber(m, false) + ":" + padNumber(s, false) + mss;
    }

    /**
     * 格式化分钟为HH:mm
     */
    public static String formatMinutes(int time) {
        if (time <= 0) {
            return "00:00";
        }
        int h, m;
        h = time / 60;
        m = time % 60;
        return padNumber(h, false) + ":" + padNumber(m, false);
    }

    /**
     * 将秒转换成可读格式(5'29'',1H45'10'')
     */
    public static String formatChineseDuration(int time) {
        if (time <= 0) {
            return "0H";
        }

        int h, m, s;
        int minute = time / 60;
        if (minute < 60) {
            s = time % 60;
            return padNumber(minute, false) + "'" + padNumber(s, false) + "''";
        } else {
            h = minute / 60;
            m = minute % 60;
            s = time - h * 60 * 60 - m * 60;
            // Hours are not padded, so 329 gives "05'29''". For 6310, minute 105 gives h 1, m 45
            // and s 10, so the result is "1H45'10''".
            return padNumber(h, true) + "H" + padNumber(m, false) + "'" + padNumber(s, false) + "''";
        }
    }

    /**
     * 格式化日期
     */
    public static String formatDate(Date date, String format) {
        // A missing pattern falls back to yyyy-MM-dd; a null date then returns an empty string.
        if (format == null || "".equals(format)) {
            format = "yyyy-MM-dd";
        }
        if (date == null)
            return "";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * 返回yyyy-MM-dd HH:mm:ss
     *
     * @param time 毫秒时间戳
     */
    public static String formatDateTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(time));
    }

    /**
     * 解析日期字符串
     */
    public static Date parseDate(String dateStr, String format) {
        if (format == null || "".equals(format)) {
            format = "yyyy-MM-dd";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Null when the text does not match the pattern.
        return date;
    }

    public static String buildGetterName(String name) {
        StringBuffer buf = new StringBuffer();
        // Uppercases only the first character, so "name" becomes "getName" here and "setName" in
        // buildSetterName.
        buf.append("get").append(Character.toUpperCase(name.charAt(0)))
                .append(name.substring(1));
        return buf.toString();
    }

    public static String buildSetterName(String name) {
        StringBuffer buf = new StringBuffer();
        buf.append("set").append(Character.toUpperCase(name.charAt(0)))
                .append(name.substring(1));
        return buf.toString();
    }

    /**
     * 将单个数字转换成指定格式(1 -> 01 ,12 -> 12)
     *
     * @param isStr 只针对0-9有效 1 -> 1
     */
    public static String padNumber(int number, boolean isStr) {
        String value = null;
        // Only 0 to 9 are padded, and numbers from 10 up or below 0 print as they are, so -3 stays
        // "-3". With isStr true, single digits also stay unpadded.
        if (number >= 0 && number < 10) {
            if (isStr) {
                value = Integer.toString(number);
            } else {
                value = "0" + Integer.toString(number);
            }
        } else {
            value = "" + number;
        }
        return value;
    }

    /**
     * 将单个数字转换成指定格式(1 -> 01 ,12 -> 12)
     */
    public static String padTwoDigits(int number) {
        String value = null;
        if (number >= 0 && number < 10) {
            value = "0" + Integer.toString(number);
        } else {
            value = "" + number;
        }
        return value;
    }

    /**
     * 判断两字符串非空并且是否相等
     */
    public static boolean equalsNonBlank(String a, String b) {
        // Two blank strings never count as equal, so two nulls give false.
        return StringUtils.isNotBlank(a) && StringUtils.isNotBlank(b) && a.equals(b);
    }

    /**
     * 根据输入的年份和月份得到这个月所有的日
     */
    public static String[] getDayNumbers(int year, int month) {
        int count = maxDayOfMonth(year, month);
        String days[] = new String[count];
        for (int i = 0; i < count; i++) {
            // Produces "01" up to the month length, for example "01" to "30" for a 30-day month.
            days[i] = padNumber(i + 1, false);
        }
        return days;
    }

    /**
     * 根据输入的年份和月份得到这个月所有的日，带"日"后缀
     */
    public static String[] getDayLabels(int year, int month) {
        int count = maxDayOfMonth(year, month);
        String days[] = new String[count];
        for (int i = 0; i < count; i++) {
            days[i] = padNumber(i + 1, false) + "日";
        }
        return days;
    }

    /**
     * 返回该月的天数
     */
    public static int maxDayOfMonth(int year, int month) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        // The day is set to 1 so that a current day such as 31 cannot push a shorter target month
        // into the next one. month - 1 turns the 1-based month into Calendar's 0-based index.
        date.set(java.util.Calendar.DATE, 1);
        date.set(java.util.Calendar.YEAR, year);
        date.set(java.util.Calendar.MONTH, month - 1);
        return date.getActualMaximum(java.util.Calendar.DATE);
    }

}
