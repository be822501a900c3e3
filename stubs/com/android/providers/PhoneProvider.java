/*
 * Stand-in for the phone's contacts and SMS providers (authorities com.android.contacts, sms and
 * mms-sms), which the host lacks. One small SQLite database answers only what the app calls:
 * contacts, their data rows (phones and photos), the SMS inbox, the address update of a
 * conversation, and insert so that a phone's data can be put in. Anything else answers null.
 * Register it for each authority; every instance opens the same database file.
 */
package com.android.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;

public class PhoneProvider extends ContentProvider {

	private static final int CONTACTS = 1;
	private static final int DATA = 2;
	private static final int PHONES = 3;
	private static final int PHOTO = 4;
	private static final int SMS_INBOX = 5;
	private static final int CONVERSATION = 6;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI("com.android.contacts", "contacts", CONTACTS);
		MATCHER.addURI("com.android.contacts", "data", DATA);
		MATCHER.addURI("com.android.contacts", "data/phones", PHONES);
		MATCHER.addURI("com.android.contacts", "contacts/#/photo", PHOTO);
		MATCHER.addURI("sms", "inbox", SMS_INBOX);
		MATCHER.addURI("mms-sms", "conversations/#", CONVERSATION);
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		this.helper = new SQLiteOpenHelper(getContext(), "phone.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
				db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER,"
						+ " mimetype TEXT, data1 TEXT, data15 BLOB)");
				db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER,"
						+ " address TEXT, body TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteDatabase db = this.helper.getReadableDatabase();
		switch (MATCHER.match(uri)) {
		case PHONES:
			return db.query("data", projection, and("mimetype = ?", selection),
					args(Phone.CONTENT_ITEM_TYPE, selectionArgs), null, null, sortOrder);
		case PHOTO:
			return db.query("data", projection, "contact_id = ? AND mimetype = ?", new String[] {
					uri.getPathSegments().get(1), Photo.CONTENT_ITEM_TYPE }, null, null, null);
		default:
			String table = table(uri);
			return table == null ? null
					: db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = table(uri);
		if (table == null) {
			return null;
		}
		return ContentUris.withAppendedId(uri,
				this.helper.getWritableDatabase().insert(table, null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		switch (MATCHER.match(uri)) {
		case DATA:
			return db.update("data", values, selection, selectionArgs);
		case CONVERSATION:
			return db.update("sms", values, and("thread_id = ?", selection),
					args(uri.getLastPathSegment(), selectionArgs));
		default:
			return 0;
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Removes nothing and returns 0, unlike the real contacts and SMS providers, which delete
		// the matching rows.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// Gives null for every URI, unlike the contacts provider, which returns the MIME type of
		// its URIs.
		return null;
	}

	private static String table(Uri uri) {
		switch (MATCHER.match(uri)) {
		case CONTACTS:
			return "contacts";
		case DATA:
			return "data";
		case SMS_INBOX:
			return "sms";
		default:
			return null;
		}
	}

	private static String and(String own, String selection) {
		return selection == null ? own : own + " AND (" + selection + ")";
	}

	private static String[] args(String own, String[] selectionArgs) {
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] all = new String[n + 1];
		all[0] = own;
		for (int i = 0; i < n; i++) {
			all[i + 1] = selectionArgs[i];
		}
		return all;
	}
}
