/*
 * Holds an ad's link target and picture address, both set by the constructor.
 */
package com.valtetra.Genius.bean;

public class AD {
	public String linkAddress;
	public String picAddress;
	public AD(String linkAddress, String picAddress) {
		this.linkAddress = linkAddress;
		this.picAddress = picAddress;
	}
}
