/*
 * Reports the device's API level from Build.VERSION.SDK_INT, falling back to BASE if reading it
 * throws.
 */
package com.zenmevio.android.vcmlibrary.util;

import android.content.Context;
import android.os.Build;

public class AndroidUtil {
	
	public static int getAndroidCodeVersion(Context context) {
		int _AndroidVersion = Build.VERSION_CODES.BASE;
		try {
			_AndroidVersion = Build.VERSION.SDK_INT;
		} catch (Exception e1) {
			_AndroidVersion = Build.VERSION_CODES.BASE;
		}
		return _AndroidVersion;
	}
}
