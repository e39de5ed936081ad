/*
 * Pairs a list position with a View; the view has a getter and a setter, while the position is set
 * only through the two-argument constructor.
 */
package com.obnenia.app.model;

import android.view.View;

public class NevigatorViewItem {
	private int pos;
	private View v;
	
	public NevigatorViewItem(){
		
	}
	
	public NevigatorViewItem( int pos, View v) {
		this.v = v;
		this.pos = pos;
	}

	public View getViewItem() {
		return v;
	}

	public void setViewItem(View v) {
		this.v = v;
	}
}
