/*
 * Static helpers that close a Cursor or an InputStream, so call sites need no closed-state check
 * or IOException handling of their own.
 */
package com.zenmevio.android.vcmlibrary.util;

import android.database.Cursor;

import java.io.IOException;
import java.io.InputStream;

public class CloseUtil {

	/**
	 * Closes the cursor; a null or already closed one is left alone.
	 */
	public static void CloseCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * Closes the stream; a failure to close is ignored.
	 */
	public static void CloseStream(InputStream stream) {
		try {
			stream.close();
		} catch (IOException e) {
			// Nothing more can be released
		}
	}
}
