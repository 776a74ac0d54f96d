/*
 * Plain holder for a content string, collect and praise flags, and share data.
 */
package com.valtetra.Genius.bean;

public class InfoContent {
	public String content;
	public boolean isCollect;
	public ShareItem share;
	public boolean isPraise;
}
