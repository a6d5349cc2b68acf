/*
 * Formats the current date and time and turns elapsed time into short Chinese labels. Strings in
 * yyyy-MM-dd HH:mm:ss are parsed into a Calendar and compared with now. dateDiff does the
 * arithmetic, using calendar fields for years and months and millisecond subtraction for days down
 * to seconds, and getTimeDiff picks the largest unit reached. Every method builds its own Calendar
 * and formatter, so calls share no state.
 */
package com.quavivex.upinsong.tools;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 * 时间工具类
 * 
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtil {

	/**
	 * 
	 * 介绍：得到当前系统的时间
	 * 
	 */
	public static String getDate() {
		Calendar c = Calendar.getInstance();

		// Fields are not zero-padded and MONTH is zero-based, hence the +1; month 3, day 5 at
		// 9:07:03 prints as year-3-5  9:7:3, with two spaces before the time.
		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String date = String.valueOf(c.get(Calendar.DATE));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));
		String second = String.valueOf(c.get(Calendar.SECOND));

		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + date + "  " + hour + ":"
				+ mins + ":" + second);
		return sbBuffer.toString();
	}

	/**
	 * 
	 * 介绍：得到当前系统的时间（年月日）
	 * 
	 */
	public static String getLastDate() {
		Calendar c = Calendar.getInstance();

		String year = String.valueOf(c.get(Calendar.YEAR));
		// Gives the same unpadded year-month-day as getDate, so month 3 day 5 ends in -3-5.
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String date = String.valueOf(c.get(Calendar.DATE));

		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + date);
		return sbBuffer.toString();
	}

	/**
	 * 
	 * 介绍：计算时间差
	 * 
	 * @param time
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String getDate(String time) {

		Calendar begincals = Calendar.getInstance();
		SimpleDateFormat sdfc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// If parsing fails, the error is printed and begincals keeps the current time, so the gap
		// is about zero and the result is 刚刚.
		try {
			Date date = sdfc.parse(time);
			begincals.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar endcald = Calendar.getInstance();
		endcald.setTime(new Date());

		String timed = getTimeDiff(begincals, endcald);
		// 刚刚 is returned alone; every other label gets 以前 appended, e.g. 2小时以前.
		if ("刚刚".equals(timed)) {
			return timed;
		}
		return timed + "以前";
	}

	/**
	 * 格式化日期
	 * 
	 * @param time
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String getTime(Date time) {
		// Dot-separated and zero-padded, so month 3 day 5 gives year.03.05.
		DateFormat format1 = new SimpleDateFormat("yyyy.MM.dd");
		String s = format1.format(time);
		return s;

	}
	
	public static String[] getdata(String time){
		// Plain split on hyphens; getLastDate output yields year, month and day strings, and a
		// string without a hyphen gives a one-element array.
		String[] arr=time.split("-");
	
		return arr;
	}
	@SuppressWarnings("deprecation")
	public static String[] getDate(Date time) {
		// Returns zero-padded year, month and day as three separate strings, unlike the unpadded
		// ones from getLastDate.
		SimpleDateFormat formatYear = new SimpleDateFormat("yyyy");
		SimpleDateFormat formatMonth = new SimpleDateFormat("MM");
		SimpleDateFormat formatDay = new SimpleDateFormat("dd");
		String[] date = new String[3];
		date[0] = formatYear.format(time);
		date[1] = formatMonth.format(time);
		date[2] = formatDay.format(time);
		return date;
	}

	/**
	 * 
	 * 介绍：计算时间差
	 * 
	 * @param begincals
	 * @param endcald
	 * @return
	 */
	public static String getTimeDiff(Calendar begincals, Calendar endcald) {
		String time;
		// Each unit is recomputed from the raw interval with truncation: 3,700 seconds gives 61
		// minutes, then 1 hour, labelled 1小时. Anything under 60 seconds gives 刚刚, including
		// negative gaps for future times.
		long timediff = dateDiff("ss", begincals, endcald);
		if (timediff >= 60) {
			timediff = dateDiff("mi", begincals, endcald);
			if (timediff >= 60) {
				timediff = dateDiff("hh", begincals, endcald);
				if (timediff >= 24) {
					// From 24 hours on, whole days are counted, so 50 hours gives 2天.
					timediff = dateDiff("dd", begincals, endcald);

					time = String.valueOf(timediff) + "天";
				} else {
					time = String.valueOf(timediff) + "小时";
				}
			} else {
				time = String.valueOf(timediff) + "分钟";
			}
		} else {
			time = "刚刚";
		}
		return time;
	}

	/**
	 * 介绍：返回时间差的段
	 * 
	 * @param StartTime
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static  long returnTime(String StartTime) {

		Calendar begincals = Calendar.getInstance();
		SimpleDateFormat sdfc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = sdfc.parse(StartTime);
			begincals.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar endcald = Calendar.getInstance();
		endcald.setTime(new Date());

		// Raw elapsed seconds; negative when the start lies in the future and about zero when
		// parsing fails.
		long timediff = dateDiff("ss", begincals, endcald);
		return timediff;
	}

	/**
	 * 介绍判断是否超过了半个小时
	 * 
	 * @param StartTime
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static boolean getTimeD(String StartTime) {
		Calendar begincals = Calendar.getInstance();
		SimpleDateFormat sdfc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = sdfc.parse(StartTime);
			begincals.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar endcald = Calendar.getInstance();
		endcald.setTime(new Date());
		long timediff = dateDiff("ss", begincals, endcald);
		// True only for strictly more than 1800 seconds, so exactly thirty minutes gives false.
		return timediff > 30 * 60;
	}

	/**
	 * 算两个日期间差多少年、多少月、多少日、多少小时、多少分、多少秒
	 * 
	 * @param datepart
	 *            yy年 mm月 dd日 hh小时 mi分钟 ss秒
	 * @param beginCal
	 *            开始日期
	 * @param endCal
	 *            结束日期
	 * @return 如果结束日期>开始日期，返回正整数；否则，返回负整数
	 */
	public static long dateDiff(String datepart, Calendar beginCal, Calendar endCal) {
		long RetVal = 0;
		if (datepart.equals("yy")) {
			int BeginYear = beginCal.get(Calendar.YEAR);
			int EndYear = endCal.get(Calendar.YEAR);
			int BeginMonth = beginCal.get(Calendar.MONTH) + 1;
			int EndMonth = endCal.get(Calendar.MONTH) + 1;
			int BeginDay = beginCal.get(Calendar.DAY_OF_MONTH);
			int EndDay = endCal.get(Calendar.DAY_OF_MONTH);
			// Year difference from the fields, reduced by one when the end falls before the
			// anniversary; begin month 5 day 20 and end a year later on month 5 day 10 gives 0.
			RetVal = EndYear - BeginYear;
			if (EndMonth - BeginMonth <= 0 && EndDay - BeginDay < 0 && RetVal > 0) {
				RetVal -= 1;
			} else if (EndMonth - BeginMonth >= 0 && EndDay - BeginDay > 0 && RetVal < 0) {
				RetVal += 1;
			}
		} else {
			if (datepart.equals("mm")) {
				int BeginYear = beginCal.get(Calendar.YEAR);
				int EndYear = endCal.get(Calendar.YEAR);
				int BeginMonth = beginCal.get(Calendar.MONTH) + 1;
				int EndMonth = endCal.get(Calendar.MONTH) + 1;
				int BeginDay = beginCal.get(Calendar.DAY_OF_MONTH);
				int EndDay = endCal.get(Calendar.DAY_OF_MONTH);
				// Month difference plus 12 per year, corrected by one when the day of month has
				// not been reached; month 1 day 31 to month 3 day 1 of the same year gives 2, less
				// 1, so 1.
				RetVal = EndMonth - BeginMonth;
				if (EndDay - BeginDay < 0 && RetVal > 0) {
					RetVal -= 1;
				} else if (EndDay - BeginDay > 0 && RetVal < 0) {
					RetVal += 1;
				}
				RetVal += (EndYear - BeginYear) * 12;
			} else {
				Date BeginDate = beginCal.getTime();
				Date EnDate = endCal.getTime();
				// The remaining units divide the millisecond gap with truncation toward zero; an
				// unknown datepart leaves the result at 0.
				long Beginlong = BeginDate.getTime();
				long Endlong = EnDate.getTime();
				if (datepart.equals("dd")) {
					RetVal = (Endlong - Beginlong)
							/ (long) (60 * 60 * 24 * 1000);
				} else if (datepart.equals("hh")) {
					RetVal = (Endlong - Beginlong) / (long) (60 * 60 * 1000);
				} else if (datepart.equals("mi")) {
					RetVal = (Endlong - Beginlong) / (long) (60 * 1000);
				} else if (datepart.equals("ss")) {
					RetVal = (Endlong - Beginlong) / (long) (1000);
				}
			}
		}
		return RetVal;

	}

	/**
	 * 
	 * 介绍:将分钟转换成毫秒
	 * 
	 * @return
	 */
	public static long changeTime(long delaytime) {
		// Minutes to milliseconds, e.g. 5 becomes 300000.
		long time = delaytime * 60 * 1000;
		return time;
	}
}
