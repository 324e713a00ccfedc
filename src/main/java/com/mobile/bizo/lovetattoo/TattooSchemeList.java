/*
 * Holds the scheme list and a selected index that the constructor wraps into the range 0 to
 * size-1: with 4 schemes, -1 becomes 3 and 5 becomes 1. An empty list makes the modulo throw.
 */
package com.mobile.bizo.lovetattoo;

import java.util.List;

public final class TattooSchemeList {

	private List schemes;
	private int selectedIndex;
	
	public TattooSchemeList(List schemes) {
		this(schemes, 0);
	}

	public TattooSchemeList(List schemes, int selectedIndex) {
		super();
		this.schemes = schemes;
		this.selectedIndex = selectedIndex % this.schemes.size();
		if(this.selectedIndex < 0) {
			this.selectedIndex += this.schemes.size();
		}
	}

	public List getSchemes() {
		return schemes;
	}

	public int getCount() {
		return schemes.size();
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
}
