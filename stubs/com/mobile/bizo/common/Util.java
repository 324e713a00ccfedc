// Stand-in for the maker's common library: small math helpers and the server setting.
package com.mobile.bizo.common;

public final class Util {

	private Util() {}

	public static double log2(double value) {
		return Math.log(value) / Math.log(2);
	}

	/**
	 * The base url of the server the libraries download from: the system property
	 * tattoo.server.url, the same setting the app reads, by default this machine.
	 */
	public static String getServerUrl() {
		return System.getProperty("tattoo.server.url", "http://127.0.0.1:8642/");
	}
}
