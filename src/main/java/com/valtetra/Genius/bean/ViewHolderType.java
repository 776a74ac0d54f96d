/*
 * Bundles a position, a creation flag and a view so they travel together.
 */
package com.valtetra.Genius.bean;

import android.view.View;

public class ViewHolderType{
	public int position;
	public boolean isCreate;
	public View v;
	public ViewHolderType(int position,boolean isCreate,View v){
		this.position=position;
		this.isCreate=isCreate;
		this.v=v;
	}
}
