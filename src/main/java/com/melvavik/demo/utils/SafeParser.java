/*
 * Parses a decimal int, returning def when the text is null, empty, non-numeric or out of int
 * range.
 */
package com.melvavik.demo.utils;

public class SafeParser {
	public static int parseInt(String str, int def) {
		try {
			def = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			
		}
		
		return def;	
	}

}
