/*
 * One saved entry; CollectsAdapter shows its fields, and type also picks the screen opened.
 */
package com.valtetra.Genius.bean;

public class CollectsItem {
	public long id;
	public String title;
	public String time;
	public String type;
}
