/*
 * Plain holder for a share's title, web link, description and picture address.
 */
package com.valtetra.Genius.bean;

public class ShareItem {

	public String title;
	public String webUrl;
	public String describe;
	public String pictrueAddress;
}
