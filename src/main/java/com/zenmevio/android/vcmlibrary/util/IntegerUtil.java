/*
 * Joins the decimal digits of several ints into one int.
 */
package com.zenmevio.android.vcmlibrary.util;

import android.util.Log;

public class IntegerUtil {
	
	public static int concatNumbers(int... number) {
		
		StringBuilder value = new StringBuilder();
		for (int n : number) {
			value.append(String.valueOf(n));
		}
		
		Log.d("settings", "value: " + value);
		// For (1, 23) the text is "123", giving 123; empty input or a result beyond int range
		// throws NumberFormatException.
		return Integer.parseInt(value.toString());
	}
}
