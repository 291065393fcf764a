package com.burstly.conveniencelayer;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's banner, which would fill the view with the given id: it shows no ad.
 */
public class BurstlyBanner {

	public BurstlyBanner(Activity activity, int contenitore) {
	}

	public void showAd() {
	}
}
