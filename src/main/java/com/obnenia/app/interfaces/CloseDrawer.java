package com.obnenia.app.interfaces;

/**
 * Listener for closing the drawer; {@link #onCloseDrawer} is called when the drawer should be closed.
 *
 */
public interface CloseDrawer {
	/**
	 * Called whenever the drawer should be closed.
	 */
	public void onCloseDrawer();
}
