/*
 * Robolectric tests of the photo-editing screen, driven through Avvio: each opens the launcher at
 * a point or at none, takes a grey photo and opens Elabora on it. They check the rendered bitmap
 * after each style tap and how the locked styles depend on the rating flags. They also cover the
 * saved settings, saving and sharing on Next, what is ignored while a render is pending, and what
 * happens when weather arrives late or never. Background work runs only when sfondo() is called,
 * which lets a test act in the middle of a render.
 */
package it.qualador.instaweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import it.qualador.camweather.R;
import it.qualador.instaweather.utils.Condizione;
import it.qualador.instaweather.utils.XmlParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ElaboraTest {
	private Avvio avvio;
	private ActivityController<Elabora> controller;
	private Elabora elabora;

	@Before
	public void prepara() throws Exception {
		// A fresh Avvio for each test points AsyncTask at a paused executor, so renders and
		// fetches run only inside sfondo().
		avvio = new Avvio();
	}

	private void apri() throws Exception {
		// The server answers 41.9, 12.5 with ROMA, so Elabora opens with full weather and place.
		controller = avvio.scatta(avvio.lancia(Avvio.punto(41.9, 12.5)));
		elabora = controller.get();
	}

	@Test
	public void gliStiliDaDueACinqueMostranoOgnunoUnaFotoDiversa() throws Exception {
		apri();
		List<Bitmap> mostrate = new ArrayList<>();
		// The first style, drawn on opening, is the baseline every later style must differ from.
		mostrate.add(Avvio.mostrata(elabora, R.id.da_elaborare));
		for (int id : new int[] {R.id.layer_item_2, R.id.layer_item_3, R.id.layer_item_4, R.id.layer_item_5}) {
			Bitmap nuova = avvio.tocca(elabora, id);
			for (Bitmap vecchia : mostrate) {
				// Each new bitmap is compared with every earlier one, not just the previous, so
				// any two styles that draw alike fail the test.
				assertFalse(nuova.sameAs(vecchia));
			}
			mostrate.add(nuova);
		}
	}

	@Test
	public void gliStiliSeiESetteSiSbloccanoConVotoELike() throws Exception {
		apri();
		SharedPreferences preferenze = PreferenceManager.getDefaultSharedPreferences(elabora);
		// Switching to style 3 first gives a known bitmap to compare the locked taps against.
		Bitmap terzo = avvio.tocca(elabora, R.id.layer_item_3);

		// Senza voto: il dialogo, nessun disegno; "No thanks" chiude senza sbloccare
		assertSame(terzo, avvio.tocca(elabora, R.id.layer_item_6));
		Dialog voto = ShadowDialog.getLatestDialog();
		// The rating prompt hides the like button.
		assertEquals(View.GONE, voto.findViewById(R.id.rate_like).getVisibility());
		voto.findViewById(R.id.rate_ko).performClick();
		assertFalse(voto.isShowing());
		// No thanks dismisses the dialog without writing RATED.
		assertFalse(preferenze.getBoolean("RATED", false));
		// Resta lo stile tre: il primo si ridisegna
		Bitmap primo = avvio.tocca(elabora, R.id.layer_item_1);
		assertFalse(primo.sameAs(terzo));

		avvio.tocca(elabora, R.id.layer_item_6);
		voto = ShadowDialog.getLatestDialog();
		voto.findViewById(R.id.rate_ok).performClick();
		// Rate opens the store page for the app's package; the flag is committed before that
		// activity starts.
		assertEquals(Uri.parse("market://details?id=it.qualador.camweather"), shadowOf(elabora).getNextStartedActivity().getData());
		assertTrue(preferenze.getBoolean("RATED", false));

		// With RATED set, style 7 still needs LIKED, so the same bitmap object stays shown.
		assertSame(primo, avvio.tocca(elabora, R.id.layer_item_7));
		Dialog like = ShadowDialog.getLatestDialog();
		// Each locked tap builds a new dialog rather than reusing the earlier one.
		assertNotSame(voto, like);
		// The like prompt hides the rate button.
		assertEquals(View.GONE, like.findViewById(R.id.rate_ok).getVisibility());
		like.findViewById(R.id.rate_like).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(elabora).getNextStartedActivity().getAction());
		assertTrue(preferenze.getBoolean("LIKED", false));

		// Elabora reads the flags on resume, so a pause and resume is needed before the unlocked
		// thumbnails appear.
		controller.pause().resume();
		assertEquals(R.drawable.tokyo, shadowOf(((ImageView) elabora.findViewById(R.id.imageView6)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.berlin, shadowOf(((ImageView) elabora.findViewById(R.id.imageView7)).getDrawable()).getCreatedFromResId());
		Bitmap sesto = avvio.tocca(elabora, R.id.layer_item_6);
		assertFalse(sesto.sameAs(primo));
		// Once both flags are set, styles 6 and 7 render and differ from each other.
		assertFalse(avvio.tocca(elabora, R.id.layer_item_7).sameAs(sesto));
	}

	@Test
	public void leImpostazioniSiSalvanoERidisegnano() throws Exception {
		apri();
		// Red channel of a mid-height pixel: the photo's plain grey, untouched by the bottom bar.
		int grigio = Color.red(Avvio.mostrata(elabora, R.id.da_elaborare).getPixel(5, Avvio.ALTEZZA / 2));
		// Il velo chiaro della barra scurisce la foto
		assertTrue(Color.red(Avvio.mostrata(elabora, R.id.da_elaborare).getPixel(5, Avvio.ALTEZZA - 5)) < grigio);

		elabora.findViewById(R.id.elabora_settings).performClick();
		Dialog impostazioni = ShadowDialog.getLatestDialog();
		// Each click flips one setting: the dark bar, Fahrenheit, mph and watermark off.
		for (int id : new int[] {R.id.settings_lc_black, R.id.settings_temp_f, R.id.settings_wind_m, R.id.settings_wm}) {
			impostazioni.findViewById(id).performClick();
		}
		impostazioni.dismiss();
		// Lets the redraw that the changes queued run before any pixel is read.
		avvio.sfondo();

		SharedPreferences settaggi = elabora.getSharedPreferences("settaggi", Context.MODE_PRIVATE);
		assertTrue(settaggi.getBoolean("isDark", false));
		// isC and isK are read with true as the default, so false proves a value was written.
		assertFalse(settaggi.getBoolean("isC", true));
		assertFalse(settaggi.getBoolean("isK", true));
		assertFalse(settaggi.getBoolean("isWaterMarkOn", true));
		// Quello scuro la schiarisce
		assertTrue(Color.red(Avvio.mostrata(elabora, R.id.da_elaborare).getPixel(5, Avvio.ALTEZZA - 5)) > grigio);
	}

	@Test
	public void avantiSalvaIlJpegEloCondivide() throws Exception {
		apri();
		Bitmap mostrata = Avvio.mostrata(elabora, R.id.da_elaborare);
		elabora.findViewById(R.id.elabora_next).performClick();

		Intent condividi = shadowOf(elabora).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), condividi.getComponent().getClassName());
		File salvata = new File(condividi.getStringExtra("image_path"));
		// The saved copy goes into the shared photo folder.
		assertEquals(new File(MainActivity.FOLDER), salvata.getParentFile());
		BitmapFactory.Options opzioni = new BitmapFactory.Options();
		opzioni.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(salvata.getPath(), opzioni);
		assertEquals("image/jpeg", opzioni.outMimeType);
		// Only the bounds are decoded; a width equal to the shown bitmap's means the rendered
		// image was saved at its displayed size.
		assertEquals(mostrata.getWidth(), opzioni.outWidth);

		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, condividi).setup().get();
		assertNotNull(Avvio.mostrata(share, R.id.share_foto));
		share.findViewById(R.id.share_others).performClick();
		Intent scelta = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, scelta.getAction());
		Intent invio = scelta.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, invio.getAction());
		assertEquals("image/jpeg", invio.getType());
		// The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, and its stream is the same
		// file that was saved.
		assertEquals(Uri.fromFile(salvata), invio.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void duranteIlDisegnoAvantiEGliStiliBloccatiNonRispondono() throws Exception {
		apri();
		// Drops the starts left over from opening, so only starts from this test are seen.
		shadowOf(elabora).clearNextStartedActivities();
		// Lo stile due si sta disegnando
		elabora.findViewById(R.id.layer_item_2).performClick();
		elabora.findViewById(R.id.elabora_next).performClick();
		// Without sfondo() the style-2 render stays pending, so Next and locked style 6 start
		// nothing and open no dialog.
		elabora.findViewById(R.id.layer_item_6).performClick();
		assertNull(shadowOf(elabora).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());

		// Once the render finishes, Next responds again.
		avvio.sfondo();
		elabora.findViewById(R.id.elabora_next).performClick();
		assertNotNull(shadowOf(elabora).getNextStartedActivity());
	}

	@Test
	public void ilLuogoPrimaDelMeteoNonFermaLAttesa() throws Exception {
		// No location, so the launcher's fetch fills nothing and the test sets the place by hand.
		MainActivity main = avvio.lancia(null);
		MainActivity.posizioneYahoo.setCity("Roma");
		MainActivity.posizioneYahoo.setCompleta(true);
		// Il meteo arriva due secondi dopo il luogo
		Condizione condizione = MainActivity.condizione;
		// In debug the request fills condizione without asking the server; here that happens on
		// another thread two seconds later, while Elabora is already waiting.
		Executors.newSingleThreadScheduledExecutor().schedule(() -> XmlParser.doMeteoRequestJson(condizione, true), 2, TimeUnit.SECONDS);
		elabora = avvio.scatta(main).get();

		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// No alert and no finish: the wait went on after the place arrived, until the weather
		// came.
		assertFalse(elabora.isFinishing());
	}

	@Test
	public void senzaMeteoDopoLAttesaSiAvvisaESiChiude() throws Exception {
		// Nessuna posizione nota: nulla da chiedere ai servizi
		elabora = avvio.scatta(avvio.lancia(null)).get();

		// With neither weather nor place, Elabora gives up after its wait and shows this alert.
		AlertDialog avviso = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Weather informations currently not available. Retry later.", shadowOf(avviso).getMessage().toString());
		avviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		avvio.sfondo();
		// OK on the alert closes Elabora.
		assertTrue(elabora.isFinishing());
	}
}
