/*
 * Public fields for one comment: its text, time and id, and the author's name, id and photo
 * address.
 */
package com.valtetra.Genius.bean;

public class Comment {
	public String addTime;
	public long id;
	public String content;
	public String photoAddress;
	public String userName;
	public long userId;
}
