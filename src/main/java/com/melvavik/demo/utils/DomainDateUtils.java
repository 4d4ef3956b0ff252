/*
 * Converts between Date and RFC 822 text, using Locale.US for English day and month names and a
 * new formatter per call.
 */
package com.melvavik.demo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DomainDateUtils {

	private static final String RFC822 = "EEE, dd MMM yyyy HH:mm:ss Z";

	public static Date parseRfc822(String s) throws ParseException {
		return new SimpleDateFormat(RFC822, Locale.US).parse(s);
	}

	public static String formatRfc822(Date d) {
		return new SimpleDateFormat(RFC822, Locale.US).format(d);
	}
}
