/*
 * Lists contacts' old and new phone numbers with a tick box per row and runs the number changes on
 * background threads. Each button or menu action shows a progress dialog and starts one Runnable,
 * which ends by posting a message to handler; the handler cancels the dialog and either installs
 * the loaded list or shows a done toast. The static phones list is shared: LoadThread supplies it,
 * the adapter renders it, ToChange writes its change flags and ChangeThread reads them, so a load
 * must come before executing changes.
 */
package com.zenmevio.android.novesp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.QuickContactBadge;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.zenmevio.android.novesp.R;
import com.zenmevio.android.novesp.bean.ContactItem;
import com.zenmevio.android.novesp.bean.ContactPhone;
import com.zenmevio.android.novesp.data.NextelCorrection;
import com.zenmevio.android.novesp.data.PeopleStorage;
import com.zenmevio.android.novesp.data.PhoneData;
import com.zenmevio.android.vcmlibrary.util.CloseUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

	private TextView descSoft;
	private CheckBox ckSP;
	private Button btnLoad;
	private Button btnExecute;
	private ListView listPeople;
	private PeopleAdapter peopleAdapter;
	/**
	 * These are static, so they outlive a recreated activity. LoadThread hands the new list over
	 * in message 1, and the handler swaps it in on the main thread and refreshes the adapter.
	 */
	private static List<ContactPhone> phones = new ArrayList<ContactPhone>();
	/**
	 * Holds the dialog from the latest showDialog call; every message the handler receives cancels
	 * it, so a worker is started only after its dialog is shown.
	 */
	private static ProgressDialog dialog;
	private GoogleAnalyticsTracker tracker;
	private AdView adView;

	/**
	 * Bound to the main thread, which owns the views, so workers post here instead of touching the
	 * adapter. Message 1 carries the loaded list in obj, while 2 (contacts or SMS changed) and 3
	 * (Nextel correction) show the same done toast.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.cancel();
			switch (msg.what) {

			case 1:
				// Swapping the reference leaves the previous list untouched for any worker still
				// iterating it; the cast relies on LoadThread putting a List of ContactPhone in
				// obj.
				phones = (List<ContactPhone>) msg.obj;
				peopleAdapter.notifyDataSetChanged();
				break;

			case 2:
				Toast.makeText(
						getApplicationContext(),
						MainActivity.this.getResources().getString(
								R.string.done), Toast.LENGTH_LONG).show();
				break;
				
			case 3:
				Toast.makeText(
						getApplicationContext(),
						MainActivity.this.getResources().getString(
								R.string.done), Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		this.tracker = GoogleAnalyticsTracker.getInstance();
		// The session started here with a dispatch period of 300 is stopped in onDestroy.
		this.tracker.startNewSession("UA-00000000-0", 300, this);

		this.adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

		LinearLayout layout = (LinearLayout) findViewById(R.id.adMobLayout);
		// The banner is attached only when the layout has the ad container, but the ad is
		// requested either way.
		if (layout != null) {
			layout.addView(this.adView);
		}
		// Initiate a generic request to load it with an ad
		this.adView.loadAd(new AdRequest());

		initComponents();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.menuZENMEVIO:			
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDev"));
		    // These flags keep the store page from staying in the back stack or surviving a task
		    // reset.
		    marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
		                    Intent.FLAG_ACTIVITY_NO_HISTORY);
		    startActivity(marketIntent);
			break;
			
		case R.id.menuBackNextel:			
			showDialogProcess();
			new Thread(new NextelCorrectionThread()).start();
			break;

        default:
        	break;
		}
        // Every item, known or not, is reported as handled.
        return true;
	}

	/**
	 * Each of the three buttons gets a listener that starts one worker thread; the list is bound
	 * to the adapter reading the static phones list.
	 */
	private void initComponents() {

		descSoft = (TextView) findViewById(R.id.descSoft);
		ckSP = (CheckBox) findViewById(R.id.ckSP);
		listPeople = (ListView) findViewById(R.id.listPeople);
		
		btnExecute = (Button) findViewById(R.id.btnExecute);
		btnExecute.setOnClickListener(new ExecuteListener());

		btnLoad = (Button) findViewById(R.id.btnLoad);
		btnLoad.setOnClickListener(new SearchListener());

		findViewById(R.id.btnAdjustSms).setOnClickListener(new AdjustSmsListner());
		peopleAdapter = new PeopleAdapter();
		listPeople.setAdapter(peopleAdapter);
	}

	/**
	 * Both dialog helpers show an indeterminate dialog with the same title; only the message
	 * differs, the process text for changes and the wait text for loading.
	 */
	private void showDialogProcess() {
		dialog = ProgressDialog.show(
				this,
				this.getResources().getString(R.string.wait_title),
				this.getResources().getString(R.string.wait_executin), true);
	}

	private void showDialogSearch() {
		dialog = ProgressDialog.show(
				this,
				this.getResources().getString(R.string.wait_title),
				this.getResources().getString(R.string.wait), true);
	}

	private class SearchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showDialogSearch();
			new Thread(new LoadThread()).start();
		}
	}
	
	private class ExecuteListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showDialogProcess();
			new Thread(new ChangeThread()).start();
		}
	}
	
	private class AdjustSmsListner implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showDialogProcess();
			new Thread(new ChangeSmsThread()).start();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.tracker.stopSession();
		adView.destroy();
	}

	/**
	 * Reads the checkbox state from this worker thread to configure PeopleStorage, builds the list
	 * with the application context and posts it as message 1.
	 */
	class LoadThread implements Runnable {
		public void run() {
			PeopleStorage storage = new PeopleStorage(ckSP.isChecked());
			Message msg = new Message();
			msg.obj = storage
					.refresh(MainActivity.this.getApplicationContext());
			msg.what = 1;
			msg.setData(new Bundle());
			// The 1 ms delay only queues the result; the shown list stays until the handler
			// swaps in the new one.
			handler.sendMessageDelayed(msg, 1);		
		}
	}
	
	/**
	 * Passes the same checkbox setting to NextelCorrection, then posts message 3 to cancel the
	 * dialog and show the toast.
	 */
	class NextelCorrectionThread implements Runnable {
		public void run() {
			NextelCorrection c = new NextelCorrection(MainActivity.this
					.getApplicationContext(), ckSP.isChecked());
			c.change();
			Message msg = new Message();
			msg.what = 3;
			msg.setData(new Bundle());
			handler.sendMessageDelayed(msg, 1);		
		}
	}
	
	/**
	 * Updates only rows whose box is ticked, one provider batch per phone; before any load the
	 * list is empty and only message 2 is sent.
	 */
	class ChangeThread implements Runnable {
		public void run() {
			for (ContactPhone p : phones) {
				if (p.isChange()) {
					PhoneData.update(
							MainActivity.this.getApplicationContext(), p);
				}
			}
			Message msg = new Message();
			msg.what = 2;
			msg.setData(new Bundle());
			handler.sendMessageDelayed(msg, 1);
		}
	}
	
	/**
	 * Calls PhoneData.updateSms, then posts the same message 2 as ChangeThread.
	 */
	class ChangeSmsThread implements Runnable {
		public void run() {
			PhoneData.updateSms(MainActivity.this
					.getApplicationContext());			
			Message msg = new Message();
			msg.what = 2;
			msg.setData(new Bundle());
			handler.sendMessageDelayed(msg, 1);
		}
	}

	/**
	 * getItem and getItemId return fixed values, so rows are addressed only by position in the
	 * static phones list.
	 */
	public class PeopleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return phones.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContactPhone phone = phones.get(position);
			ContactItem contact = phone.getContact();
			// Each call inflates a new row and ignores convertView, so every row gets its own
			// badge and listener.
			View lineView = getLayoutInflater().inflate(
					R.layout.contact_line, null);

			Uri contactUri = ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, contact.getId());
			// A contact without a photo yields a null stream, and then no bitmap is set on the
			// badge.
			InputStream input = null;
			try {
				input = ContactsContract.Contacts.openContactPhotoInputStream(
						getApplicationContext().getContentResolver(),
						contactUri, true);
			} catch (Throwable e) {
				// Older platforms lack the high-resolution overload
				input = ContactsContract.Contacts.openContactPhotoInputStream(
						getApplicationContext().getContentResolver(),
						contactUri);
			}

			QuickContactBadge contactBadge = (QuickContactBadge) lineView
					.findViewById(R.id.badgeContact);
			contactBadge.assignContactUri(contactUri);
			contactBadge.setMode(ContactsContract.QuickContact.MODE_LARGE);
			if (input != null) {
				try {
					contactBadge.setImageBitmap(BitmapFactory.decodeStream(input));
				} finally {
					CloseUtil.CloseStream(input);
				}
			}

			TextView txtName = (TextView) lineView.findViewById(R.id.txtName);
			txtName.setText(contact.getName());

			TextView txtOldPhone = (TextView) lineView
					.findViewById(R.id.txtOldPhone);
			txtOldPhone.setText(phone.getOldPhone());

			TextView txtNewPhone = (TextView) lineView
					.findViewById(R.id.txtNewPhone);
			txtNewPhone.setText(phone.getNewPhone());

			CheckBox chChange = (CheckBox) lineView
					.findViewById(R.id.ckChange);
			// The state is set before the listener is attached, so restoring a row's tick does not
			// call into ToChange.
			chChange.setChecked(phone.isChange());
			chChange.setOnCheckedChangeListener(new ToChange(position));

			return lineView;
		}

	}

	/**
	 * Keeps the row's position, not the phone, so a tap flags whatever entry sits at that index in
	 * the current static list.
	 */
	private class ToChange implements CompoundButton.OnCheckedChangeListener {

		private int position;

		public ToChange(int position) {
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			ContactPhone phone = phones.get(this.position);
			phone.setChange(isChecked);
		}
	}

}
