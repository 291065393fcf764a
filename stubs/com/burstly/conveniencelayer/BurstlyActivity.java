package com.burstly.conveniencelayer;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's activity base class: a plain Activity, since the SDK can't be had
 * here.
 */
public class BurstlyActivity extends Activity {
}
