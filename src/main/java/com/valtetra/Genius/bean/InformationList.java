/*
 * Pairs an id with a list of Information items that starts empty.
 */
package com.valtetra.Genius.bean;

import java.util.ArrayList;

public class InformationList {
	public long id;
	public ArrayList<Information> lists=new ArrayList<Information>();

}
