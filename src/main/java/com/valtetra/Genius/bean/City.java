/*
 * Holder for a city's numeric id and title, filled by assigning the public fields.
 */
package com.valtetra.Genius.bean;

public class City {
	public int id;
	public String title;
	public City() {
		
	}
}
