/*
 * Helpers for a scale app. They decode weight readings sent as hex strings with flag characters
 * and format weights in kg or 斤, chosen by the app-wide counter setting. They also compute BMI,
 * body age and percentages, and provide date, calendar and view-measuring helpers. Most methods
 * are independent static functions: decodeWeight feeds isWeightInRange and relies on
 * parseHexFloat, which relies on parseHexInt. Each date formatter creates its own
 * SimpleDateFormat, so it uses the default locale and time zone.
 */
package com.zenrelio.dllw.utils.healthscale;

import android.content.Context;
import android.view.View;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.utils.NumberUtils;
import com.zenrelio.dllw.utils.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ScaleUtils {


    /**
     * Unless today is Saturday, this first steps back one week, then moves to the Sunday of that
     * calendar week. Which week that Sunday falls in depends on the default locale's first day of
     * week, and the time of day is kept from now.
     */
    public static Date getWeekStartDate() {
        Calendar cal = Calendar.getInstance();
        if (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
            cal.add(Calendar.WEEK_OF_YEAR, -1);//获取上一周的日期
        }
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);//获取一周的第一天（星期日）
        return cal.getTime();
    }

    /**
     * Zero score gives 0; otherwise e.g. age 1, score 20 gives round(1 + (7.6 × 0.1)) =
     * round(1.76) = 2.
     */
    public static int calcBodyAge(int age, float score) {
        if(score == 0){
            return 0;
        } else {
            return Math.round(age + (score * -0.17f + 11.0f) * (0.035f * age + 0.065f));
        }
    }

    public static int measureViewHeight(View view) {
        measureView(view);
        return view.getMeasuredHeight();
    }

    /**
     * Sets the year, week number and day (Calendar.SUNDAY to SATURDAY) on the current time. The
     * hour and minute therefore come from now, and week numbering follows the default locale.
     */
    public static Date getDateOfWeek(int year,int week,int day){
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.WEEK_OF_YEAR, week);
        cal.set(Calendar.DAY_OF_WEEK, day);
        return cal.getTime();
    }

    /**
     * Picks the same week as getWeekStartDate and returns its Saturday; on a Saturday this is
     * today.
     */
    public static Date getWeekEndDate() {
        Calendar cal = Calendar.getInstance();
        if (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
            cal.add(Calendar.WEEK_OF_YEAR, -1);//获取上一周的日期
        }
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);//获取一周的第7天（星期六）
        return cal.getTime();
    }

    public static int getDayOfWeek(){
        // 获得今日的那个礼拜
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.DAY_OF_WEEK);
    }

    public static int getWeekOfYear(){
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * Gives b as a rounded whole percentage of a; for example, a = 80 and b = 20 gives 25. If a is
     * 0, a positive b gives Integer.MAX_VALUE, and b = 0 gives 0.
     */
    public static int calcPercent(float a,float b){
        return Math.round(b/a*100);
    }

    /**
     * 按数值本身的小数位数（一位或两位）格式化体重，并附带当前单位
     */
    public static String formatWeightWithUnit(float w){
        // Replacing every non-digit of the Float.toString text with a dot finds the first
        // non-digit, and the substring from there is the fraction part: 65.25 gives ".25" and 65.5
        // gives ".5". More than one digit after the point, with no trailing 0, selects two
        // decimals.
        String temp = String.valueOf(w);
        temp = temp.substring(temp.replaceAll("\\D", ".").indexOf("."));
        int dot = 1;
        if(temp.length() > 2 && !temp.endsWith("0")){
            dot = 2;
        }
        // A counter of 0 means kilograms; any other value shows the weight doubled, in 斤.
        if(App.getInstance().counter==0)
        return NumberUtils.formatFloat(w,dot) + "kg";
        else
        return String.valueOf(NumberUtils.formatFloat(w*2,dot))+"斤";
    }

    /**
     * 按数值本身的小数位数（一位或两位）格式化体重，去掉末尾多余的0
     */
    public static String formatWeightValue(float w){
        String temp = String.valueOf(w);
        temp = temp.substring(temp.replaceAll("\\D", ".").indexOf("."));
        int dot = 1;
        if(temp.length()>2&&!temp.endsWith("0"))
            dot = 2;
        // For example, 65.25 gives two decimals, and a formatted value ending in 0 loses that last
        // character.
        String temp_weight = NumberUtils.formatFloat(w,dot);
        if(dot==2&&temp_weight.endsWith("0"))
            temp_weight=temp_weight.substring(0,temp_weight.length()-1);
        return temp_weight;
    }

    /**
     * 四舍五入，保留一位或两位小数
     */
    public static float roundWeight(float w){
        String temp = String.valueOf(w);
        temp = temp.substring(temp.replaceAll("\\D", ".").indexOf("."));
        int dot = 1;
        if(temp.length()>2&&!temp.endsWith("0"))
            dot = 2;
        String temp_weight = NumberUtils.formatFloat(w,dot);
        float temp_float;
        // Rounds to hundredths only when two decimals were chosen and the two-decimal text does
        // not end in 0; for example, 65.25 becomes Math.round(6525) / 100f = 65.25. Otherwise it
        // rounds to tenths, so 65.5 stays 65.5.
        if(dot==2&&!temp_weight.endsWith("0")){
            temp_float=Math.round(w*100)/100f;
        }
        else
            temp_float=Math.round(w*10)/10f;
        return temp_float;
    }

    /**
     * Uses the same counter test as formatWeightWithUnit, so the unit text matches the formatted
     * weights.
     */
    public static String getWeightUnit(){
        if(App.getInstance().counter==0)
            return  "kg";
        else
            return "斤";
    }

    /**
     * Decodes the raw reading to kilograms and accepts values from 1 to 260 inclusive; unit is the
     * flag string that decodeWeight reads.
     */
    public static boolean isWeightInRange(String unit, String weight){
        float w = decodeWeight(unit, weight);
        if(w<1||w>260){
            return false;
        }
        return  true;
    }

    public static int getCurrentDayOfWeek(){
        // 获得今日的那个礼拜
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.DAY_OF_WEEK);
    }

    public static int getYear(){
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurrentDayOfYear(){
        // 获得今年到现在是第几天
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Changes the given calendar in place to the start of its own day and returns the same object.
     */
    public static Calendar setToDayStart(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, cal.getActualMinimum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getActualMinimum(Calendar.MINUTE));
        cal.set(Calendar.SECOND, cal.getActualMinimum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getActualMinimum(Calendar.MILLISECOND));
        return cal;
    }

    /**
     * Null, empty or unparsable text gives 0, the same as a real zero.
     */
    public static float parseFloatSafe(String r) {
        float temp = 0;
        try {
            temp = Float.parseFloat(r);
        } catch (Exception e) {
            temp = 0;
        }
        return temp;
    }

    /**
     * Valid ages are 4 to 17; anything below 4, or 18 and above, counts as invalid.
     */
    public static boolean isInvalidAge(int i) {
        if (i >= 18 || i < 4) {
            return true;
        }
        return false;
    }

    public static String getCurrentDateTime() {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(date);
    }

    /**
     * Compares only the part before the first "__", ignoring case; for example, "Scale__01"
     * matches "scale". A target that starts with "__" never matches.
     */
    public static boolean matchesDeviceName(String target, String deviceName) {
        //目标设备名称为空，或者不含"__"，返回false
        if (!StringUtils.isNotBlank(target) || target.indexOf("__") <= 0) {
            return false;
        }
        //获取"__"之前的名称，判断是否与目标名称相同
        String fetchDeviceName = target.substring(0, target.indexOf("__"));
        return fetchDeviceName.equalsIgnoreCase(deviceName);
    }

    /**
     * flags must have at least seven characters, and r is hex. When character 3 is set, the
     * reading is in pounds and is converted with 0.4536. In that branch, character 4 set means r
     * holds stone in its first two hex digits and tenths of a pound in the next two: "0A32" gives
     * 10 × 6.35 + 5.0 × 0.4536 = 65.768. Otherwise, character 5 divides by 100, character 6 uses
     * the value as is, and neither divides by 10.
     */
    public static float decodeWeight(String flags, String r) {
        if (flags.charAt(3) == '1') {
            //磅，换算为千克
            if (flags.charAt(4) == '1') {//英石+磅
                float stone = parseHexFloat(r.substring(0, 2)) * 6.35f;
                float p = parseHexFloat(r.substring(2, 4)) / 10 * 0.4536f;
                return stone + p;
            } else {
                float temp = 0;
                if (flags.charAt(5) == '1') {
                    temp = (parseHexFloat(r) / 100) * 0.4536f;

                } else if (flags.charAt(6) == '1') {
                    temp = (parseHexFloat(r)) * 0.4536f;
                } else {
                    temp = (parseHexFloat(r) / 10) * 0.4536f;
                }
                return temp;
            }
        } else {//千克
            float temp = 0;
            // For example, r = "028A" is 650, which gives 65.0 kg when neither character 5 nor 6
            // is set.
            if (flags.charAt(5) == '1') {
                temp = (parseHexFloat(r) / 100);
            } else if (flags.charAt(6) == '1') {
                temp = parseHexFloat(r);
            } else {
                temp = (parseHexFloat(r) / 10);
            }
            // In the kilogram branch, character 4 halves the result; for example, 130.0 becomes
            // 65.0.
            if (flags.charAt(4) == '1') {
                temp = temp / 2;
            }
            return temp;
        }
    }

    /**
     * Strings of all F, up to six digits, such as "FF" or "FFFF", count as no reading and give 0.
     * An r longer than six characters makes the substring call throw. Other text is parsed as hex
     * and returned as a whole number.
     */
    public static float parseHexFloat(String r) {
        if("FFFFFF".substring(0,r.length()).equals(r)){
            return 0;
        }
        int temp = 0;
        try {
            temp = parseHexInt(r);
        } catch (Exception e) {
            temp = 0;
        }
        return temp;
    }

    /**
     * For example, "28A" gives 650. Empty, null or non-hex text, or a value beyond int range,
     * gives 0.
     */
    public static int parseHexInt(String r) {
        int temp = 0;
        try {
            temp = Integer.parseInt(r, 16);
        } catch (Exception e) {
            temp = 0;
        }
        return temp;
    }

    /**
     * Maps a space to the ideographic space U+3000 and shifts every other character below 127 up
     * by 65248 (0xFEE0); for example, 'A' (65) becomes 65313, its full-width form. All other
     * characters are kept.
     */
    public static String toFullWidth(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] < '\177') {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    /**
     * 判断 date 是否与 startDate 为同一天（比较前10位）
     *
     * @return 同一天或参数无效返回0，否则返回1
     */
    public static int compareDateStart(String date, String startDate ) {
        // Null arguments, or a startDate shorter than ten characters, count as the same day.
        if(startDate==null||date==null||startDate.length()<10){
            return 0;
        }
        if(date.startsWith(startDate.substring(0, 10))){
            return 0;
        }
        return 1;
    }

    /**
     * Width is unconstrained, and height may grow up to Integer.MAX_VALUE >> 2, the largest size a
     * MeasureSpec can hold. The view therefore reports its natural size without a parent, and
     * measureViewHeight reads the height from this.
     */
    public static void measureView(View child) {
        child.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }

    /**
     * dp转换成px
     */
    public static  int dpToPx(Context context, float dipValue) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel; for example,
        // 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 四舍五入
     */
    public  static float roundOneDecimal(float d) {
        // For example, 1.26 gives Math.round(12.6) = 13, then 1.3.
        return (float)Math.round(d*10)/10;
    }

    public  static float calcBmi(float weight){
        // Height is cast to float before dividing by 100, turning centimetres into metres: 65 kg
        // at 170 cm gives 65 / 2.89 ≈ 22.5. A height of 0 gives an infinite or NaN result.
        float m=(float) App.getInstance().getUserInfo().height/100;
        return weight/(m*m);
    }

    public static String formatDateCn(Date day){
        return new SimpleDateFormat("yyyy年MM月dd日").format(day);
    }

    public static String formatYearMonth(Date day){
        return  new SimpleDateFormat("yyyy年MM月").format(day);
    }

    public static String  formatMonthDay(Date day){
        return new SimpleDateFormat("MM月dd日").format(day);
    }

    public static int getDayOfYear(Date date){
        Calendar cd = Calendar.getInstance();
        cd.setTime(date);
        return cd.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Appends the first second of the day; formatDayEnd appends the last, so the two bound a whole
     * day as text.
     */
    public static String formatDayStart(Date day){
        return new SimpleDateFormat("yyyy-MM-dd").format(day)+" 00:00:00";
    }

    public static String formatDateTime(Date day){
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(day);
    }


    public static String formatDayEnd(Date day){
        return new SimpleDateFormat("yyyy-MM-dd").format(day)+" 23:59:59";
    }

    public static String formatDate(Date day){
        return new SimpleDateFormat("yyyy-MM-dd").format(day);
    }

    /**
     * 获取当前日期时间
     * @return yyyy-MM-dd HH:mm:ss格式时间
     */
    public static String getNowDateTime() {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(date);
    }

    public static String formatDateTimeString(Date date){
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    public static String addDaysFormatDate(Date date,int day){
        // The day count is multiplied as a long, so large counts do not overflow int before being
        // added to the time.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(date.getTime() + day * 86400000L));
    }

    public static String addDaysDayStart(Date date,int day){
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(date.getTime() + day * 86400000L))+" 00:00:00";
    }

    public static String addDaysDayEnd(Date date,int day){
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(date.getTime() + day * 86400000L))+" 23:59:59";
    }
    /**
     * Returns the absolute number of whole days between two timestamps, truncated; for example, 36
     * hours apart gives 1. If either string fails to parse, the result is -1.
     */
    public static int daysBetweenDateTimes(String d1, String d2) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long day = -1;
        try {
            Date date1 = format.parse(d1);
            Date date2 = format.parse(d2);
            day = date1.getTime() - date2.getTime();
            day = Math.abs(day/1000/60/60/24);
        } catch (Exception ex) {
        }
        return (int) (day);
    }
    /**
     * Same as daysBetweenDateTimes, but for date-only text.
     */
    public static int daysBetweenDates(String d1, String d2) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long day = -1;
        try {
            Date date1 = format.parse(d1);
            Date date2 = format.parse(d2);
            day = date1.getTime() - date2.getTime();
            day = Math.abs(day/1000/60/60/24);
        } catch (Exception ex) {
        }
        return (int) (day);
    }

}
