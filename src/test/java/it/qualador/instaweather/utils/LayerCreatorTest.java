/*
 * Calls each of LayerCreator's seven style builders directly on a plain grey bitmap. The weather
 * comes from the debug request and the place from fixed XML. The tests check that dark and light
 * versions differ, that an unknown icon still draws, and that the input photo is left unchanged. A
 * second test sets the default locale to Italian to check the day and month names and the time
 * format. The locale saved at construction is restored after every test.
 */
package it.qualador.instaweather.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LayerCreatorTest {
	/**
	 * Captured when the test object is built, before any test changes it, so ripristina can
	 * restore it.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void ripristina() {
		Locale.setDefault(locale);
	}

	private static Bitmap layer(int quale, Bitmap foto, boolean isDark, String icona) {
		Context context = RuntimeEnvironment.getApplication();
		Condizione condizione = new Condizione();
		// Debug mode fills condizione without contacting any server.
		XmlParser.doMeteoRequestJson(condizione, true);
		condizione.setIcona(icona);
		GeoCodeResult posizione = XmlParser.parseXmlProvince("<ResultSet><Result><city>Roma</city><county>Roma</county><countycode>RM</countycode><country>Italy</country><street>Via del Corso</street></Result></ResultSet>");
		// Dark goes with Fahrenheit and mph and light with Celsius and km/h, so one flag flips all
		// three.
		boolean isC = !isDark, isK = !isDark;
		switch (quale) {
			case 1: return LayerCreator.getPrimoLayer(context, foto, condizione, posizione, isDark, isC, isK, false);
			case 2: return LayerCreator.getSecondoLayer(context, foto, condizione, posizione, isDark, isC, isK, false);
			case 3: return LayerCreator.getTerzoLayer(context, foto, condizione, posizione, isDark, isC, isK, false);
			case 4: return LayerCreator.getQuartoLayer(context, foto, condizione, posizione, isDark, isC, isK, false);
			case 5: return LayerCreator.getQuintoLayer(context, foto, condizione, posizione, isDark, isC, isK, false);
			case 6: return LayerCreator.getSestoLayer(context, foto, condizione, posizione, isDark, isC, isK, false);
			// Any other number, 7 here, gives the seventh style.
			default: return LayerCreator.getSettimoLayer(context, foto, condizione, posizione, isDark, isC, isK, false);
		}
	}

	@Test
	public void ogniStileHaUnaVersioneScuraInFahrenheitEMph() {
		Bitmap foto = Bitmap.createBitmap(960, 1280, Bitmap.Config.ARGB_8888);
		foto.eraseColor(Color.GRAY);
		for (int quale = 1; quale <= 7; quale++) {
			Bitmap scuro = layer(quale, foto, true, "fog");
			assertFalse(scuro.sameAs(foto));
			// The dark version must differ from the light version of the same style.
			assertFalse(scuro.sameAs(layer(quale, foto, false, "fog")));
			// Una condizione senza icona si disegna senza
			assertFalse(layer(quale, foto, false, "tornado").sameAs(foto));
		}
		// La foto ricevuta resta intatta
		assertEquals(Color.GRAY, foto.getPixel(5, 1275));
	}

	@Test
	public void giornoMeseEOraNellaLinguaDelTelefono() {
		Locale.setDefault(Locale.ITALY);
		// The capitalised Italian weekday name is expected.
		assertEquals("Lunedì", LayerCreator.sayDayName(new GregorianCalendar(2024, 0, 1).getTime()));
		// The month is the current one, so the expected value comes from the same pattern and
		// locale rather than a fixed string.
		assertEquals(new SimpleDateFormat("MMMM", Locale.ITALY).format(new Date()), LayerCreator.getMonth());
		// Two-digit hours and minutes, e.g. "09:05".
		assertTrue(LayerCreator.getOrario().matches("\\d{2}:\\d{2}"));
	}
}
