/*
 * Rewrites stored phone numbers through Android content providers, returning nothing to the
 * caller. update changes one contact's data row from its old number to its new one in a
 * single-operation batch. updateSms walks the SMS inbox and rewrites the conversation address of
 * messages whose sender passes PeopleStorage's checks.
 */
package com.zenmevio.android.novesp.data;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;

import com.zenmevio.android.novesp.bean.ContactPhone;

import java.util.ArrayList;

public class PhoneData {

	public static void update(Context context, final ContactPhone phone) {

		ContentValues values = new ContentValues();
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.getNewPhone());

		String where = ContactsContract.Data.CONTACT_ID + " = ? AND "
				+ ContactsContract.Data.DATA1 + " = ?";

		// The selection matches any data row of the contact whose DATA1, the column Phone.NUMBER
		// also names, equals the old number; for contact id 42 the arguments become "42" and the
		// old number string.
		String[] params = new String[] { String.valueOf(phone.getContact().getId()),
				phone.getOldPhone() };

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		operations.add(ContentProviderOperation
				.newUpdate(ContactsContract.Data.CONTENT_URI)
				.withSelection(where, params)
				.withValue(ContactsContract.Data.DATA1, phone.getNewPhone())
				.build());
		
		// Batch failures are only printed, so the caller cannot tell a failed update from one that
		// matched zero rows.
		try {
			context.getContentResolver().applyBatch(
					ContactsContract.AUTHORITY, operations);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	public static void updateSms(Context context) {
		Uri uriSMSURI = Uri.parse("content://sms/inbox");
		ContentResolver resolver = context.getContentResolver();
		Cursor cur = resolver.query(uriSMSURI, null, null, null, null);
		try {
			if (cur != null && cur.moveToFirst()) {

				do {

					Log.d("SMS_TEST", " ID " + cur.getLong(cur.getColumnIndex("_id")));
					Log.d("SMS_TEST",
							"THREAD ID " + cur.getLong(cur.getColumnIndex("thread_id")));
					Log.d("SMS_TEST", "address " + cur.getString(cur.getColumnIndex("address")));
					Log.d("SMS_TEST", "body " + cur.getString(cur.getColumnIndex("body")));
					Log.d("SMS_TEST", "     ");

					long id = cur.getLong(cur.getColumnIndex("_id"));

					String address = cur.getString(cur.getColumnIndex("address"));
					String onlyNumber = PeopleStorage.onlyNumber(address);

					long thread_id = cur.getLong(cur.getColumnIndex("thread_id"));

					// Only senders whose digits-only form has at least 10 characters and passes
					// both PeopleStorage checks are rewritten. The new address is built from the
					// raw address, not the digits-only one, and is written to the whole
					// conversation by thread id, so several messages in one thread repeat the same
					// update.
					if (onlyNumber.length() >= 10 && PeopleStorage.isSP(onlyNumber)
							&& PeopleStorage.isSPCellPhone(onlyNumber)) {

						ContentValues values = new ContentValues();
						values.put("address", PeopleStorage.mountNewNumber(address));
						context.getContentResolver()
								.update(Uri.parse("content://mms-sms/conversations/" + thread_id),
										values, null, null);
					}

				} while (cur.moveToNext());
			}
		} finally {
			// Any failure while closing is swallowed so it cannot replace an exception thrown by
			// the loop.
			try {
				cur.close();
			} catch (Throwable t) {
			}
		}
	}
}
