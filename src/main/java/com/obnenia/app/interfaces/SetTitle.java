package com.obnenia.app.interfaces;

/**
 * Callback to set a custom title.
 * <b>setTitle</b> method is called when a custom title should be shown.
 */
public interface SetTitle {

	/*
	 * Sets the given title.
	 */
	public void setTitle(String topics);

}
