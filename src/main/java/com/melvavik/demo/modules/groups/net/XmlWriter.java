/*
 * Produces one plist dict as a string. A device_token entry comes first, then one key and string
 * pair for each Bundle entry. Each value is converted with toString and wrapped in a CDATA
 * section, while keys are written as they are.
 */
package com.melvavik.demo.modules.groups.net;

import android.os.Bundle;

/**
 * Builds the plist request document of the groups API: device_token plus each string in params.
 */
public class XmlWriter {

	public static String createRequest(String deviceToken, Bundle params) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">");
		sb.append("<plist version=\"1.0\"><dict>");
		append(sb, "device_token", deviceToken);
		if (params != null) {
			for (String key : params.keySet()) {
				Object value = params.get(key);
				append(sb, key, value == null ? null : value.toString());
			}
		}
		sb.append("</dict></plist>");
		return sb.toString();
	}

	private static void append(StringBuilder sb, String key, String value) {
		sb.append("<key>").append(key).append("</key><string><![CDATA[");
		if (value != null) {
			// A literal ]]> would end the section early, so it is split across two sections:
			// "a]]>b" becomes "a]]]]><![CDATA[>b", which parses back to "a]]>b".
			sb.append(value.replace("]]>", "]]]]><![CDATA[>"));
		}
		sb.append("]]></string>");
	}
}
