/*
 * Resolves contact photos as Bitmaps, either on demand or from a cache that is filled when this
 * object runs as a Runnable over the ids given to setContactsId. run fills photoStorage while
 * holding the SYNC lock and then sets loadComplete. From then on getImage reads the cache; before
 * that, it looks each photo up directly. Each lookup tries three sources in turn: the contact
 * photo stream, photo blobs of the contact's raw contacts, and photo blobs of the contact's own
 * data rows.
 */
package com.zenmevio.android.vcmlibrary.data;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.zenmevio.android.vcmlibrary.util.CloseUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactImage implements Runnable {

	// Dados
	private List<Long> contactsId;
	private Context context;
	/**
	 * Set false at the start of each run and true only after every listed id has been looked up;
	 * it picks which path getImage takes.
	 */
	private boolean loadComplete;

	// Syncro
	private final Object SYNC = new Object();
	/**
	 * Maps a contact id to its photo, or to null when no source gave one; written only by
	 * loadImage while the SYNC lock is held.
	 */
	private final HashMap<Long, Bitmap> photoStorage = new HashMap<Long, Bitmap>();

	
	/**
	 * Metodo Construtor;
	 * 
	 * @param context
	 */
	public ContactImage(Context context) {
		this.context = context;
		// Starts empty, so a run before setContactsId caches nothing and getImage then returns
		// null for every id.
		this.contactsId = new ArrayList<Long>();
		this.loadComplete = false;
	}

	// Thread de Preenchimento Lista de Imagem
	public void run() {
		try {
			synchronized (SYNC) {
				this.loadComplete = false;
				loadImage();
				this.loadComplete = true;
			}
		} catch (Exception e) {
			Log.e("ZenmeVio", "Err ContactImage Thread", e);
		}
	}

	/**
	 * Captura Imagem por ID do Contato
	 * */
	public Bitmap getImage(long id) {
		Bitmap returnImage = null;
		// Once loading is complete, an id that was not in the list gets null rather than a direct
		// lookup.
		if (this.loadComplete) {
			synchronized (SYNC) {
				Log.d("IMAGE", "STORAGE LOAD");
				returnImage = photoStorage.get(id);
			}
		} else {
			Log.d("IMAGE", "SINGLE LOAD");
			returnImage = searchImage(this.context, id);
		}
		return returnImage;
	}

	/**
	 * Carregar Imagens dos Contatos
	 */
	private void loadImage() {
		if (contactsId != null) {
			for (Long id : contactsId) {
				// The map is never cleared between runs, so ids from an earlier list stay cached
				// alongside the new ones.
				photoStorage.put(id, searchImage(this.context, id));
			}
		}
	}

	/**
	 * Buscar Imagem
	 * 
	 * @param appContext
	 * @param contactId
	 */
	private Bitmap searchImage(Context appContext, long contactId) {
		Bitmap returnImage = null;
		try {
			Log.d("Image", "Passo 1");
			// Sources are tried in order and the first non-null Bitmap is kept; any Throwable ends
			// the chain and returns the result so far.
			returnImage = loadPhoto(appContext, contactId);

			if (returnImage == null) {
				// Errors from the raw-contact step are only logged, so step 3 still runs.
				try {
					Log.d("Image", "Passo 2");
					returnImage = loadFacebookAvatar(appContext, contactId);
				} catch (Exception e) {
					Log.d("Err Facebook Image", e.getMessage());
				} catch (Throwable t) {
					Log.d("Err Facebook Image", t.getMessage());
				}
			}

			if (returnImage == null) {
				Log.d("Image", "Passo 3");
				returnImage = getPhoto(appContext, contactId);
			}
		} catch (Throwable e) {
			// Ignorado: retorna o que foi obtido ate aqui
		}

		return returnImage;
	}

	// Foto que não esta no Contact, ou seja, Buscar do Facebook
	private Bitmap loadFacebookAvatar(Context appContext, long contactId) {

		String contactIdRawContactId = "contact_id = " + contactId;
		String[] fromColumns = new String[] { BaseColumns._ID };
		// The selection closes the provider's own parenthesis and appends a UNION ALL select from
		// view_raw_contacts, so the cursor can hold raw contact ids from both sources for this
		// contact.
		String where = contactIdRawContactId + ") UNION ALL SELECT "
				+ BaseColumns._ID + " FROM view_raw_contacts WHERE ("
				+ contactIdRawContactId;

		Cursor c = null;
		Cursor sec = null;
		try {
			c = appContext.getContentResolver().query(
					RawContacts.CONTENT_URI, fromColumns, where, null, null);

			if (c != null && c.moveToFirst()) {

				do {
					final long rawContactId = c.getLong(c
							.getColumnIndex(BaseColumns._ID));

					String[] projection = new String[] { ContactsContract.Data.DATA15 };
					Uri uri = ContactsContract.Data.CONTENT_URI;

					String contactRawContactId = ContactsContract.Contacts.Data.MIMETYPE
							+ "='vnd.android.cursor.item/photo'" + " AND "
							+ ContactsContract.Data.DATA15
							+ " IS NOT NULL" + " AND " + RawContacts.Data.RAW_CONTACT_ID
							+ " = " + rawContactId;

					where = contactRawContactId + ") UNION ALL SELECT "
							+ ContactsContract.Data.DATA15
							+ " FROM view_data WHERE ("
							+ ContactsContract.Data.DATA15
							+ " IS NOT NULL" + " AND "
							+ RawContacts.Data.RAW_CONTACT_ID + " = " + rawContactId;

					// Closes the cursor left by the previous raw contact before the next query
					// reuses sec.
					CloseUtil.CloseCursor(sec);
					sec = appContext.getContentResolver().query(uri, projection,
							where, null, null);
					if (sec != null && sec.moveToFirst()) {
						do {
							byte[] array = sec.getBlob(sec
									.getColumnIndex(ContactsContract.Data.DATA15));
							if (array != null) {
								// The first non-null blob is returned even if decoding gives null,
								// so later rows are not tried; the finally block still closes both
								// cursors.
								return BitmapFactory.decodeByteArray(array, 0,
										array.length, null);
							}
						} while (sec.moveToNext());
					}
				} while (c.moveToNext());
			}
		} finally {
			CloseUtil.CloseCursor(sec);
			CloseUtil.CloseCursor(c);
		}
		return null;
	}

	/**
	 * Buscar Foto pelo _ContactId
	 * 
	 * @param context
	 * @param _contactId
	 */
	private Bitmap getPhoto(Context context, Long _contactId) {

		Bitmap retornoFoto = null;
		Cursor cursor = null;

		try {

			String[] projection = new String[] { ContactsContract.Data.DATA15 };
			Uri uri = ContactsContract.Data.CONTENT_URI;
			String statePhoto = ContactsContract.Contacts.Data.MIMETYPE
					+ "='vnd.android.cursor.item/photo'" + " AND "
					+ ContactsContract.Data.CONTACT_ID + " = " + _contactId;

			cursor = context.getContentResolver().query(uri, projection,
					statePhoto, null, null);
			if (cursor != null && cursor.moveToFirst()) {

				do {
					// Column 0 is DATA15, the only projected column.
					byte[] array = cursor.getBlob(0);
					if (array != null) {
						retornoFoto = BitmapFactory.decodeByteArray(array, 0,
								array.length, null);
						// A blob that fails to decode is skipped and the next photo row is tried.
						if (retornoFoto != null) {
							return retornoFoto;
						}
					}
				} while (cursor.moveToNext());

			}
		} finally {
			CloseUtil.CloseCursor(cursor);
		}
		return null;
	}

	/**
	 * Obter Imagem pelo ID do Contato
	 * 
	 * @param appContext
	 * @param contactId
	 */
	private Bitmap loadPhoto(Context appContext, long contactId) {
		
		Uri contactUri = ContentUris.withAppendedId(
				ContactsContract.Contacts.CONTENT_URI, contactId);

		InputStream photoInput = null;
		try {
			photoInput = ContactsContract.Contacts
					.openContactPhotoInputStream(
							appContext.getContentResolver(), contactUri,
							true);
		} catch (Throwable e) {
			// Versoes antigas nao possuem o metodo com foto em alta resolucao
			photoInput = ContactsContract.Contacts
					.openContactPhotoInputStream(appContext.getContentResolver(),
							contactUri);
		}

		if (photoInput != null) {
			try {
				// The stream is closed after decoding, whether or not decoding succeeds.
				return BitmapFactory.decodeStream(photoInput);
			} finally {
				CloseUtil.CloseStream(photoInput);
			}
		} else {
			return null;
		}
	}
	
	/**
	 * @param contactsId the contactsId to set
	 */
	public void setContactsId(List<Long> contactsId) {
		// Keeps the caller's list reference; with a null list, loadImage caches nothing.
		this.contactsId = contactsId;
	}
}
