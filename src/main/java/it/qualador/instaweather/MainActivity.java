/*
 * Sets up static state that other screens share: the typeface and the photo folder, which is
 * created if absent. It also wires two buttons: one hands the camera a file named by the current
 * time in that folder, and the other shows the about dialog. When the camera replies with success,
 * the same path goes to Elabora as the "image_path" extra. The connectivity check decides between
 * starting the background fetch and showing the notice. The fetch writes into the static
 * condizione and posizioneYahoo, so readers see filled values only after it finishes.
 */
package it.qualador.instaweather;

import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import it.qualador.camweather.R;
import it.qualador.instaweather.utils.Condizione;
import it.qualador.instaweather.utils.ControlloConnessione;
import it.qualador.instaweather.utils.GeoCodeResult;
import it.qualador.instaweather.utils.NoSearchActivity;
import it.qualador.instaweather.utils.XmlParser;

import java.io.File;

/**
 * Launcher. When online it fetches the weather and the place of the device's last known location
 * in the background, for Elabora to read; the camera app takes the photo that Elabora decorates.
 */
public class MainActivity extends NoSearchActivity {
	public static Typeface tf;
	// Where the camera writes the photos and Elabora saves the decorated ones; ends in "/"
	public static String FOLDER;
	/**
	 * The fetch fills this object in place through its setters, so a reference taken earlier still
	 * sees the weather once it arrives.
	 */
	public static Condizione condizione = new Condizione();
	/**
	 * Unlike condizione, the fetch replaces this object with the parser's result, so a reference
	 * taken before the fetch ends keeps the old, empty one.
	 */
	public static GeoCodeResult posizioneYahoo = new GeoCodeResult();
	/**
	 * Request code checked in onActivityResult, so only the camera's reply opens Elabora.
	 */
	private final static int SCATTO = 1;
	/**
	 * Set on each tap just before the camera starts and read when it returns; the path is held
	 * only in this field.
	 */
	private String fotoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_screen);
		tf = Typeface.createFromAsset(getAssets(), "CaviarDreamsBold.ttf");
		FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CamWeather/";
		new File(FOLDER).mkdirs();

		findViewById(R.id.scatta).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current time in milliseconds names the file, so successive shots get
				// distinct names in FOLDER.
				fotoPath = FOLDER + String.valueOf(System.currentTimeMillis()) + ".jpg";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full-size picture to this file instead of returning it in
				// the result intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fotoPath)));
				startActivityForResult(intent, SCATTO);
			}
		});
		findViewById(R.id.main_info).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new AboutDialog(MainActivity.this).show();
			}
		});

		// Without a connection no fetch starts, so condizione and posizioneYahoo keep whatever
		// they already held.
		if (ControlloConnessione.controllaConnessione(this)) {
			new Localizzatore().execute();
		} else {
			ControlloConnessione.lanciaNotifica(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled shot, or any result other than RESULT_OK, leaves the user on this screen.
		if (requestCode == SCATTO && resultCode == RESULT_OK) {
			Intent intent = new Intent(this, Elabora.class);
			intent.putExtra("image_path", fotoPath);
			startActivity(intent);
		}
	}

	/**
	 * Fills condizione with the weather and posizioneYahoo with the place of the last known
	 * location. Without a location nothing is fetched and both flags stay unset.
	 */
	private class Localizzatore extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
			// A GPS fix is preferred; the network provider is asked only when GPS has none.
			Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location == null) {
				// With no location, neither request runs and both objects stay unfilled.
				return null;
			}
			condizione.setLat(String.valueOf(location.getLatitude()));
			condizione.setLon(String.valueOf(location.getLongitude()));
			// Fills condizione in place; Elabora.DEBUG is passed through to the parser unchanged.
			XmlParser.doMeteoRequestJson(condizione, Elabora.DEBUG);
			try {
				// The reverse lookup uses the coordinates as stored in condizione, latitude first,
				// then longitude.
				String request = "http://where.yahooapis.com/geocode?q=" + condizione.getLat() + "," + condizione.getLon() + "&gflags=R&appid=YOUR_YAHOO_APP_ID";
				HttpClient client = new DefaultHttpClient();
				HttpResponse responseGet = client.execute(new HttpGet(request));
				posizioneYahoo = XmlParser.parseXmlProvince(EntityUtils.toString(responseGet.getEntity()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
