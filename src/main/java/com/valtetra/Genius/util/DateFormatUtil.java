/*
 * Formats the current time as text with minute precision.
 */
package com.valtetra.Genius.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

	/**
	 * The current time as "yyyy-MM-dd HH:mm", e.g. "2015-01-27 17:00".
	 */
	public static String getDateEN() {
		// Locale.ENGLISH keeps the digits Latin whatever the device's language.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date());
	}
}
