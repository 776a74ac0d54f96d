/*
 * Pairs a bitmap with two integers: info_num is fixed at construction, while num and the bitmap
 * can be replaced through setters; getters expose all three.
 */
package com.valtetra.Genius.bean;

import android.graphics.Bitmap;

public class BitmapInformation {
	private int num,info_num;
	private Bitmap bitmap;
	public void setNum(int num) {
		this.num = num;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public BitmapInformation(int info_num, int num, Bitmap bitmap) {
		this.info_num = info_num;
		this.num = num;
		this.bitmap = bitmap;
	}
	public int getInfo_num() {
		return info_num;
	}
	public int getNum() {
		return num;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
}
