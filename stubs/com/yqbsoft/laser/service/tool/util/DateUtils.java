package com.yqbsoft.laser.service.tool.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the framework's second set of date helpers.
 */
public class DateUtils {
	public static Date getDateToString(String date, String pattern) {
		return DateUtil.getDateToString(date, pattern);
	}

	public static Date addDays(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}
}
