/*
 * Overrides only openAssetFile, so queries and inserts still go to PhoneProvider's database; each
 * call writes a new 4x4 PNG to a temp file and hands it out read-only.
 */
package com.android.providers;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Serves every contact a display photo from a file, as the phone's contacts provider does, and
 * keeps the last descriptor it handed out, so a test can see whether the reader closed it.
 */
public class PhotoFileProvider extends PhoneProvider {

	/**
	 * Static because tests never reach the provider instance; each call overwrites it, so only the
	 * latest descriptor can be checked.
	 */
	public static ParcelFileDescriptor opened;

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		try {
			File file = File.createTempFile("photo", ".png");
			FileOutputStream out = new FileOutputStream(file);
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG,
					100, out);
			// Closed before reopening so the whole PNG is on disk when the reader opens the file.
			out.close();
			opened = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			return new AssetFileDescriptor(opened, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
		} catch (IOException e) {
			throw new FileNotFoundException(e.getMessage());
		}
	}
}
