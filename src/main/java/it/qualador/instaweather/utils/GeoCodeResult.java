/*
 * A plain holder passed from the geocoding parser to the screens; setters store values exactly as
 * given.
 */
package it.qualador.instaweather.utils;

/**
 * One reverse-geocoding result, kept as strings. Every field starts as "", so the getters never
 * return null unless a setter passes null.
 */
public class GeoCodeResult {
	private String provincia = "";
	private String cap = "";
	private String stato = "";
	private String city = "";
	private String woeid = "";
	/**
	 * A short code kept beside the name in provincia; the parser's tests expect "RM" here for
	 * "Roma".
	 */
	private String provinciaCode = "";
	private String stateName = "";
	private String street = "";
	private String postal = "";
	/**
	 * Stays false until a setter changes it; callers check it to tell a filled result from the
	 * empty default.
	 */
	private boolean completa = false;

	public String getProvincia() {
		return provincia;
	}

	public void setProvincia(String provincia) {
		this.provincia = provincia;
	}

	public void setCap(String cap) {
		this.cap = cap;
	}

	public void setStato(String stato) {
		this.stato = stato;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setWoeid(String woeid) {
		this.woeid = woeid;
	}

	public String getProvinciaCode() {
		return provinciaCode;
	}

	public void setProvinciaCode(String provinciaCode) {
		this.provinciaCode = provinciaCode;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setPostal(String postal) {
		this.postal = postal;
	}

	public boolean isCompleta() {
		return completa;
	}

	public void setCompleta(boolean completa) {
		this.completa = completa;
	}
}
