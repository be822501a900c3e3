/*
 * Tests ContactImage's photo caching and its closing of photo files against the provider stubs,
 * plus two static helpers, AndroidUtil.getAndroidCodeVersion and IntegerUtil.concatNumbers.
 */
package com.zenmevio.android.vcmlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;

import com.android.providers.PhoneProvider;
import com.android.providers.PhotoFileProvider;
import com.zenmevio.android.vcmlibrary.data.ContactImage;
import com.zenmevio.android.vcmlibrary.util.AndroidUtil;
import com.zenmevio.android.vcmlibrary.util.IntegerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	private long contact(ContentResolver resolver, boolean withPhoto) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.DISPLAY_NAME, "Ana");
		long id = Long.parseLong(resolver.insert(ContactsContract.Contacts.CONTENT_URI, values)
				.getLastPathSegment());
		// The photo is stored as a data row of the photo type with PNG bytes in PHOTO, which the
		// stub's contacts/#/photo query finds by contact id.
		if (withPhoto) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG,
					100, png);
			values = new ContentValues();
			values.put(Photo.CONTACT_ID, id);
			values.put(Photo.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
			values.put(Photo.PHOTO, png.toByteArray());
			resolver.insert(ContactsContract.Data.CONTENT_URI, values);
		}
		return id;
	}

	@Test
	public void contactImageCachesTheListedPhotos() {
		Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
		Context context = RuntimeEnvironment.getApplication();
		long withPhoto = contact(context.getContentResolver(), true);
		long withoutPhoto = contact(context.getContentResolver(), false);
		long notListed = contact(context.getContentResolver(), true);
		ContactImage images = new ContactImage(context);
		images.setContactsId(Arrays.asList(withPhoto, withoutPhoto));
		// Before run(), getImage reads any contact's photo directly, here one outside the list.
		assertNotNull(images.getImage(notListed));
		images.run();
		assertNotNull(images.getImage(withPhoto));
		assertNull(images.getImage(withoutPhoto));
		// After run() has cached the listed ids, a contact without a photo and one outside the
		// list both give null.
		assertNull(images.getImage(notListed));
	}

	@Test
	public void contactImageClosesThePhotoFile() {
		// This provider serves a photo file for every contact, so even a contact saved without a
		// photo gets an image, and the file it came from can be checked.
		Robolectric.setupContentProvider(PhotoFileProvider.class, ContactsContract.AUTHORITY);
		Context context = RuntimeEnvironment.getApplication();
		assertNotNull(new ContactImage(context).getImage(contact(context.getContentResolver(), false)));
		// valid() turns false once the descriptor is closed, so getImage must have closed it.
		assertFalse(PhotoFileProvider.opened.getFileDescriptor().valid());
	}

	@Test
	public void androidCodeVersionIsTheSdkLevel() {
		assertEquals(35, AndroidUtil.getAndroidCodeVersion(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void concatNumbersJoinsThem() {
		// The numbers are joined as decimal text rather than summed: 1, 23 and 4 give 1234.
		assertEquals(1234, IntegerUtil.concatNumbers(1, 23, 4));
	}

	@Test(expected = NumberFormatException.class)
	public void concatNumbersOverflowThrows() {
		// Joining 2147483647 and 1 gives 21474836471, which is beyond int range, and must throw
		// NumberFormatException.
		IntegerUtil.concatNumbers(Integer.MAX_VALUE, 1);
	}
}
