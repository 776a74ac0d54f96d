/*
 * Carries a success flag together with the hint text that goes with it.
 */
package com.valtetra.Genius.bean;

public class HintMessage {
	public boolean isSuccess;
	public String hintString;
	public HintMessage(boolean isSuccess, String hintString) {
		this.isSuccess = isSuccess;
		this.hintString = hintString;
	}
}
