/*
 * Drives MainActivity under Robolectric, with PhoneProvider serving the contacts, sms and mms-sms
 * authorities. Each test seeds contacts or messages through the resolver, starts the activity from
 * its launcher intent and clicks a button or menu item. It then waits in finishWork for the
 * progress dialog to close before reading back list rows or stored numbers and addresses.
 */
package com.zenmevio.android.novesp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.PhoneProvider;
import com.android.providers.PhotoFileProvider;
import com.google.ads.AdView;
import com.zenmevio.android.novesp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");

	private ContentResolver resolver;

	@Before
	public void registerProviders() {
		// Set up again before every test so each test's resolver finds a provider for all three
		// authorities.
		Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(PhoneProvider.class, "sms");
		Robolectric.setupContentProvider(PhoneProvider.class, "mms-sms");
		this.resolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	private ActivityController<MainActivity> start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zenmevio.android.novesp");
		// Fails if the launcher entry does not point at MainActivity, so the screen tested is the
		// one a user opens.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup();
	}

	private long contact(String name, String number) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		// Insert returns the table URI with the new row id appended, so its last segment is the
		// contact id.
		long id = Long.parseLong(this.resolver.insert(ContactsContract.Contacts.CONTENT_URI, values)
				.getLastPathSegment());
		values = new ContentValues();
		values.put(Phone.CONTACT_ID, id);
		values.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, number);
		this.resolver.insert(ContactsContract.Data.CONTENT_URI, values);
		return id;
	}

	private String number(long contactId) {
		Cursor cursor = this.resolver.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?",
				new String[] { String.valueOf(contactId) }, null);
		cursor.moveToFirst();
		String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
		cursor.close();
		return number;
	}

	private void sms(long threadId, String address) {
		ContentValues values = new ContentValues();
		values.put("thread_id", threadId);
		values.put("address", address);
		values.put("body", "oi");
		this.resolver.insert(SMS_INBOX, values);
	}

	private String smsAddress(long threadId) {
		Cursor cursor = this.resolver.query(SMS_INBOX, null, "thread_id = ?",
				new String[] { String.valueOf(threadId) }, null);
		cursor.moveToFirst();
		String address = cursor.getString(cursor.getColumnIndex("address"));
		cursor.close();
		return address;
	}

	/** Lets the worker thread end and its delayed message reach the handler. */
	private void finishWork() throws InterruptedException {
		// Takes the dialog shown last, so this must follow the click that opens the progress
		// dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		// At most 2000 rounds of a 5 ms sleep, about 10 s; each round also moves the paused main
		// looper 1 ms so messages posted with a delay fall due.
		for (int i = 0; i < 2000 && dialog.isShowing(); i++) {
			Thread.sleep(5);
			ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		}
		assertFalse(dialog.isShowing());
	}

	private ListView load(MainActivity activity) throws InterruptedException {
		activity.findViewById(R.id.btnLoad).performClick();
		finishWork();
		return (ListView) activity.findViewById(R.id.listPeople);
	}

	private String row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row view from its current data.
		View line = list.getAdapter().getView(position, null, list);
		// Joins name, old number, new number and the tick into one string, for example "Ana
		// 8765-4321 > 98765-4321 true".
		return ((TextView) line.findViewById(R.id.txtName)).getText() + " "
				+ ((TextView) line.findViewById(R.id.txtOldPhone)).getText() + " > "
				+ ((TextView) line.findViewById(R.id.txtNewPhone)).getText() + " "
				+ ((CheckBox) line.findViewById(R.id.ckChange)).isChecked();
	}

	@Test
	public void launchOpensMainScreen() {
		ActivityController<MainActivity> controller = start();
		MainActivity activity = controller.get();
		assertEquals(activity.getString(R.string.desc_soft),
				((TextView) activity.findViewById(R.id.descSoft)).getText().toString());
		assertEquals("São Paulo", ((TextView) activity.findViewById(R.id.ckSP)).getText().toString());
		assertEquals(activity.getString(R.string.btn_adjust_sms),
				((TextView) activity.findViewById(R.id.btnAdjustSms)).getText().toString());
		LinearLayout ads = (LinearLayout) activity.findViewById(R.id.adMobLayout);
		assertTrue(ads.getChildAt(0) instanceof AdView);
		controller.pause().stop().destroy();
	}

	@Test
	public void loadListsSaoPauloNumbersTickedFirst() throws Exception {
		contact("Ana", "8765-4321");
		contact("Bruno", "(11) 3222-1234");
		contact("Carla", "(21) 8765-4321");
		contact("Davi", "+55 11 7123-4567");
		contact("Eva", "(11) 98765-4321");
		MainActivity activity = start().get();
		// Ticking São Paulo makes numbers with no area code, like Ana's, count as local.
		activity.findViewById(R.id.ckSP).performClick();
		ListView list = load(activity);
		// Carla's code 21 and Eva's number, which already has nine digits, are left out, so five
		// contacts give three rows.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Ana 8765-4321 > 98765-4321 true", row(list, 0));
		assertEquals("Davi +55 11 7123-4567 > +55 11 97123-4567 true", row(list, 1));
		// Bruno's 3222 landline gets a proposed number but is unticked, and so sorts after both
		// ticked rows.
		assertEquals("Bruno (11) 3222-1234 > (11) 93222-1234 false", row(list, 2));
	}

	@Test
	public void reloadKeepsTheShownListUntilItsMessageIsHandled() throws Exception {
		contact("Ana", "(11) 8765-4321");
		MainActivity activity = start().get();
		ListView list = load(activity);
		contact("Bruno", "(11) 7123-4567");
		// run() on the test thread reloads at once, but the new list reaches the adapter only
		// through a message to the main looper, which has not run yet.
		activity.new LoadThread().run();
		// A layout makes ListView compare its item count with the adapter's and throw if the data
		// changed without a notification, so this shows the list on screen is untouched.
		list.layout(0, 0, 480, 800);
		assertEquals(1, list.getAdapter().getCount());
		// Advancing the looper 1 ms delivers the message, and the adapter now holds both contacts.
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void listRowsCloseTheirPhotoFiles() throws Exception {
		// Registering this provider now replaces the plain stub for the contacts authority, so row
		// photos come from openAssetFile.
		Robolectric.setupContentProvider(PhotoFileProvider.class, ContactsContract.AUTHORITY);
		contact("Ana", "(11) 8765-4321");
		row(load(start().get()), 0);
		// The descriptor stays valid until it is closed, so false shows the row released the photo
		// file.
		assertFalse(PhotoFileProvider.opened.getFileDescriptor().valid());
	}

	@Test
	public void eightDigitNumbersNeedSaoPauloTicked() throws Exception {
		// Without São Paulo ticked, Ana's number, which has no area code, is skipped, while
		// Bruno's, with 11, is listed.
		contact("Ana", "8765-4321");
		contact("Bruno", "(11) 8765-4321");
		ListView list = load(start().get());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Bruno (11) 8765-4321 > (11) 98765-4321 true", row(list, 0));
	}

	@Test
	public void loadWithoutContactsGivesEmptyList() throws Exception {
		assertEquals(0, load(start().get()).getAdapter().getCount());
	}

	@Test
	public void executeWritesOnlyTickedNumbers() throws Exception {
		long ana = contact("Ana", "(11) 8765-4321");
		long bruno = contact("Bruno", "(11) 7123-4567");
		long carla = contact("Carla", "(11) 3222-1234");
		MainActivity activity = start().get();
		ListView list = load(activity);
		ListAdapter adapter = list.getAdapter();
		// Position 1 is Bruno's ticked cell, between Ana's and Carla's unticked landline; the
		// click unticks it, so only Ana's number is written.
		adapter.getView(1, null, list).findViewById(R.id.ckChange).performClick();
		activity.findViewById(R.id.btnExecute).performClick();
		finishWork();
		assertEquals("(11) 98765-4321", number(ana));
		assertEquals("(11) 7123-4567", number(bruno));
		assertEquals("(11) 3222-1234", number(carla));
		assertEquals(activity.getString(R.string.done), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adjustSmsAddsNinthDigitToSaoPauloCells() throws Exception {
		sms(1, "+55 11 8765-4321");
		sms(2, "(11) 3222-1234");
		sms(3, "(21) 8765-4321");
		sms(4, "(11) 98765-4321");
		MainActivity activity = start().get();
		activity.findViewById(R.id.btnAdjustSms).performClick();
		finishWork();
		// Only the São Paulo cell address gains the 9; the landline, the code-21 number and the
		// one that already has nine digits stay.
		assertEquals("+55 11 98765-4321", smsAddress(1));
		assertEquals("(11) 3222-1234", smsAddress(2));
		assertEquals("(21) 8765-4321", smsAddress(3));
		assertEquals("(11) 98765-4321", smsAddress(4));
		assertEquals(activity.getString(R.string.done), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backNextelDropsNinthDigit() throws Exception {
		long nextel = contact("Ana", "(11) 97000-1234");
		long landline = contact("Bruno", "(11) 93222-1234");
		long cell = contact("Carla", "(11) 98765-4321");
		long local = contact("Davi", "97001-1234");
		MainActivity activity = start().get();
		// São Paulo is ticked, so Davi's number without an area code is handled too.
		activity.findViewById(R.id.ckSP).performClick();
		shadowOf(activity).clickMenuItem(R.id.menuBackNextel);
		finishWork();
		// The 97000 and 97001 numbers and the 93222 landline lose the 9, while the 98765 cell
		// keeps it.
		assertEquals("(11) 7000-1234", number(nextel));
		assertEquals("(11) 3222-1234", number(landline));
		assertEquals("(11) 98765-4321", number(cell));
		assertEquals("7001-1234", number(local));
		assertEquals(activity.getString(R.string.done), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storeMenuStartsStorePage() {
		MainActivity activity = start().get();
		shadowOf(activity).clickMenuItem(R.id.menuZENMEVIO);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=ExampleDev",
				intent.getDataString());
	}
}
