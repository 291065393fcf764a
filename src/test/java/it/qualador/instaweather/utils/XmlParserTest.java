/*
 * Exercises XmlParser on literal XML strings and against the local server, which is started once
 * for the class. It covers reverse-geocoding XML into GeoCodeResult, observation XML into
 * Condizione, and the XML and JSON weather requests by coordinates. Each parse sets the completa
 * flag only when it got what it needs, so the failure cases check that the flag stays false.
 */
package it.qualador.instaweather.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.qualador.instaweather.Avvio;

@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

	@BeforeClass
	public static void server() throws Exception {
		// Runs once per class; Avvio.server() ignores a port already bound by an earlier test
		// class.
		Avvio.server();
	}

	private static Condizione punto(String lat, String lon) {
		Condizione condizione = new Condizione();
		condizione.setLat(lat);
		condizione.setLon(lon);
		return condizione;
	}

	@Test
	public void laProvinciaSiLeggeDalPrimoResult() {
		// Only the first Result is read; the second, with city Altro, leaves no trace.
		GeoCodeResult posizione = XmlParser.parseXmlProvince("<ResultSet><Found>1</Found><Result>\n"
				+ "<city>Roma</city><county>Roma</county><countycode>RM</countycode><country>Italy</country>"
				+ "<street>Via del Corso</street><postal></postal></Result><Result><city>Altro</city></Result></ResultSet>");
		assertTrue(posizione.isCompleta());
		assertEquals("Roma", posizione.getCity());
		assertEquals("Roma", posizione.getProvincia());
		assertEquals("RM", posizione.getProvinciaCode());
		assertEquals("Italy", posizione.getStateName());
		assertEquals("Via del Corso", posizione.getStreet());

		// An error reply, or text that is not XML, gives an incomplete result rather than an
		// exception.
		assertFalse(XmlParser.parseXmlProvince("<ResultSet><Error>1</Error></ResultSet>").isCompleta());
		assertFalse(XmlParser.parseXmlProvince("not xml").isCompleta());
	}

	@Test
	public void leCondizioniXmlConvertonoIlVentoInKmh() {
		Condizione condizione = new Condizione();
		XmlParser.parseCondizione("<current_observation><display_location><city>Roma</city><country_iso3166>IT</country_iso3166></display_location>"
				+ "<temp_c>21.5</temp_c><temp_f>70.7</temp_f><icon>nt_clear</icon><wind_mph>10</wind_mph><pressure_mb>1015</pressure_mb></current_observation>", condizione);
		assertTrue(condizione.isCompleta());
		assertEquals("21.5°", condizione.getGradiC());
		assertEquals("10 Mph", condizione.getVentoM());
		// Only wind_mph is in the input, so the km/h value is computed from it.
		assertEquals("16.1 Km/h", condizione.getVentoK());
		assertEquals("1015 mb", condizione.getPressione());
		// The city is stored upper-cased.
		assertEquals("ROMA", condizione.getCitta());
		// The country's ISO code fills provinciaCode.
		assertEquals("IT", condizione.getProvinciaCode());

		Condizione senzaLuogo = new Condizione();
		XmlParser.parseCondizione("<current_observation><temp_c>1</temp_c></current_observation>", senzaLuogo);
		// Without display_location the observation is not complete.
		assertFalse(senzaLuogo.isCompleta());
	}

	@Test
	public void laRichiestaXmlLeggeIlPuntoPiuVicino() {
		// The server answers with the nearest listed point.
		Condizione condizione = punto("48.8", "2.4");
		XmlParser.doMeteoRequestXml(condizione);
		assertTrue(condizione.isCompleta());
		assertEquals("PARIS", condizione.getCitta());
		assertEquals("rain", condizione.getIcona());
		assertEquals("12.4 Mph", condizione.getVentoM());
		assertEquals("19.9 Km/h", condizione.getVentoK());
	}

	@Test
	public void laRichiestaJsonTagliaIDecimali() {
		Condizione condizione = punto("41.9", "12.5");
		XmlParser.doMeteoRequestJson(condizione, false);
		assertTrue(condizione.isCompleta());
		// 21 and 71 with no decimals: the JSON request cuts them instead of showing them.
		assertEquals("21°", condizione.getGradiC());
		assertEquals("71°", condizione.getGradiF());
		assertEquals("10.0 Km/h", condizione.getVentoK());
		assertEquals("ROMA", condizione.getCitta());
	}

	@Test
	public void inDebugNessunaRichiestaEUnPuntoRifiutatoNonCompleta() {
		// Il server rifiuterebbe questo punto: in debug non lo si chiede
		Condizione debug = punto("nessuno", "");
		XmlParser.doMeteoRequestJson(debug, true);
		// The fixed debug values are used without looking at the coordinates.
		assertTrue(debug.isCompleta());
		assertEquals("10°", debug.getGradiC());
		assertEquals("fog", debug.getIcona());

		Condizione rifiutata = punto("nessuno", "");
		XmlParser.doMeteoRequestJson(rifiutata, false);
		// Rejected by the server: neither the JSON nor the XML request marks it complete.
		assertFalse(rifiutata.isCompleta());
		XmlParser.doMeteoRequestXml(rifiutata);
		assertFalse(rifiutata.isCompleta());
	}
}
