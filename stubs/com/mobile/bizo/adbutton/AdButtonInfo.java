// Stand-in for the maker's ad-button library: the app an ad button promotes.
package com.mobile.bizo.adbutton;

public class AdButtonInfo {
	private String url;

	public AdButtonInfo(String url) {
		this.url = url;
	}

	/**
	 * The page the button opens.
	 */
	public String getUrl() {
		return url;
	}
}
