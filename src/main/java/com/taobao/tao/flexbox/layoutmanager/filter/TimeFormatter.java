/*
 * Turns a past timestamp into a short relative label: '刚刚' under one minute, whole minutes under
 * an hour, whole hours under a day, and after that a zero-padded month-day date. The year is
 * prefixed only when it differs from the current year. formatTime measures the gap and picks the
 * case, and formatDate builds the date text in a shared buffer.
 */
package com.taobao.tao.flexbox.layoutmanager.filter;

import java.util.Calendar;
import java.util.Date;

public class TimeFormatter
{
	public static final long ONE_SECOND = 1000;
	/**
	 * ONE_MINUS is one minute in milliseconds, 60000.
	 */
	public static final long ONE_MINUS = ONE_SECOND * 60;
	public static final long ONE_HOUR = ONE_MINUS * 60;
	public static final long TWELVE_HOUR = ONE_HOUR * 12;
	public static final long ONE_DAY = ONE_HOUR * 24;

	public static String formatTime(long timestamp)
	{
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(timestamp);
		long now = currentTimeMillis();
		Calendar c2 = Calendar.getInstance();
		if (now != 0)
		{
			c2.setTimeInMillis(now);
		}
		long delta = c2.getTimeInMillis() - c1.getTimeInMillis();

		int year1 = c1.get(Calendar.YEAR);
		int year2 = c2.get(Calendar.YEAR);
		int month1 = c1.get(Calendar.MONTH);
		int month2 = c2.get(Calendar.MONTH);
		int day1 = c1.get(Calendar.DAY_OF_MONTH);
		int day2 = c2.get(Calendar.DAY_OF_MONTH);

		// A negative delta, which comes from a future timestamp, also falls into this first case.
		if (delta < ONE_MINUS)
		{
			return "刚刚";
		}
		else if (delta >= ONE_MINUS && delta < ONE_HOUR)
		{
			// Integer division truncates, so 150000 ms gives 2分钟前.
			return (delta / ONE_MINUS) + "分钟前";
		}
		else if (delta >= ONE_HOUR && delta < ONE_DAY)
		{
			return (delta / ONE_HOUR) + "小时前";
		}
		// 昨天或者更早，但是今年，显示具体日期
		else if (year1 == year2)
		{
			// Calendar.MONTH is zero-based, hence the +1; a year of 0 makes formatDate leave the
			// year out.
			return formatDate(0, month1 + 1, day1);
		}
		else
		{
			return formatDate(year1, month1 + 1, day1);
		}
	}

	private static String formatDate(int year, int month, int day)
	{
		scratchBuffer.delete(0, scratchBuffer.length());
		if (year != 0)
		{
			scratchBuffer.append(year).append("-");
		}
		if (month < 10)
		{
			scratchBuffer.append("0").append(month);
		}
		else
		{
			scratchBuffer.append(month);
		}
		scratchBuffer.append("-");
		if (day < 10)
		{
			scratchBuffer.append("0").append(day);
		}
		else
		{
			scratchBuffer.append(day);
		}
		return scratchBuffer.toString();
	}

	public static long currentTimeMillis()
	{
		Date date = new Date();
		return date.getTime();
	}

	private static StringBuffer scratchBuffer = new StringBuffer(16);
	private static StringBuffer spareBuffer = new StringBuffer(16);
}
