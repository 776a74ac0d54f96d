/*
 * Plain data record for one item, with no behaviour. EncyAdapter reads id, title, picAddress,
 * abstractContent and linkAddress from it and overwrites abstractContent.
 */
package com.valtetra.Genius.bean;

/**
 * 资讯item
 */
public class Information {
	public long id;
	public String title;
	public String picAddress;
	public String abstractContent;
	public String source;
	public String publishTime;
	public int readNum;
	public int commendNum;//评论数
	public long categoryId;
	public String categoryName;
	public int label;
	public int channelId;
	public String linkAddress;
	public int typeId;
	
}
