/*
 * Finds contact phone numbers that should lose one digit and writes the corrected numbers back to
 * the device contacts. change() lists the contacts and asks getPhones for each contact's numbers.
 * verifyNumber turns each qualifying number into a ContactPhone change record, and each record is
 * then passed to PhoneData.update. Numbers are judged on their digits alone, and isNextel tests a
 * four-digit prefix against NextelNumbers.
 */
package com.zenmevio.android.novesp.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.zenmevio.android.novesp.bean.ContactItem;
import com.zenmevio.android.novesp.bean.ContactPhone;
import com.zenmevio.android.vcmlibrary.util.CloseUtil;

import java.util.ArrayList;
import java.util.List;

public class NextelCorrection {

	/**
	 * When true, nine-digit numbers can also qualify; otherwise only numbers of eleven or more
	 * digits can.
	 */
	private boolean userInSP;
	private Context context;

	public NextelCorrection(Context c, boolean sp) {
		this.userInSP = sp;
		this.context = c;
	}

	public void change() {
		List<ContactItem> contacts = getContacts(this.context);
		List<ContactPhone> phones = new ArrayList<ContactPhone>();
		for (ContactItem contact : contacts) {
			List<ContactPhone> contactPhones = getPhones(this.context, contact);
			for (ContactPhone p : contactPhones) {
				phones.add(p);
			}
		}
		// Updates begin only after the numbers of every contact have been read and their cursors
		// closed.
		for (ContactPhone p : phones) {
			PhoneData.update(this.context, p);
		}
	}

	public List<ContactPhone> getPhones(Context c, ContactItem contact) {
		Cursor curPhone = null;
		List<ContactPhone> phones = new ArrayList<ContactPhone>();
		try {
			// The selection matches phone rows whose contact id equals this contact's id.
			curPhone = c.getContentResolver().query(Phone.CONTENT_URI, null,
					Phone.CONTACT_ID + "=" + contact.getId(), null, null);

			if (curPhone.moveToFirst()) {
				do {
					Long idPhone = curPhone.getLong(curPhone
							.getColumnIndex(Phone._ID));
					String phone = curPhone.getString(curPhone
							.getColumnIndex(Phone.NUMBER));

					ContactPhone cPhone = verifyNumber(contact, idPhone, phone);
					if (cPhone != null) {
						phones.add(cPhone);
					}
				} while (curPhone.moveToNext());
			}

		} finally {
			CloseUtil.CloseCursor(curPhone);
		}
		return phones;
	}

	private ContactPhone verifyNumber(ContactItem contact, long id,
			String oldPhone) {
		ContactPhone phone = null;
		String onlyNumber = PeopleStorage.onlyNumber(oldPhone);
		// A qualifying nine-digit number loses its first character. If userInSP is false, a
		// nine-digit number falls to the next branch, fails the eleven-digit test there and yields
		// null.
		if (onlyNumber.length() == 9 && this.userInSP) {
			if (isNextel(onlyNumber) || !PeopleStorage.isCellPhone(onlyNumber)) {
				phone = new ContactPhone();
				phone.setIdPhone(id);
				phone.setContact(contact);
				phone.setOldPhone(oldPhone);
				phone.setChange(true);
				phone.setNewPhone(oldPhone.substring(1));
			}
		}
		else if (onlyNumber.length() >= 11) {
			if (isNextel(onlyNumber) || !PeopleStorage.isCellPhone(onlyNumber)) {
				phone = new ContactPhone();
				phone.setIdPhone(id);
				phone.setContact(contact);
				phone.setOldPhone(oldPhone);
				phone.setChange(true);
				phone.setNewPhone(mountNewNumber(oldPhone));
			}
		}
		return phone;
	}

	// Drops the ninth digit counted from the end, keeping any other characters.
	public static String mountNewNumber(String oldPhone) {
		String newPhone = "";
		int count = 0;
		for (int i = oldPhone.length(); i > 0; i--) {
			String number = oldPhone.substring(i - 1, i);
			// Once nine digits have been counted, every later character also counts, so exactly
			// one character is skipped; for example, "11987654321" becomes "1187654321".
			if (PeopleStorage.isNumber(number) || count >= 9) {
				count++;
			}
			if (count != 9) {
				newPhone = number + newPhone;
			}
		}
		return newPhone;
	}

	/**
	 * Takes the first four of the last eight digits, e.g. "8765" from "11987654321". Callers pass
	 * only nine or more digits, so the substring stays in range.
	 */
	public static boolean isNextel(String onlyNumber) {
		return NextelNumbers.getListNextel().contains(
				onlyNumber.substring(onlyNumber.length() - 8,
						onlyNumber.length() - 4));
	}

	private List<ContactItem> getContacts(Context c) {
		List<ContactItem> people = new ArrayList<ContactItem>();
		Cursor cursor = null;
		ContentResolver cr = c.getContentResolver();
		try {
			cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
					null, null, ContactsContract.Contacts.DISPLAY_NAME);
			if ((cursor != null) && (cursor.getCount() > 0)) {
				while (cursor.moveToNext()) {
					ContactItem p = new ContactItem();
					p.setId(cursor.getLong(cursor
							.getColumnIndex(ContactsContract.Contacts._ID)));
					p.setName(cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
					// Duplicates are dropped by ContactItem's equality, and the list keeps the
					// display-name order of the query.
					if (!people.contains(p)) {
						people.add(p);
					}
				}
			}
		} finally {
			CloseUtil.CloseCursor(cursor);
		}
		return people;
	}
	
	
}
