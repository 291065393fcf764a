package it.qualador.camweather;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
