/*
 * Associates a category id with its list of Information items through getters and setters.
 */
package com.valtetra.Genius.bean;

import java.util.ArrayList;

public class InfoTypeInformations {

	private long CATEGORY_ID;
	/**
	 * The constructor replaces this empty list with its argument, so passing null leaves
	 * informations null.
	 */
	private ArrayList<Information> informations=new ArrayList<Information>();
	public  InfoTypeInformations(long ID,ArrayList<Information> informations){
		this.CATEGORY_ID=ID;
		this.informations=informations;
	}
	public long getCATEGORY_ID() {
		return CATEGORY_ID;
	}
	public void setCATEGORY_ID(long cATEGORY_ID) {
		CATEGORY_ID = cATEGORY_ID;
	}
	/**
	 * Returns the held list itself, so changes made by the caller show up here.
	 */
	public ArrayList<Information> getInformations() {
		return informations;
	}
	public void setInformations(ArrayList<Information> informations) {
		this.informations = informations;
	}
}
