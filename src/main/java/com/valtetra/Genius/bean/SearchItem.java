/*
 * Pairs a search title with its id, both set by the constructor; the fields are also public.
 */
package com.valtetra.Genius.bean;

/**
 * 搜索
 */
public class SearchItem{

	public String title;
	public long id;
	
	public String getTitle() {
		return title;
	}
	public long getId() {
		return id;
	}
	
	public SearchItem(String title,long id ) {
		this.title = title;
		this.id=id;
	}

	
}
