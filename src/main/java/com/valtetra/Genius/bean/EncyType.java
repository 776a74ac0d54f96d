/*
 * Pairs a type name with a category id, as plain fields with no behaviour.
 */
package com.valtetra.Genius.bean;

public class EncyType {
	public String typeName;
	public long category_id;
}
