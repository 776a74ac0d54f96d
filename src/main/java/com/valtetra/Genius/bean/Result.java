/*
 * Plain holder of an int result code and a message string.
 */
package com.valtetra.Genius.bean;

public class Result {
	public int result;
	public String msg;
}
