/*
 * Formats a count of seconds as minutes, a colon and two-digit seconds, so 125 becomes "2:05".
 */
package com.melvavik.demo.player.adapters;

public class SecToString {
	 public static String calc(int sec)
	   {
		   
		   StringBuilder res=new StringBuilder();
		   res.append(sec/60);
		   res.append(":");
		   if(sec%60<10)
		     res.append("0");
		   res.append(sec%60);   
		   return res.toString();
		   
	   }	
}
