/*
 * Holds the TutorialPart enum; the private constructor blocks any instances.
 */
package com.mobile.bizo.tattoolibrary;

/**
 * The tutorial is shown in two parts; the texts come from UnlockStore.
 */
public final class TutorialManager {
	
	public static enum TutorialPart {
		FIRST,
		SECOND
	}
	
	private TutorialManager() {
	}
}
