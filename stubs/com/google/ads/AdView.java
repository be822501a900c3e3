/*
 * Stand-in for the ad SDK's banner view (com.google.ads.AdView), which can't be had here. It is a
 * plain grey box of the banner's size: it fetches and shows no ad.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setLayoutParams(new ViewGroup.LayoutParams((int) (adSize.width * density),
				(int) (adSize.height * density)));
		setBackgroundColor(Color.LTGRAY);
	}

	public void loadAd(AdRequest request) {
	}

	/**
	 * Frees nothing, unlike the SDK's AdView, whose destroy releases the ad.
	 */
	public void destroy() {
	}
}
