/*
 * Plain holder pairing a system message's text with a link.
 */
package com.valtetra.Genius.bean;

public class SystemMessage{

	public String content;
	public String url;
}
