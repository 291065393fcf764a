package it.qualador.instaweather;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import it.qualador.camweather.R;

/**
 * Asks to rate the app (unlocks layer 6) or to like its page (unlocks layer 7). The flags go to
 * the default preferences as RATED and LIKED, which Elabora reads on resume.
 */
public class RateDialog extends Dialog implements OnClickListener {
	private final static String PAGINA_FACEBOOK = "http://www.facebook.com/CamWeather";
	private Context context;

	/**
	 * cancelabile tells whether Back may close the dialog.
	 */
	public RateDialog(Context context, boolean cancelabile) {
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rate_dialog);
		setCancelable(cancelabile);
		findViewById(R.id.rate_ok).setOnClickListener(this);
		findViewById(R.id.rate_ko).setOnClickListener(this);
		findViewById(R.id.rate_like).setOnClickListener(this);
	}

	public void setMessage(String messaggio) {
		((TextView) findViewById(R.id.rate_message_uno)).setText(messaggio);
	}

	public void rimuoviLike() {
		findViewById(R.id.rate_like).setVisibility(View.GONE);
	}

	//Toglie Rate e No thanks
	public void rimuoviPulsanti() {
		findViewById(R.id.rate_ok).setVisibility(View.GONE);
		findViewById(R.id.rate_ko).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rate_ok:
				apri("market://details?id=" + context.getPackageName(), "RATED");
				break;
			case R.id.rate_like:
				apri(PAGINA_FACEBOOK, "LIKED");
				break;
		}
		dismiss();
	}

	private void apri(String indirizzo, String chiave) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(chiave, true).commit();
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(indirizzo)));
	}
}
