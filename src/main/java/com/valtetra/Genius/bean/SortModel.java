/*
 * Holds only fields and their accessors, with no logic; getSortLetters returns null until
 * setSortLetters is called.
 */
package com.valtetra.Genius.bean;

/**
 * A city row of the city list: name, id and the letter it is sorted and grouped under.
 */
public class SortModel {
	private String name;
	private int id;
	/**
	 * The value PinyinComparator compares; "#" goes after all letters.
	 */
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
