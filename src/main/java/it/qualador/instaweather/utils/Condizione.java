/*
 * A plain holder for one weather reading and its place, with every value kept as a String. Most
 * text fields start as "", but lat and lon do not, so after the no-argument constructor they are
 * null until set. City, province code and state are upper-cased each time they are read, and the
 * stored text is left as given.
 */
package it.qualador.instaweather.utils;

public class Condizione {
	/**
	 * These have no initial value, unlike the fields below.
	 */
	private String lat;
	private String lon;
	private String gradiC = "";
	private String gradiF = "";
	private String icona = "";
	private String citta = "";
	private String provinciaCode="";
	private String stato = "";
	private String weather="";
	private String umidita="";
	private String altezzaAcqua="";
	private String ventoM="";
	private String ventoK="";
	private String windDir="";
	private String pressione="";
	/**
	 * Both flags start false. The full constructor is the only place that sets completa at
	 * creation.
	 */
	private boolean salvare = false;
	private boolean completa = false;
	
	public Condizione(){}
	
	/**
	 * The argument named provincia is stored as citta. Weather, humidity and wind fields stay ""
	 * and must be set one by one.
	 */
	public Condizione(String lat,String lon, String gradiC, String gradiF, String icona, String provincia, String stato, boolean completa){
		this.lat = lat;
		this.lon = lon;
		this.gradiC = gradiC;
		this.gradiF = gradiF;
		this.icona = icona;
		this.citta = provincia;
		this.stato = stato;
		this.completa = completa;
	}

	/**
	 * The upper-casing runs on every read. If setCitta has stored null, this call throws
	 * NullPointerException.
	 */
	public String getCitta() {
		return citta.toUpperCase();
	}
	
	public String getProvinciaCode() {
		return provinciaCode.toUpperCase();
	}

	public void setProvinciaCode(String provinciaCode) {
		this.provinciaCode = provinciaCode;
	}

	public void setCitta(String citta) {
		this.citta = citta;
	}

	public String getStato() {
		return stato.toUpperCase();
	}

	public void setStato(String stato) {
		this.stato = stato;
	}

	public boolean isCompleta() {
		return completa;
	}

	public void setCompleta(boolean completa) {
		this.completa = completa;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getGradiC() {
		return gradiC;
	}

	public void setGradiC(String gradiC) {
		this.gradiC = gradiC;
	}

	public String getGradiF() {
		return gradiF;
	}

	public void setGradiF(String gradiF) {
		this.gradiF = gradiF;
	}

	public String getIcona() {
		return icona;
	}

	public void setIcona(String icona) {
		this.icona = icona;
	}

	public boolean isSalvare() {
		return salvare;
	}

	public void setSalvare(boolean salvare) {
		this.salvare = salvare;
	}

	public void setWeather(String weather) {
		this.weather = weather;	
	}

	public String getWeather() {
		return weather;
	}

	public String getUmidita() {
		return umidita;
	}

	public void setUmidita(String umidita) {
		this.umidita = umidita;
	}

	public String getAltezzaAcqua() {
		return altezzaAcqua;
	}

	public void setAltezzaAcqua(String altezzaAcqua) {
		this.altezzaAcqua = altezzaAcqua;
	}

	public String getVentoM() {
		return ventoM;
	}

	public void setVentoM(String ventoM) {
		this.ventoM = ventoM;
	}

	public String getVentoK() {
		return ventoK;
	}

	public void setVentoK(String ventoK) {
		this.ventoK = ventoK;
	}

	public String getWindDir() {
		return windDir;
	}

	public void setWindDir(String windDir) {
		this.windDir = windDir;
	}

	public String getPressione() {
		return pressione;
	}

	public void setPressione(String pressione) {
		this.pressione = pressione;
	}
}
