/*
 * Ties an id and a face name to a drawable id. All three are set once in the constructor, and no
 * setters exist.
 */
package com.valtetra.Genius.bean;

public class FaceValue {
	private String faceName;
	private int DrawableID;
	private int id;
	public String getFaceName() {
		return faceName;
	}
	public int getDrawableID() {
		return DrawableID;
	}
	public int getId() {
		return id;
	}
	public FaceValue(int id,String faceName, int DrawableID) {
		this.id=id;
		this. faceName = faceName;
		this.DrawableID = DrawableID;
	}
	
}
