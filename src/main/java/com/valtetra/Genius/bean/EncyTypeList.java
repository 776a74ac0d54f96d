/*
 * Groups an id and a name with a list of Information items; the list starts null.
 */
package com.valtetra.Genius.bean;

import java.util.ArrayList;

public class EncyTypeList {
	public long id;
	public String name;
	public ArrayList<Information> informations;
}
