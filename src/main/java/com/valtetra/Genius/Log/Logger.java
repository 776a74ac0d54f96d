/*
 * Declares a logging contract that mirrors the android.util.Log levels d, e, i, v and w. Each
 * level has a form with a Throwable and one without, and each returns an int as Log's methods do.
 */
package com.valtetra.Genius.Log;

public interface Logger {

	public int d(String TAG, String MSG);

	public int e(String TAG, String MSG);

	public int i(String TAG, String MSG);

	public int v(String TAG, String MSG);

	public int w(String TAG, String MSG);

	public int d(String TAG, String MSG, Throwable tr);

	public int e(String TAG, String MSG, Throwable tr);

	public int i(String TAG, String MSG, Throwable tr);

	public int v(String TAG, String MSG, Throwable tr);

	public int w(String TAG, String MSG, Throwable tr);

}
