/*
 * Plain holder pairing a type name and a type id with a channel id.
 */
package com.valtetra.Genius.bean;

public class InfoType {
	public String typeName;
	public long typeId;
	public int channelId;
}
