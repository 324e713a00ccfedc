/*
 * Runnable that carries the two purchase flags unchanged to BaseActivity.onFullVersionPurchased,
 * so the call can be posted and run later.
 */
package com.mobile.bizo.tattoolibrary;

/**
 * Runs the full-version update of a purchase or unlock on the UI thread.
 */
final class PurchaseUiTask implements Runnable {
	
	private BaseActivity activity;
	private boolean unlockAllCalled;
	private boolean actuallyNewKey;
	
	PurchaseUiTask(BaseActivity activity, boolean unlockAllCalled, boolean actuallyNewKey) {
		this.activity = activity;
		this.unlockAllCalled = unlockAllCalled;
		this.actuallyNewKey = actuallyNewKey;
	}
	
	@Override
	public void run() {
		activity.onFullVersionPurchased(unlockAllCalled, actuallyNewKey);
	}
}
