/*
 * Parses loosely formatted strings into numbers with zero as the fallback, multiplies decimal
 * strings exactly, and picks the address text to show from a CurrentLocation that carries BD, GD
 * and TX fixes. The parse helpers treat null, the text "null" and the empty string as zero, and
 * they swallow any parse error. The address helpers check for null and timeout first, then the
 * location type, then which providers succeeded. Some of them write back into the CurrentLocation
 * they read.
 */
package com.dortalio.util;

import com.dortalio.dto.CurrentLocation;

import java.math.BigDecimal;

public class Parsent {

	public static int intStrToInteger(String data) {
		int x = 0;
		try {
			// Text that is not an int, such as "12.5" or "3000000000", makes parseInt throw, and
			// the empty catch leaves the result at 0.
			if (data != null && !data.equals("null") && !data.equals("")) {
				x = Integer.parseInt(data);
			}
		} catch (Exception e) {

		}
		return x;
	}

	public static int toInteger(String data) {
		int k = 0;
		try {
			if (data != null && !data.equals("null") && !data.equals("")) {
				double ff = Double.parseDouble(data);
				// Scales degrees to millionths, and the cast truncates toward zero, so
				// "12.3456789" becomes 12345678; results past the int range clamp to
				// Integer.MAX_VALUE or Integer.MIN_VALUE.
				k = (int) (ff * 1000000);
			}
		} catch (Exception e) {

		}

		return k;
	}

	public static float toFloat(String data) {
		float k = 0.0f;
		try {
			if (data != null && !data.equals("null") && !data.equals("")) {
				k = Float.parseFloat(data);
			}
		} catch (Exception e) {

		}
		return k;
	}

	public static double toDouble(String data) {
		double d = 0;
		try {
			if (data != null && !data.equals("null") && !data.equals("")
					&& !data.contains("4.9E")) {
				d = Double.parseDouble(data);
			}
		} catch (Exception e) {

		}
		return d;
	}

	/** A price times a quantity without float noise, e.g. "45.00" × "3" gives "135.0". */
	public static String multiplyTotal(String price, String num) {
		BigDecimal total = new BigDecimal(price.trim()).multiply(new BigDecimal(num.trim())).stripTrailingZeros();
		// Whole-number products get one decimal place back after stripping, so "2.50" × "4" strips
		// to 1E+1 and prints "10.0"; fractional products keep their stripped scale, so "1.25" ×
		// "2" prints "2.5". Null or non-numeric input throws.
		return total.scale() > 0 ? total.toPlainString() : total.setScale(1).toPlainString();
	}

	public static String toString(String data) {
		String string = null;
		if (data == null) {
			string = null;
		} else if (data.equals("")) {
			string = "";
		} else {
			// Removes every backslash; null and empty input come back unchanged.
			data = data.replace("\\", "");
			string = data;
		}
		return string;
	}

	/*
	 * 用于判断GD与BD经纬度相差是否大于0.03
	 */
	public static boolean compareBDGDIsTooBig(String bdLat, String bdLong,
			double gdLat, double gdLong) {
		boolean result = true;
		// A missing BD latitude counts as too far apart, and so does a BD longitude that fails to
		// parse; a null longitude throws below and lands in the catch.
		if (bdLat == null || bdLat.equals("") || bdLat.contains("4.9E")) {
			result = true;
		} else {
			try {
				double latBd = Double.parseDouble(bdLat);
				double LogBd = Double.parseDouble(bdLong);
				double disLat = Math.abs(latBd - gdLat);
				double disLon = Math.abs(LogBd - gdLong);
				// Each axis is checked on its own: a BD value of 30.02 against a GD value of 30.00
				// differs by 0.02 and passes, while 30.04 fails.
				if (disLat > 0.03 || disLon > 0.03) {
					result = true;
				} else
					result = false;
			} catch (Exception e) {
				result = true;
			}
		}
		return result;
	}

	/*
	 * 根据定位结果返回地址：GPS模式下纬度大于15时优先高德地址，其次百度地址，否则显示经纬度；
	 * 百度、高德都成功且经纬度相差大于0.05时提示定位精度过低，否则取高德地址；
	 * 仅高德成功时以高德结果为准；仅百度成功时显示百度地址，无地址则显示经纬度；
	 * 其余情况显示：定位失败,请重试
	 */
	public static String compareBDGD(CurrentLocation currentLocation) {
		String address = "";
		if (currentLocation == null) {
			address = "定位失败,请重试";
		} else if (currentLocation.isTimeOut()) {
			address = "定位超时,请重试";
		} else if (currentLocation.getLocationType() != null
				&& currentLocation.getLocationType().equals("GPS")) {
			if (currentLocation.getBdLat() > 15) {
				address = currentLocation.getGdAddress();
				// Only a null GD address falls back to the BD one; an empty GD address skips BD
				// and goes straight to the coordinate text.
				if (address == null)
					address = currentLocation.getBdAddress();
				if (address == null || address.equals(""))
					address = "定位成功：经度（" + currentLocation.getBdLon()
							+ "），纬度（" + currentLocation.getBdLat() + "）";
			} else
				address = "定位失败,请重试";
		} else if (currentLocation.isBdIsSuccess()
				&& currentLocation.isGdIsSuccess()) {
			double disLat = Math.abs(currentLocation.getBdLat()
					- currentLocation.getGdLat());
			double disLon = Math.abs(currentLocation.getBdLon()
					- currentLocation.getGdLon());
			if (disLat > 0.05 || disLon > 0.05) {
				address = "定位精度过低,请重试";
				// Zeroing the BD coordinates marks the fix as unusable for code that reads this
				// object afterwards.
				currentLocation.setBdLon(0.0);
				currentLocation.setBdLat(0.0);
			} else {
				address = currentLocation.getGdAddress();
			}
		} else if (!currentLocation.isBdIsSuccess()
				&& currentLocation.isGdIsSuccess()) {
			// Copies the GD fix into the BD fields so that later readers of the BD fields see the
			// GD result.
			currentLocation.setBdLat(currentLocation.getGdLat());
			currentLocation.setBdLon(currentLocation.getGdLon());
			currentLocation.setBdCity(currentLocation.getGdCity());
			currentLocation.setBdCountry(currentLocation.getGdCountry());
			currentLocation.setBdProvince(currentLocation.getGdProvince());
			address = currentLocation.getGdAddress();
		} else if (currentLocation.isBdIsSuccess()
				&& !currentLocation.isGdIsSuccess()) {
			if (currentLocation.getBdAddress() == null
					|| currentLocation.getBdAddress().equals(""))
				address = "定位成功：经度（" + currentLocation.getBdLon() + "），纬度（"
						+ currentLocation.getBdLat() + "）";
			else
				address = currentLocation.getBdAddress();
		} else
			address = "定位失败,请重试";
		return address;
	}

	/**
	 * 获取腾讯模式定位后的地址
	 * 
	 * @param currentLocation
	 * @return String
	 */
	public static String compareTencentAddress(CurrentLocation currentLocation) {
		String tencentAddress = "定位失败,请重试";
		// Each of these three cases returns the failure text at once.
		if (currentLocation == null || currentLocation.isTimeOut()
				|| !currentLocation.isTxIsSuccess()) {
			// 定位结果为空、定位超时或腾讯定位失败
			return tencentAddress;
		} else if ("GPS".equals(currentLocation.getLocationType())) {
			// GPS定位模式
			if (currentLocation.getTxLat() > 15) {
				// An address of only whitespace counts as missing and falls back to the
				// coordinates; in GPS mode a latitude of 15 or less keeps the failure text.
				if (currentLocation.getTxAddress() != null
						&& currentLocation.getTxAddress().trim().length() > 0) {
					tencentAddress = currentLocation.getTxAddress();
				} else {
					tencentAddress = "定位成功：经度（" + currentLocation.getTxLon()
							+ "），纬度（" + currentLocation.getTxLat() + "）";
				}
			}
		} else {
			// 腾讯IP或基站定位
			if (currentLocation.getTxAddress() != null
					&& currentLocation.getTxAddress().trim().length() > 0) {
				tencentAddress = currentLocation.getTxAddress();
			} else {
				tencentAddress = "定位成功：经度（" + currentLocation.getTxLon()
						+ "），纬度（" + currentLocation.getTxLat() + "）";
			}
		}
		return tencentAddress;
	}

	/**
	 * 获取高德模式定位后的地址
	 * 
	 * @param cl
	 *            定位对象
	 * @return String
	 */
	public static String compareAmapAddress(CurrentLocation cl) {
		String amapAddress = "定位失败,请重试";
		// Works like compareTencentAddress but uses the GD fields and the GD success flag.
		if (cl == null || cl.isTimeOut() || !cl.isGdIsSuccess()) {
			// 定位结果为空、定位超时或高德定位失败
			return amapAddress;
		} else if ("GPS".equals(cl.getLocationType())) {
			// GPS定位模式
			if (cl.getGdLat() > 15) {
				if (cl.getGdAddress() != null
						&& cl.getGdAddress().trim().length() > 0) {
					amapAddress = cl.getGdAddress();
				} else {
					amapAddress = "定位成功：经度（" + cl.getGdLon() + "），纬度（"
							+ cl.getGdLat() + "）";
				}
			}
		} else {
			// 高德IP或基站定位
			if (cl.getGdAddress() != null
					&& cl.getGdAddress().trim().length() > 0) {
				amapAddress = cl.getGdAddress();
			} else {
				amapAddress = "定位成功：经度（" + cl.getGdLon() + "），纬度（"
						+ cl.getGdLat() + "）";
			}
		}
		return amapAddress;
	}

}
