/*
 * These static helpers check whether the device has a usable network. When it does not, they ask
 * the user through a dialog that cannot be dismissed with the back button. The dialog either opens
 * the system settings screen or closes the calling activity.
 */
package it.qualador.instaweather.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.util.Log;

import it.qualador.camweather.R;

public class ControlloConnessione {

	public static boolean controllaConnessione(final Activity activity){
		ConnectivityManager conMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null when there is no default network, so the null test
		// must come first. The method is called three times, and each call fetches the network
		// state again.
		if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) { 
			return true;
		}
		return false;
	}

	/**
	 * On "Yes", the system settings open and the activity stays alive. On "No", the dialog is
	 * dismissed and the activity is finished.
	 */
	public static void lanciaNotifica(final Activity activity){
		Log.e("NetworkInfo", "Connessione non disponibile. Lancio l'avviso...");
		DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(which){
				case DialogInterface.BUTTON_POSITIVE:
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					activity.startActivity(intent);
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					// "No" button clicked
					dialog.dismiss();
					activity.finish();
				}
			}

		};
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Add the buttons
		builder.setMessage("Internet connection not available.\nOpen network settings?");
        builder.setPositiveButton("Yes", dialogListener);
        builder.setNegativeButton("No", dialogListener);
        
        //Imposta titolo e campi
        builder.setTitle("Settings");
        builder.setIcon(R.drawable.settings);
        // With cancelling turned off, the user must choose one of the two buttons.
        builder.setCancelable(false);
        
        // Create and show the AlertDialog object
        builder.show();
	}
}
