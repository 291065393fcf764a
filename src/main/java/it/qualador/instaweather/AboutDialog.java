/*
 * Shows a dialog with no title whose version label uses a font loaded from the app's assets and
 * reads "V" followed by the installed package's versionName.
 */
package it.qualador.instaweather;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.view.Window;
import android.widget.TextView;

import it.qualador.camweather.R;

public class AboutDialog extends Dialog{
	private Context context;
	public AboutDialog(Context context) {
		super(context);
		this.context=context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_dialog);
		TextView appVersion=(TextView)findViewById(R.id.app_version);
		Typeface tf=Typeface.createFromAsset(context.getAssets(), "CaviarDreamsBold.ttf");
		appVersion.setTypeface(tf);
		    try {
			      // Flags 0 asks for no extra package data, and if the lookup throws
			      // NameNotFoundException, the label keeps whatever text the layout gives it.
			      PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
			      String versionName = pinfo.versionName;
			      appVersion.setText("V"+versionName);
			    }
			    catch (PackageManager.NameNotFoundException e) {
				      e.printStackTrace();
				    }
	}

}
