/*
 * Opens valtetra.db at schema version 1 and creates its six tables the first time the file is
 * made.
 */
package com.valtetra.Genius.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database; the tables are the ones DatabaseUtil reads and writes.
 */
public class ValtetraDatabase extends SQLiteOpenHelper {

	public ValtetraDatabase(Context context) {
		super(context, "valtetra.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file does not exist yet, so a table added here
		// reaches an existing install only if the version goes up and onUpgrade creates it.
		db.execSQL("create table information_list(typeid integer, state integer, info_id integer,"
				+ " category_id integer, category_name text, channel_id integer, title text, abs text,"
				+ " source text, picaddress text, readnum integer, link_url text, publish_time text,"
				+ " comment_num integer)");
		db.execSQL("create table citys(category_id integer, category_name text)");
		db.execSQL("create table info_type(category_id integer, category_name text)");
		db.execSQL("create table ency_type(category_id integer, category_name text)");
		db.execSQL("create table info_hostory(info_key text)");
		db.execSQL("create table ency_hostory(ency_key text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
