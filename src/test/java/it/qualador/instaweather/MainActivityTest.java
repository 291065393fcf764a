/*
 * Tests of the launcher through Avvio, which starts the local weather and geocoding server and
 * runs background tasks on demand. They cover what the start-up fetch stores in MainActivity's
 * static objects, the no-connection prompt with both of its answers, how a photo shot with the
 * camera reaches Elabora and is scaled, the about dialog, and the search key.
 */
package it.qualador.instaweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import it.qualador.camweather.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private Avvio avvio;

	@Before
	public void prepara() throws Exception {
		avvio = new Avvio();
	}

	@Test
	public void lAvvioPrendeMeteoELuogoDelPuntoPiuVicino() {
		// 45.50, 9.25 is not itself a listed place; the server answers with its nearest one,
		// Milano.
		avvio.lancia(Avvio.punto(45.50, 9.25));

		assertTrue(MainActivity.condizione.isCompleta());
		// Whole degrees only: the JSON request cuts the decimals.
		assertEquals("9°", MainActivity.condizione.getGradiC());
		assertEquals("fog", MainActivity.condizione.getIcona());
		assertEquals("3.0 Km/h", MainActivity.condizione.getVentoK());
		assertTrue(MainActivity.posizioneYahoo.isCompleta());
		assertEquals("Milano", MainActivity.posizioneYahoo.getCity());
		assertEquals("MI", MainActivity.posizioneYahoo.getProvinciaCode());
		assertEquals("Piazza del Duomo", MainActivity.posizioneYahoo.getStreet());
	}

	@Test
	public void senzaConnessioneSiChiedeDiAprireLeImpostazioni() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the connection check fail, so onCreate shows the prompt
		// instead of fetching.
		shadowOf(cm).setActiveNetworkInfo(null);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog avviso = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Internet connection not available.\nOpen network settings?", shadowOf(avviso).getMessage().toString());
		// Yes opens the system settings and keeps the launcher open.
		avviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		avvio.sfondo();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
		assertFalse(main.isFinishing());

		// A second launcher, so the prompt can be answered No this time.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		avvio.sfondo();
		// No closes the launcher; since no fetch started, the weather stays incomplete.
		assertTrue(main.isFinishing());
		assertFalse(MainActivity.condizione.isCompleta());
	}

	@Test
	public void laFotoScattataSiApreConIlPrimoLayer() throws Exception {
		MainActivity main = avvio.lancia(Avvio.punto(41.9, 12.5));
		// Una foto larga il doppio dello schermo si apre ridotta alla sua larghezza
		Elabora elabora = avvio.scatta(main, 2 * Avvio.LARGHEZZA, 2 * Avvio.ALTEZZA).get();

		Bitmap foto = BitmapFactory.decodeFile(elabora.getIntent().getStringExtra("image_path"));
		assertTrue(elabora.getIntent().getStringExtra("image_path").startsWith(MainActivity.FOLDER));
		Bitmap mostrata = Avvio.mostrata(elabora, R.id.da_elaborare);
		assertEquals(Avvio.LARGHEZZA, mostrata.getWidth());
		// La barra in basso copre la foto
		assertNotEquals(foto.getPixel(5, 2 * Avvio.ALTEZZA - 5), mostrata.getPixel(5, Avvio.ALTEZZA - 5));
		// The photo's row ALTEZZA maps to shown row ALTEZZA/2: with the 2× photo, pixel (5, 1280)
		// lands at (5, 640), above the bar.
		assertEquals(foto.getPixel(5, Avvio.ALTEZZA), mostrata.getPixel(5, Avvio.ALTEZZA / 2));
	}

	@Test
	public void aboutMostraLaVersione() {
		MainActivity main = avvio.lancia(null);
		main.findViewById(R.id.main_info).performClick();

		AboutDialog about = (AboutDialog) ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertEquals("V1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
	}

	@Test
	public void ilTastoCercaNonFaNulla() {
		// The test expects false, so the search key opens nothing on this screen.
		assertFalse(avvio.lancia(null).onSearchRequested());
	}
}
