/*
 * Compares sort letters as plain strings, except that "#" sorts after every other value and two
 * "#" entries compare as equal.
 */
package com.valtetra.Genius.bean;

import java.util.Comparator;

/**
 * Orders SortModels by their sort letter, A to Z, with "#" last.
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		if (o1.getSortLetters().equals("#")) {
			return o2.getSortLetters().equals("#") ? 0 : 1;
		}
		if (o2.getSortLetters().equals("#")) {
			return -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
