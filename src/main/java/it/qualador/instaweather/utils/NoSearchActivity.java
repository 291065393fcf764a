/*
 * An activity base that returns false from onSearchRequested, so search requests start nothing.
 */
package it.qualador.instaweather.utils;

import android.app.Activity;

public class NoSearchActivity extends Activity {
	@Override
	public boolean onSearchRequested() {
		return false;
	}
}
