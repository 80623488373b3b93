/*
 * Converts text values into primitives and primitive arrays, turns dates and colon-separated
 * durations into milliseconds, and cuts a long array into fixed-size chunks. Every array form goes
 * through the private split, which turns null or blank input into a zero-length array, and then
 * hands each piece to the matching single-value parser. All methods are static and keep no state,
 * so they can be called from any thread; date parsing uses whatever ThreadLocalDateFormat the
 * caller passes in.
 */
package com.zendalor.kgame.cache.util;

import java.text.ParseException;

/**
 * 通用工具：字符串到基本类型及其数组的转换、日期与时长的解析、数组分段
 * 
 * Numbers are parsed as they are written (surrounding blanks trimmed); a bad number throws
 * NumberFormatException. An empty value gives an empty array in the array forms.
 */
public class UtilTool {

	/**
	 * Null becomes the empty string; any other value comes back unchanged and untrimmed.
	 */
	public static String getNotNullString(String value) {
		return value == null ? "" : value;
	}

	/**
	 * After trimming, "1" is true and anything else goes to Boolean.parseBoolean, which accepts
	 * only "true" in any letter case. So "0", "yes" and "" are all false, and a null value throws
	 * NullPointerException at trim.
	 */
	public static boolean getStringToBoolean(String value) {
		value = value.trim();
		return value.equals("1") || Boolean.parseBoolean(value);
	}

	/**
	 * Byte.parseByte rejects anything outside -128..127, so "200" throws NumberFormatException
	 * rather than wrapping around.
	 */
	public static byte getStringToByte(String value) {
		return Byte.parseByte(value.trim());
	}

	public static short getStringToShort(String value) {
		return Short.parseShort(value.trim());
	}

	public static int getStringToInt(String value) {
		return Integer.parseInt(value.trim());
	}

	public static long getStringToLong(String value) {
		return Long.parseLong(value.trim());
	}

	public static float getStringToFloat(String value) {
		return Float.parseFloat(value.trim());
	}

	public static double getStringToDouble(String value) {
		return Double.parseDouble(value.trim());
	}

	/**
	 * The blank check trims, but the split runs on the untrimmed value, so each piece keeps its
	 * blanks until the element parser trims it. The separator is a regular expression for
	 * String.split, so "|" must be passed as "\\|". Trailing empty pieces are dropped, so "1,2,"
	 * gives two parts. An inner gap such as "1,,2" gives an empty piece, which the number parsers
	 * reject and the boolean parser reads as false.
	 */
	private static String[] split(String value, String separator) {
		return value == null || value.trim().length() == 0 ? new String[0] : value.split(separator);
	}

	public static boolean[] getStringToBooleanArray(String value, String separator) {
		String[] parts = split(value, separator);
		boolean[] result = new boolean[parts.length];
		for (int i = 0; i < parts.length; i++) result[i] = getStringToBoolean(parts[i]);
		return result;
	}

	public static byte[] getStringToByteArray(String value, String separator) {
		String[] parts = split(value, separator);
		byte[] result = new byte[parts.length];
		for (int i = 0; i < parts.length; i++) result[i] = getStringToByte(parts[i]);
		return result;
	}

	public static short[] getStringToShortArray(String value, String separator) {
		String[] parts = split(value, separator);
		short[] result = new short[parts.length];
		for (int i = 0; i < parts.length; i++) result[i] = getStringToShort(parts[i]);
		return result;
	}

	/**
	 * Example: " 1, 2 ,3" with "," splits into " 1", " 2 ", "3", which parse to {1, 2, 3}.
	 */
	public static int[] getStringToIntArray(String value, String separator) {
		String[] parts = split(value, separator);
		int[] result = new int[parts.length];
		for (int i = 0; i < parts.length; i++) result[i] = getStringToInt(parts[i]);
		return result;
	}

	public static long[] getStringToLongArray(String value, String separator) {
		String[] parts = split(value, separator);
		long[] result = new long[parts.length];
		for (int i = 0; i < parts.length; i++) result[i] = getStringToLong(parts[i]);
		return result;
	}

	public static float[] getStringToFloatArray(String value, String separator) {
		String[] parts = split(value, separator);
		float[] result = new float[parts.length];
		for (int i = 0; i < parts.length; i++) result[i] = getStringToFloat(parts[i]);
		return result;
	}

	public static double[] getStringToDoubleArray(String value, String separator) {
		String[] parts = split(value, separator);
		double[] result = new double[parts.length];
		for (int i = 0; i < parts.length; i++) result[i] = getStringToDouble(parts[i]);
		return result;
	}

	/**
	 * 按格式化器解析日期，返回毫秒时间；格式不符时抛出IllegalArgumentException
	 */
	public static long getTimeInMillis(String value, ThreadLocalDateFormat format) {
		try {
			return format.parse(value.trim()).getTime();
		} catch (ParseException e) {
			// The untrimmed input becomes the exception message, and the ParseException is kept as
			// its cause.
			throw new IllegalArgumentException(value, e);
		}
	}

	/**
	 * 解析“天:时:分:秒”形式的时长，返回毫秒；从右往左依次为秒、分、时、天，如"1:30"为90秒
	 */
	public static long parseDHMS(String value) {
		// The units are indexed from the right-hand field. For "2:01:00:05" the result is 5*1000 +
		// 0*60000 + 1*3600000 + 2*86400000 = 176405000.
		final long[] units = {1000L, 60 * 1000L, 60 * 60 * 1000L, 24 * 60 * 60 * 1000L};
		String[] parts = value.trim().split(":");
		// More than four fields is refused here. A blank value still splits into one empty field,
		// which then fails in getStringToLong with NumberFormatException.
		if (parts.length > units.length) {
			throw new IllegalArgumentException(value);
		}
		long result = 0;
		for (int i = 0; i < parts.length; i++) {
			result += getStringToLong(parts[parts.length - 1 - i]) * units[i];
		}
		return result;
	}

	/**
	 * 把数组按每段chunkSize个分段，最后一段可以较短；如7个元素按3分段为{3,3,1}
	 */
	public static long[][] spiltArray(long[] ids, int chunkSize) {
		// Ceiling division gives the number of chunks: 7 ids in chunks of 3 gives (7+2)/3 = 3. An
		// empty array gives no chunks, and a chunkSize of 0 throws ArithmeticException.
		long[][] result = new long[(ids.length + chunkSize - 1) / chunkSize][];
		for (int i = 0; i < result.length; i++) {
			int from = i * chunkSize;
			// Math.min cuts the last chunk short: for i=2 the range is 6 up to min(9, 7) = 7.
			// copyOfRange gives each chunk its own array, separate from ids.
			result[i] = java.util.Arrays.copyOfRange(ids, from, Math.min(from + chunkSize, ids.length));
		}
		return result;
	}
}
