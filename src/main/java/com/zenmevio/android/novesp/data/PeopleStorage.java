/*
 * Reads the device's contacts and works out which phone numbers should get an extra leading 9,
 * returning one ContactPhone per accepted number with its old form, its proposed new form and a
 * change flag. refresh first loads the contacts, then queries each contact's phones; getPhones
 * filters by length and area code, and verifyNumber builds the result. The static helpers all
 * judge a number by its trailing eight digits, so callers must pass at least eight digits.
 */
package com.zenmevio.android.novesp.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.zenmevio.android.novesp.bean.ContactItem;
import com.zenmevio.android.novesp.bean.ContactPhone;
import com.zenmevio.android.vcmlibrary.util.CloseUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PeopleStorage {
	/**
	 * When true, eight-digit numbers with no area code are kept and can be flagged for change.
	 */
	private boolean userInSP;
	
	public PeopleStorage(boolean userInSP) {
		this.userInSP = userInSP;
	}
	
	/**
	 * Runs one phone query per contact, then sorts the combined list by ContactPhone's natural
	 * ordering.
	 */
	public List<ContactPhone> refresh(Context context) {
		List<ContactItem> contacts = getContacts(context);
		List<ContactPhone> phones = new ArrayList<ContactPhone>(); 
		
		for(ContactItem contact : contacts) {
			List<ContactPhone> contactPhones = getPhones(context, contact);
			for(ContactPhone phone : contactPhones) {
				phones.add(phone);
			}			
		}
		
		Collections.sort(phones);
		
		return phones;
	}
	
	public List<ContactPhone> getPhones(Context context, ContactItem contact) {
		List<ContactPhone> phones = new ArrayList<ContactPhone>();
		
		Cursor curPhone = null;
		try {
			curPhone = context.getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=" + contact.getId(), null, null);
	        if (curPhone.moveToFirst()) {
	        	do {
	        		Long idPhone = curPhone.getLong(curPhone.getColumnIndex(Phone._ID));	            
		            String phone = curPhone.getString(curPhone.getColumnIndex(Phone.DATA));
		            
		            String onlyNumberPhone = onlyNumber(phone);
		            
		            // Parsed as (eight digits and userInSP) or (ten or more digits that pass
		            // isSP), so eight-digit numbers are dropped when userInSP is false.
		            if (onlyNumberPhone.length() == 8 && userInSP || ( onlyNumberPhone.length() >= 10 && isSP(onlyNumberPhone) )) {
		            	phones.add(verifyNumber(contact, idPhone, phone));
		            }
		            
	        	} while(curPhone.moveToNext());	            
	        }
		} finally {
			CloseUtil.CloseCursor(curPhone);
		}
		
		return phones;
	}
	
	/**
	 * Only lengths 8 and 10+ are handled, which matches the filter in getPhones; the new phone
	 * keeps the contact's original formatting.
	 */
	private ContactPhone verifyNumber(ContactItem contact, long idPhone, String phone) {		
		ContactPhone contactPhone = new ContactPhone();
		contactPhone.setIdPhone(idPhone);
		contactPhone.setContact(contact);
		contactPhone.setOldPhone(phone);

		String onlyNumber = onlyNumber(phone);
		
		if (onlyNumber.length() == 8) {
			
			if(userInSP && isCellPhone(onlyNumber) && isNotNextel(onlyNumber)) {
				contactPhone.setChange(true);
			} else {
				contactPhone.setChange(false);
			}
		
			// The 9 is prepended to the raw string even when the change flag is false.
			contactPhone.setNewPhone("9" + phone);				
		} else if (onlyNumber.length() >= 10) {
			// se no esta em SP o numero no pode ser de celular
			if(!isSPCellPhone(onlyNumber)) {
				contactPhone.setChange(false);
			} else {
				contactPhone.setChange(true);
			}		
			
			String newNumber = mountNewNumber(phone);
			
			contactPhone.setNewPhone(newNumber);
		}
		
		return contactPhone;
	}
	
	/**
	 * A single leading 0 is dropped first; then only even lengths are checked, taking the two
	 * digits just before the final eight as the area code. For example, "1187654321" gives "11",
	 * while an eleven-digit number that already has its 9 is odd-length and returns false.
	 */
	public static boolean isSP(String number){
		boolean isPossibleCellPhone = false;
		
		if(number.startsWith("0",0)){
			number = number.substring(1);
		}
		
		boolean fixed = number.length()%2 == 0;
		
		if(fixed){
			String ddd = number.substring(number.length()-10, number.length()-8);
			
			if(DDDList.list.contains(ddd)){		
				isPossibleCellPhone =  true;		
			}
		}	
		
		return isPossibleCellPhone;
	}
	
	public static boolean isSPCellPhone(String number){
		return isSP(number) && isCellPhone(number) && isNotNextel(number);
	}
	
	public static boolean isNotNextel(String number) {
		// Looks up the first four of the last eight digits.
		return !NextelNumbers.getListNextel().contains(number.substring(number.length()-8, number.length()-4));
	}
	
	public static boolean isCellPhone(String number) {		
		// True when the first of the last eight digits is 6, 7, 8 or 9.
		return "9".equals(number.substring(number.length()-8, number.length()-7)) ||
				"8".equals(number.substring(number.length()-8, number.length()-7)) || 
				"7".equals(number.substring(number.length()-8, number.length()-7)) || 
				"6".equals(number.substring(number.length()-8, number.length()-7));
	}
	
	/**
	 * Walks from the end, counting digits until eight are seen; after that, every character
	 * advances the counter, so the 9 is inserted exactly once, before the eighth digit from the
	 * right. For example, "(11) 8765-4321" becomes "(11) 98765-4321", and the separators are kept.
	 */
	public static String mountNewNumber(String phone){
		String newNumber = "";
		
		int indexWrite = 0;
		
		for (int n = phone.length(); n > 0; n--) {
			String number = phone.substring(n-1, n);
			
			if(isNumber(number) || indexWrite >= 8){
				indexWrite++;
			}
			
			if(indexWrite == 8){
				newNumber = "9" + number + newNumber;
			} else {
				newNumber = number + newNumber;
			}
		}
	
		return newNumber;
	}
	
	/**
	 * Called with single characters, so this is true only for the digits 0 through 9.
	 */
	public static boolean isNumber(String number) {
		try {
			Integer.parseInt(number);
		} catch (Throwable e) {
			return false;
		}
		
		return true;
	}
	
    public static String onlyNumber(String str){
        // A null input gives an empty string, which fails every length check in getPhones.
        if(str != null){
            Pattern pat = Pattern.compile("[^0-9]");
            Matcher mat = pat.matcher(str);
       
            return mat.replaceAll("");
        }
        
        return "";
    }
	
	private List<ContactItem> getContacts(Context context) {		
		List<ContactItem> people = new ArrayList<ContactItem>();
		ContentResolver cr = context.getContentResolver();
		
		Cursor cur = null;
		try {
			// Rows come sorted by display name, and duplicates are skipped using ContactItem's
			// equals; a null or empty cursor yields an empty list.
			cur = cr.query(Contacts.CONTENT_URI, null, null, null, Contacts.DISPLAY_NAME);
			
			if (cur != null && cur.getCount() > 0) {			
				while (cur.moveToNext()) {
					ContactItem contact = new ContactItem();
					contact.setId(cur.getLong(cur.getColumnIndex(Contacts._ID)));
				    contact.setName(cur.getString(cur.getColumnIndex(Contacts.DISPLAY_NAME)));				    
					
					if(!people.contains(contact)) {
						people.add(contact);
					}
				}
			}
			
			return people;
		} finally {
			CloseUtil.CloseCursor(cur);
		}		
	}
}
