package com.zenmevio.android.vcmlibrary.util;

import android.database.Cursor;

public class CloseUtil {

	/**
	 * Closes the cursor; a null or already closed one is left alone.
	 */
	public static void CloseCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
