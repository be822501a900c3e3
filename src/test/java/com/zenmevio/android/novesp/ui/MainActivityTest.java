package com.zenmevio.android.novesp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;
import com.zenmevio.android.novesp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zenmevio.android.novesp");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup();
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
	public void storeMenuStartsStorePage() {
		MainActivity activity = start().get();
		shadowOf(activity).clickMenuItem(R.id.menuZENMEVIO);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=ExampleDev",
				intent.getDataString());
	}
}
