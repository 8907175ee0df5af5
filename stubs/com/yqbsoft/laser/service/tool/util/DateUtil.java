package com.yqbsoft.laser.service.tool.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the framework's date helpers.
 */
public class DateUtil {
	/** Parses the text with the pattern; null when it does not parse. */
	public static Date getDateToString(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException | NullPointerException e) {
			return null;
		}
	}

	/** True when date1 is later than date2. */
	public static boolean checkMax(Date date1, Date date2) {
		return date1.after(date2);
	}
}
