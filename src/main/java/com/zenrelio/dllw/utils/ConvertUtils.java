/*
 * Static conversion helpers between integers, hex and binary text, byte arrays, streams and
 * formatted decimal strings, with no state beyond a constant digit table. The parse*Or methods
 * return the caller's default on blank or malformed input and print the parse exception;
 * hexToIntOr returns its default silently. hexToBytes, binaryToInt and binaryToHex throw on bad
 * characters instead. Byte-array helpers read arrays high byte first, and hex text is lowercase
 * when built by Integer/Long.toHexString but uppercase from bytesToHex.
 */
package com.zenrelio.dllw.utils;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ConvertUtils {

	/**
	 * Uppercase digit table indexed by a nibble from 0 to 15; only bytesToHex reads it, so its
	 * output is uppercase while the toHexString-based methods give lowercase.
	 */
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Throwing here means no instance can be created, not even through a subclass, whose
	 * constructor must call this one.
	 */
	protected ConvertUtils() {
		throw new UnsupportedOperationException("u can't instantiate me...");
	}

	/**
	 * 把整数转换为HEX字符串，不足2位的前面补0
	 * 
	 * @param value
	 */
	public static String toHex2(int value) {
		StringBuilder s = new StringBuilder();
		String u = Integer.toHexString(value);
		// Pads only a single hex digit, so values 0–15 become two characters (10 gives "0a");
		// longer results, including the eight digits of a negative number, pass through unchanged.
		if (u.length() == 1)
			s.append('0');
		s.append(u);
		return s.toString();
	}

	/**
	 * 把整数转换为指定长度的HEX
	 * 
	 * @param value
	 * @param len
	 */
	public static String toHexPadded(int value, int len){
		StringBuilder s = new StringBuilder();
		String u = Integer.toHexString(value);
		if (u.length() != len) {
			// String.format builds len zeros and the substring keeps len minus the digit count of
			// them: value 255 with len 4 gives "0000".substring(2, 4) = "00", then "00ff". len
			// must be at least the digit count or substring throws.
			s.append(String.format("%0" + len + "d", 0).substring(u.length(),
					len));
		}
		s.append(u);
		return s.toString();
	}

	/**
	 * 把value转换为Hex
	 * 
	 * @param value
	 */
	public static String toHex(int value) {
		return Integer.toHexString(value);
	}

	/**
	 * 判断字符串是否为空
	 * @param str
	 *            源字符串
	 * @return 若源字符串为null、空字符串或其中所有字符都为空格类字符(Character.isWhitespace(char))则返回
	 *         true，若其中存在非空格类字符则返回false
	 */
	private static boolean isBlank(String str) {
		if (str == null) {
			return true;
		}
		int len = str.length();
		for (int i = 0; i < len; i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 把value转换为固定长度的Hex，前面长度不足以0补常，超过的截取后部分
	 * 
	 * @param value
	 * @param len
	 */
	public static String toHexFixed(long value, int len) {
		StringBuilder s = new StringBuilder();
		String u = Long.toHexString(value);
		// Shorter results get leading zeros as in toHexPadded; longer ones keep only the last len
		// digits, so 0x12345 with len 4 gives "2345" and -1 gives "ffff" from its sixteen f
		// digits.
		if (u.length() < len) {
			s.append(String.format("%0" + len + "d", 0)
					.substring(u.length(), len)).append(u);
		} else {
			s.append(u.substring(u.length() - len));
		}
		return s.toString();
	}

	/**
	 * 把毫秒时间转换为可读时间
	 * 
	 * @param millis
	 * @param count
	 *            限制转换的单位个数
	 */
	@SuppressLint("DefaultLocale")
	public static String formatDuration(long millis, int count) {
		// Non-positive input yields null rather than an empty string.
		if (millis <= 0 || count <= 0)
			return null;
		StringBuilder buf = new StringBuilder();
		String[] unit = { "天", "小时", "分钟", "秒", "毫秒" };
		int[] multiplier = { 1000 * 60 * 60 * 24, 1000 * 60 * 60, 1000 * 60,
				1000, 1 };
		// count limits how many units are examined from days downward, not how many are printed:
		// 61001 ms with count 2 checks only days and hours, both zero, and returns "".
		int len = Math.min(count, unit.length);
		for (int i = 0; i < len; i++) {
			// Units with a zero amount are skipped; 90061001 ms with count 5 gives 1天1小时1分钟1秒1毫秒.
			if (millis >= multiplier[i]) {
				long n = millis / multiplier[i];
				millis -= multiplier[i] * n;
				buf.append(n);
				buf.append(unit[i]);
			}
		}
		return buf.toString();
	}

	/**
	 * 为不足10的数添加一个0
	 * @param value
	 *            源数
	 * @return 返回两位的字符串
	 */
	public static String padTwoDigits(int value) {
		if (value < 10) {
			return String.valueOf("0" + value);
		}
		return String.valueOf(value);
	}

	/**
	 * 将数值转换为固定位数字符串，不足前面补0
	 */
	public static String toPaddedNumber(int value, int digits) {
		// Values above 9999 become 0 before padding, so (12345, 3) gives "000"; (7, 3) gives
		// "007", and a value already at least digits long is returned as is.
		if (value > 9999) {
			value = 0;
		}
		String released = String.valueOf(value);
		int releasedLen = released.length();
		if (releasedLen < digits) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < digits - releasedLen; i++) {
				builder.append("0");
			}
			builder.append(released);
			return builder.toString();
		}
		return String.valueOf(value);
	}

	/**
	 * ByteArrayOutputStream转byte[]
	 * 
	 * @param stream
	 * @return 成功则返回对应的byte[]，失败则返回null
	 */
	public static byte[] toByteArray2(OutputStream stream) {
		if (stream == null) {
			return null;
		}
		// The cast requires a ByteArrayOutputStream; any other OutputStream throws
		// ClassCastException.
		ByteArrayOutputStream byteStream = (ByteArrayOutputStream) stream;
		return byteStream.toByteArray();
	}

	/**
	 * ByteArrayOutputStream转String
	 * 
	 * @param stream
	 * @param charsetName
	 *            编码格式
	 * @return 成功则返回对应的String，失败则返回null
	 */
	public static String streamToString(OutputStream stream, String charsetName) {
		// A null stream or blank charset name returns null; an unsupported charset is printed and
		// also returns null.
		if (stream == null || isBlank(charsetName)) {
			return null;
		}
		try {
			return new String(toByteArray2(stream), charsetName);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 四舍五入
	 * 
	 * @param value
	 * @param scale
	 *            保留小数位数
	 * @return float数
	 */
	public static float roundToFloat(double value, int scale) {
		// Scales by 10^scale, rounds half up through Math.round and divides back: 3.14159 with
		// scale 2 gives 314 / 100 = 3.14, held as a float and so not always that exact decimal.
		float t = (float) Math.pow(10, (double) scale);
		return Math.round(value * t) / t;
	}

	public static float roundFloat(float value, int scale) {
		// Same scaling as roundToFloat, but the float product goes to Math.round(float), which
		// returns an int, so products beyond the int range are clamped.
		float t = (float) Math.pow(10, (double) scale);
		return Math.round(value * t) / t;
	}

	/**
	 * 四舍五入
	 * 
	 * @param value
	 * @param scale
	 *            保留小数位数
	 * @return String数
	 */
	public static String roundToString(float value, int scale) {
		float t = (float) Math.pow(10, (double) scale);
		// The text comes from String.valueOf(float), so trailing zeros are not kept: 2.5 with
		// scale 2 gives "2.5", not "2.50".
		return String.valueOf(Math.round(value * t) / t);
	}

	/**
	 * 将HEX的颜色代码转换为int值的Alpha
	 * 
	 * @param color
	 * @param alpha
	 */
	public static int toColor(int color, int alpha) {
		int A = alpha;
		// Takes the three bytes of the low 24 bits, high byte first, and passes them after alpha
		// to Color.argb in that order; bits above 23 are ignored.
		int B = (color & 0xff0000) >> 16;
		int G = (color & 0xff00) >> 8;
		int R = (color & 0xff);
		return Color.argb(A, B, G, R);
	}

	/**
	 * 安全double值转换，若解析出错则置 0
	 * 
	 * @param value
	 */
	public static double parseDoubleSafe(String value) {
		return parseDoubleOr(value, 0d);
	}

	public static double parseNumber(String value) {
		return parseDoubleSafe(value);
	}

	/**
	 * 安全double值转换，若解析出错则返回缺省值
	 * 
	 * @param value
	 */
	public static double parseDoubleOr(String value, double d) {
		// Blank input, as judged by StringUtils.isBlank, returns the default without parsing; a
		// parse failure is printed and leaves d holding the default, which is then returned.
		if (StringUtils.isBlank(value))
			return d;
		try {
			d = Double.parseDouble(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * 安全float值转换，0.0f
	 * 
	 * @param value
	 */
	public static float parseFloatSafe(String value) {
		return parseFloatOr(value, 0.0f);
	}

	public static float parseFloatOr(String value, float dft){
		if (StringUtils.isBlank(value))
			return dft;
		try {
			// Same pattern as parseDoubleOr: dft is overwritten only when Float.parseFloat
			// succeeds.
			dft = Float.parseFloat(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dft;
	}

	/**
	 * String转InputStream
	 * 
	 * @param value
	 * @param charsetName
	 *            编码格式
	 * @return InputStream
	 */
	public static InputStream toInputStream(String value, String charsetName) {
		// Same null rules as streamToString; an unsupported charset leaves byteStream null, and
		// that null is returned.
		if (value == null || isBlank(charsetName)) {
			return null;
		}
		ByteArrayInputStream byteStream = null;
		try {
			byteStream = new ByteArrayInputStream(value.getBytes(charsetName));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return byteStream;
	}

	/**
	 * 将字符串转换成整数
	 * 
	 * @param value
	 * @return int，转换失败返回 0
	 */
	public static int parseIntSafe(String value) {
		return parseIntOr(value, 0);
	}

	/**
	 * 将字符串转换成整数
	 * 
	 * @param value
	 * @return int，转换失败返回缺省值
	 */
	public static int parseIntOr(String value, int i) {
		if (StringUtils.isBlank(value))
			return i;
		try {
			// Integer.parseInt rejects decimals and out-of-range text such as "3.5" or
			// "2147483648", which leave i at the default.
			i = Integer.parseInt(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * 将字符串转换成长整数
	 * 
	 * @param value
	 * @return long，转换失败返回 0
	 */
	public static long parseLongSafe(String value) {
		return parseLongOr(value, 0L);
	}

	/**
	 * 将字符串转换成长整数
	 * 
	 * @param value
	 * @return long，转换失败返回缺省值
	 */
	public static long parseLongOr(String value, long i) {
		if (StringUtils.isBlank(value))
			return i;
		try {
			// Long.parseLong likewise rejects decimals and values outside the long range, leaving
			// the default.
			i = Long.parseLong(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * 将字符串转换成URI
	 * 
	 * @param value
	 * @return Uri，转换失败返回null
	 */
	public static Uri parseUri(String value) {
		Uri uri = null;
		// Blank input returns null before Uri.parse is tried.
		if (StringUtils.isBlank(value))
			return null;
		try {
			uri = Uri.parse(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uri;
	}

	/**
	 * 为字符串前补零
	 * 
	 * @param value
	 * @param len
	 */
	public static String padLeftZeros(String value, int len) {
		// A null value throws NullPointerException; ("7", 3) gives "007", and strings of len or
		// more characters are unchanged.
		if (value.length() < len) {
			for (int i = 0, j = len - value.length(); i < j; i++) {
				value = "0" + value;
			}
		}
		return value;
	}

	/**
	 * Double转String，仅保留一位小数的字符串
	 * 
	 * @param d
	 */
	public static String formatOneDecimal(Double d) {
		if (d == null) {
			return "0";
		}
		// DecimalFormat uses the default locale's symbols and HALF_EVEN rounding, so 3.14159 gives
		// "3.1" and the separator can vary by locale; null gives "0" with no decimal part.
		DecimalFormat df = new DecimalFormat("0.0");
		return df.format(d);
	}

	/**
	 * Double转String，仅保留整数部分
	 * 
	 * @param d
	 */
	public static String formatInteger(Double d) {
		if (d == null) {
			return "0";
		}
		// Truncates rather than rounds: 3.9 gives "3". NaN and infinity are returned as their
		// String.valueOf text.
		if (d.isNaN() || d.isInfinite()) {
			return String.valueOf(d);
		}
		// new BigDecimal(d) keeps the exact binary value and toBigInteger drops the fraction
		// toward zero, so -3.9 gives "-3".
		return new BigDecimal(d).toBigInteger().toString();
	}

	/**
	 * Double转String，仅保留两位小数的字符串
	 * 
	 * @param d
	 */
	public static String formatTwoDecimal(Double d) {
		if (d == null) {
			return "0";
		}
		// Same as formatOneDecimal with two places: 2.5 gives "2.50".
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(d);
	}

	/**
	 * 将二进制字符串转换成十六进制字符串
	 */
	public static String binaryToHex(String binary) {
		// Integer.valueOf with radix 2 throws NumberFormatException on other characters or too
		// many bits; "1010" gives 10, hex "a", padded to "0a" because its length is odd.
		int n = Integer.valueOf(binary, 2).intValue();
		StringBuilder s = new StringBuilder();
		String u = Integer.toHexString(n);
		if (u.length() % 2 == 1)
			s.append('0');
		s.append(u);
		return s.toString();
	}

	/**
	 * 将二进制字符串转换为整数
	 */
	public static int binaryToInt(String binary) {
		return Integer.valueOf(binary, 2).intValue();
	}

	/**
	 * 将二进制字符串转换为字节
	 * 
	 * @param binary
	 */
	public static byte[] binaryToBytes(String binary) {
		// Input is left-padded with zeros to a multiple of eight: "101" has d = 3, gains five
		// zeros to "00000101", and len goes from 0 to 1.
		int d = binary.length() % 8;
		int len = binary.length() / 8;
		if (d != 0) {
			StringBuilder s = new StringBuilder(binary);
			for (int i = d; i < 8; i++) {
				s.insert(0, "0");
			}
			binary = s.toString();
			len++;
		}
		byte[] bytes = new byte[len];
		for (int i = 0; i < len; i++) {
			for (int j = 0; j < 8; j++) {
				// Each character minus 48 ('0') gives one bit, shifted in from the right, so the
				// first of every eight characters ends up as the highest bit; characters other
				// than '0' and '1' are not checked.
				bytes[i] = (byte) ((bytes[i] << 1) | (binary.charAt(i * 8 + j) - 48));
			}
		}
		return bytes;
	}

	/**
	 * 将字节转换为二进制字符串
	 * 
	 * @param bytes
	 */
	public static String bytesToBinary(byte[] bytes) {
		StringBuilder s = new StringBuilder();
		for (byte b : bytes) {
			for (int i = 7; i >= 0; i--) {
				// Eight characters per byte, highest bit first: (byte) -1 gives "11111111", and an
				// empty array gives "".
				s.append(((b >> i) & 1) == 0 ? '0' : '1');
			}
		}
		return s.toString();
	}

	/**
	 * byte数组转换为char数组
	 * 
	 * @param bytes
	 */
	public static char[] bytesToChars(byte[] bytes) {
		if (bytes == null || bytes.length <= 0) {
			return null;
		}
		int len = bytes.length;
		char[] chars = new char[len];
		for (int i = 0; i < len; i++) {
			// Masking with 0xff maps each byte to a char from 0 to 255 instead of sign-extending;
			// null or empty input returns null.
			chars[i] = (char) (bytes[i] & 0xff);
		}
		return chars;
	}

	/**
	 * 字节转换为十六进制
	 * 
	 * @param bytes
	 */
	public static String bytesToHex(byte[] bytes) {
		if (bytes == null || bytes.length <= 0) {
			return null;
		}
		int len = bytes.length;
		char[] chars = new char[len << 1];
		for (int i = 0, j = 0; i < len; i++) {
			// >>> works on the sign-extended int, so the & 0x0f is what keeps the high nibble in
			// 0–15; {0x1F, (byte) 0xA0} gives "1FA0".
			chars[j++] = HEX_DIGITS[(bytes[i] >>> 4) & 0x0f];
			chars[j++] = HEX_DIGITS[bytes[i] & 0x0f];
		}
		return new String(chars);
	}

	/**
	 * 将byte数组转换为ByteArrayInputStream
	 * 
	 * @param bytes
	 */
	public static InputStream bytesToStream(byte[] bytes) {
		if (bytes == null || bytes.length <= 0) {
			return null;
		}
		// Null or empty arrays return null rather than an empty stream.
		return new ByteArrayInputStream(bytes);
	}

	/**
	 * 将一个字节转换为无符号int值
	 * 
	 * @param b
	 */
	public static int unsignedByte(byte b) {
		return b & 0xFF;
	}

	/**
	 * 将两个字节按高位在前组合为int
	 * 
	 * @param b1
	 * @param b2
	 */
	public static int twoBytesToInt(byte b1, byte b2) {
		return bytesToInt(new byte[] { b1, b2 });
	}

	/**
	 * 高位在前的byte数组转int
	 * 
	 * @param bytes
	 */
	public static int bytesToInt(byte[] bytes) {
		// High byte first: {0x01, 0x02} gives 0x0102 = 258. With more than four bytes the earliest
		// are shifted out, and an empty array throws ArrayIndexOutOfBoundsException.
		int value = bytes[0] & 0xFF;
		if (bytes.length > 1) {
			for (int i = 1; i < bytes.length; i++) {
				value = (value << 8) | (bytes[i] & 0xFF);
			}
		}
		return value;
	}

	/**
	 * 高位在前的byte数组转long
	 * 
	 * @param bytes
	 */
	public static long bytesToLong(byte[] bytes) {
		// Same as bytesToInt but in a long, so up to eight bytes fit.
		long value = bytes[0] & 0xFF;
		if (bytes.length > 1) {
			for (int i = 1; i < bytes.length; i++) {
				value = (value << 8) | (bytes[i] & 0xFF);
			}
		}
		return value;
	}

	/**
	 * 将字节转换为2位的16进制字符串
	 * 
	 * @param b
	 *            byte字节
	 */
	public static String byteToHex(byte b) {
		StringBuilder s = new StringBuilder();
		// Masking gives 0–255 before conversion, so (byte) 0x0A gives "0a" and (byte) -1 gives
		// "ff", both lowercase.
		String u = Integer.toHexString(b & 0xFF);
		if (u.length() == 1)
			s.append('0');
		s.append(u);
		return s.toString();
	}

	/**
	 * char数组转换为byte数组
	 * 
	 * @param chars
	 */
	public static byte[] charsToBytes(char[] chars) {
		if (chars == null || chars.length <= 0) {
			return null;
		}
		int len = chars.length;
		byte[] bytes = new byte[len];
		for (int i = 0; i < len; i++) {
			// Keeps only the low eight bits of each char; null or empty input returns null.
			bytes[i] = (byte) chars[i];
		}
		return bytes;
	}

	/**
	 * 将float值乘以2
	 * 
	 * @param value
	 */
	public static float doubleFloat(float value) {
		return value * 2;
	}

	/**
	 * 格式化数值，按format保留2、1或0位小数
	 * 
	 * @param format
	 * @param n
	 */
	public static String formatNumber(Number n, int format) {
		// Any format other than 2 or 1 falls through to whole-number output.
		if (format == 2) {
			return new DecimalFormat("0.00").format(n);
		} else if (format == 1) {
			return new DecimalFormat("0.0").format(n);
		} else {
			return new DecimalFormat("0").format(n);
		}
	}

	/**
	 * 格式化数值，保留两位小数时去掉末尾的一个0
	 * 
	 * @param format
	 * @param n
	 */
	public static String formatNumberTrimmed(Number n, int format) {
		if (format == 2) {
			String value = new DecimalFormat("0.00").format(n);
			// Drops at most one trailing zero, so 1.50 gives "1.5" but 1.00 gives "1.0".
			if (value.endsWith("0")) {
				value = value.substring(0, value.length() - 1);
			}
			return value;
		} else if (format == 1) {
			return new DecimalFormat("0.0").format(n);
		} else {
			return new DecimalFormat("0").format(n);
		}
	}

	public static String getWeightUnit() {
		return "kg";
	}

	private static int hexCharValue(char c) {
		// Accepts only '0'–'9' and uppercase 'A'–'F'; anything else throws
		// IllegalArgumentException, which is why hexToBytes uppercases first.
		if (c >= '0' && c <= '9') {
			return c - 48;
		}
		if (c >= 'A' && c <= 'F') {
			return c - 'A' + 10;
		}
		throw new IllegalArgumentException();
	}

	/**
	 * 十六进制转换为字节
	 * 
	 * @param hex
	 */
	public static byte[] hexToBytes(String hex) {
		if (isBlank(hex)) {
			return null;
		}
		// 十六进制长度为奇数时前面补0
		int len = hex.length();
		// For example "ABC" becomes "0ABC" and yields {0x0A, (byte) 0xBC}.
		if ((len % 2) != 0) {
			hex = "0" + hex;
			len++;
		}
		char[] hc = hex.toUpperCase().toCharArray();
		byte[] b = new byte[len >> 1];
		for (int i = 0; i < len; i += 2) {
			b[i >> 1] = (byte) ((hexCharValue(hc[i]) << 4) | (hexCharValue(hc[i + 1])));
		}
		return b;
	}

	/**
	 * 将一个十六进制数字符串转换为对应的float值
	 * 
	 * @param hex
	 *            不超过6位
	 */
	public static float hexToFloat(String hex) {
		// Compares with the equal-length prefix of "FFFFFF", so uppercase "F" through "FFFFFF"
		// return 0 while "ff" is parsed to 255; input longer than six characters makes substring
		// throw here.
		if (hex.equals("FFFFFF".substring(0, hex.length()))) {
			return 0;
		}
		try {
			// hexToInt already gives 0 on failure; the int is widened to float, so "1A" gives
			// 26.0.
			return hexToInt(hex);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 将一个十六进制数字符串转换为对应的int值
	 * 
	 * @param hex
	 */
	public static int hexToInt(String hex) {
		return hexToIntOr(hex, 0);
	}

	/**
	 * 将一个十六进制数字符串转换为对应的int值， default为转换异常时返回的缺省值
	 * 
	 * @param hex
	 * @param dft
	 */
	public static int hexToIntOr(String hex, int dft) {
		try {
			// Integer.parseInt with radix 16 rejects null, "" and values above 7FFFFFFF such as
			// "80000000", all of which return dft.
			return Integer.parseInt(hex, 16);
		} catch (Exception e) {
			return dft;
		}
	}

	/**
	 * 返回一个整数的二进制字符串，不足指定位数以0填充在高位
	 * 
	 * @param value
	 * @param size
	 */
	public static String toBinaryPadded(int value, int size) {
		// 1 << size in binary is a one followed by size zeros; dropping the one leaves the zeros
		// to pad from. Value 5 with size 8 gives "00000" + "101" = "00000101"; longer results,
		// including 32-digit negatives, are returned unpadded.
		String base = Integer.toBinaryString(1 << size);
		base = base.substring(1);
		String s = Integer.toBinaryString(value);
		if (s.length() < size) {
			s = base.substring(s.length()) + s;
		}
		return s;
	}

	// OutputStream对象转ByteArrayInputStream
	public ByteArrayInputStream toByteArrayInputStream(OutputStream stream) {
		if (stream == null) {
			return null;
		}
		// Requires a ByteArrayOutputStream, as toByteArray2 does; its bytes back the new input
		// stream.
		ByteArrayOutputStream outputStream = (ByteArrayOutputStream) stream;
		return new ByteArrayInputStream(outputStream.toByteArray());
	}
}
