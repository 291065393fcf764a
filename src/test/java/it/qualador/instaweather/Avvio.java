package it.qualador.instaweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import it.qualador.camweather.R;
import it.qualador.instaweather.utils.Condizione;
import it.qualador.instaweather.utils.GeoCodeResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;

import server.ServerMeteo;

/**
 * Drives the app as a user does: the stand-in server, the launcher, the camera's photo, Elabora.
 * Background tasks run when sfondo() is called, then the main looper.
 */
public final class Avvio {
	final static int LARGHEZZA = 960, ALTEZZA = 1280;
	private final PausedExecutorService esecutore = new PausedExecutorService();

	Avvio() throws IOException {
		server();
		ShadowPausedAsyncTask.overrideExecutor(esecutore);
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
	}

	/**
	 * The device's media scanner, which Android asks for a content Uri when an app of target SDK
	 * below 30 hands the camera a file Uri: here the file Uri itself.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle scansione = new Bundle();
			scansione.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return scansione;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** The stand-in weather and geocoding server on 127.0.0.1:80, where stubs/hosts points them. */
	public static void server() throws IOException {
		try {
			ServerMeteo.avvia(80, "stubs/server/luoghi.csv");
		} catch (BindException e) {
			// già avviato da un test precedente
		}
	}

	void sfondo() {
		shadowOf(Looper.getMainLooper()).idle();
		esecutore.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The launcher, started at the given location (none when null), with its fetch done. */
	MainActivity lancia(Location posizione) {
		MainActivity.condizione = new Condizione();
		MainActivity.posizioneYahoo = new GeoCodeResult();
		if (posizione != null) {
			LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
			shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, posizione);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		sfondo();
		return main;
	}

	static Location punto(double lat, double lon) {
		Location posizione = new Location(LocationManager.GPS_PROVIDER);
		posizione.setLatitude(lat);
		posizione.setLongitude(lon);
		return posizione;
	}

	ActivityController<Elabora> scatta(MainActivity main) throws IOException {
		return scatta(main, LARGHEZZA, ALTEZZA);
	}

	/** Takes a grey photo through the camera app and opens Elabora on it, its first render done. */
	ActivityController<Elabora> scatta(MainActivity main, int larghezza, int altezza) throws IOException {
		main.findViewById(R.id.scatta).performClick();
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		Bitmap foto = Bitmap.createBitmap(larghezza, altezza, Bitmap.Config.ARGB_8888);
		foto.eraseColor(Color.GRAY);
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			foto.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		ActivityController<Elabora> elabora = Robolectric.buildActivity(Elabora.class, shadowOf(main).getNextStartedActivity()).setup();
		sfondo();
		return elabora;
	}

	static Bitmap mostrata(Activity activity, int id) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
	}

	/** Taps the view and lets what it starts run. */
	Bitmap tocca(Activity activity, int id) {
		activity.findViewById(id).performClick();
		sfondo();
		return mostrata(activity, R.id.da_elaborare);
	}
}
