/*
 * Keeps the app's local SQLite copy of server data: information items by category and channel, the
 * city list, the information and encyclopedia category lists, and two search-history tables. The
 * city and information category lists are refreshed by deleting rows with a positive category_id
 * and inserting the new list. Every list table is read back whole into bean lists. Each history
 * table acts as a newest-first list. A save first reads the current history, then drops a repeated
 * key or, once 50 keys are held, the oldest one before inserting. A get reverses the order the
 * query returns rows in.
 */
package com.valtetra.Genius.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valtetra.Genius.bean.City;
import com.valtetra.Genius.bean.EncyType;
import com.valtetra.Genius.bean.InfoType;
import com.valtetra.Genius.bean.Information;
import com.valtetra.Genius.db.ValtetraDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static helpers that each open a new ValtetraDatabase and close it before returning. Most are
 * synchronized on the class so two of them never run at once. saveEncyHostory, getInfoHostory and
 * getEncyHostory are not synchronized.
 */
public class DatabaseUtil {
	
	/**
	 * Upsert keyed on the (info id, channelId) pair. A matching row is updated in place,
	 * otherwise one row is inserted, so this method never adds a second row for an item.
	 */
	public synchronized static void saveInformationToDataBase(Information info, Context context) {
		ValtetraDatabase database = new  ValtetraDatabase(context);
		SQLiteDatabase db = database.getWritableDatabase();
		SQLiteDatabase check_db =database.getReadableDatabase();

		//查询数据库中是否已经有数据，如果有则更新
		Cursor cursor = check_db.query("information_list", null, "info_id = ? and channel_id = ?", 
				new String[]{String.valueOf(info.id),String.valueOf(info.channelId)}, null, null, null);
		//没有数据则插入
		if(cursor.getCount()>0) {
			// The update rewrites the stored fields but leaves category_id and channel_id as first
			// stored, and sets info_id to its own value. Example: saving item 7 on channel 2 twice
			// leaves one row, holding the second call's title, read count and so on.
			db.execSQL("update information_list set typeid=?,state=?,info_id=?,category_name=?,title=?,abs=?," +
					"source=?,picaddress=?,readnum=?,link_url=?,publish_time=?,comment_num=? where info_id=? and channel_id=?",
					new Object[]{info.typeId,info.label,info.id,info.categoryName,info.title,info.abstractContent,
					info.source,info.picAddress,info.readNum,info.linkAddress,info.publishTime,info.commendNum,
					info.id,info.channelId});
		}else {
			// Only this insert writes category_id, so an item stays filed under the category it
			// was first saved with, even if a later save carries another one.
			db.execSQL("insert into information_list(typeid,state,info_id,category_id,category_name,channel_id,title,abs,"
					+ "source,picaddress,readnum,link_url,publish_time,comment_num)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)", 
					new Object[]{info.typeId,info.label,info.id,info.categoryId,info.categoryName,
					info.channelId,info.title,info.abstractContent,info.source,info.picAddress,
					info.readNum,info.linkAddress,info.publishTime,info.commendNum});
		}
		// The cursor is closed before the handles it came from, and the helper is closed last.
		cursor.close();
		check_db.close();
		db.close();
		database.close();
	}
	
	/**
	 * A category_id of 0 returns every stored row of any channel and ignores channel_id. Any other
	 * value returns only rows matching both category_id and channel_id. The result is an empty
	 * list when nothing matches.
	 */
	public synchronized static ArrayList<Information> readInformationFromDatabase(long category_id,int channel_id, Context context) {
		ArrayList<Information> mInformations = new ArrayList<Information>();
		Information information = null;
		ValtetraDatabase database = new  ValtetraDatabase(context);
		SQLiteDatabase db = database.getReadableDatabase();
		Cursor cursor;
		
		if(category_id==0) {
			//为0时查询全部资讯
			cursor = db.query("information_list",new String[]{"typeid","state","info_id","category_id",
					"category_name","channel_id","typeid","title","abs","source","picaddress","readnum",
					"link_url","publish_time","comment_num"}, null, null, null, null, null);
		}else {
			cursor = db.query("information_list", null, "category_id = ? and channel_id = ?", 
					new String[]{String.valueOf(category_id),String.valueOf(channel_id)}, null, null, null);
		}
		
		// Columns are found by name, so the projection order of the category 0 query does not
		// matter. typeid appears twice in that projection, but both copies hold the same value.
		while(cursor.moveToNext()) {
			information =  new Information();
			information.typeId = cursor.getInt(cursor.getColumnIndex("typeid"));
			information.id = cursor.getLong(cursor.getColumnIndex("info_id"));
			information.categoryId = cursor.getLong(cursor.getColumnIndex("category_id"));
			information.categoryName = cursor.getString(cursor.getColumnIndex("category_name"));
			information.channelId = cursor.getInt(cursor.getColumnIndex("channel_id"));
			// The state column is read into label, the inverse of saveInformationToDataBase, which
			// stores label into state.
			information.label = cursor.getInt(cursor.getColumnIndex("state"));
			information.title = cursor.getString(cursor.getColumnIndex("title"));
			information.abstractContent = cursor.getString(cursor.getColumnIndex("abs"));
			information.source = cursor.getString(cursor.getColumnIndex("source"));
			information.picAddress = cursor.getString(cursor.getColumnIndex("picaddress"));
			information.readNum = cursor.getInt(cursor.getColumnIndex("readnum"));
			information.commendNum = cursor.getInt(cursor.getColumnIndex("comment_num"));
			information.linkAddress = cursor.getString(cursor.getColumnIndex("link_url"));
			information.publishTime = cursor.getString(cursor.getColumnIndex("publish_time"));
			mInformations.add(information);
			Log.e("", "category_id= "+information.categoryId);
		}
		cursor.close();
		db.close();
		database.close();
		return mInformations;
	}
	
	//将城市名称和城市id保存到database中
	public synchronized static void saveCitys(ArrayList<City> citys, Context context) {
		// Rows with category_id above 0 are cleared, then the given cities are inserted in list
		// order. Rows with an id of 0 or less survive every refresh, and an empty list leaves only
		// those rows.
		ValtetraDatabase database = new  ValtetraDatabase(context);
		SQLiteDatabase db = database.getWritableDatabase();
		
		db.execSQL("delete from citys where category_id>0");
		for (int i=0; i<citys.size(); i++) {
			db.execSQL("insert into citys(category_id,category_name) values(?,?)", 
					new Object[]{citys.get(i).id,citys.get(i).title});
		}

		db.close();
		database.close();
	}
	
	/*
	 * 将资讯的分类信息保存到数据库
	 */
	public synchronized static void saveInformationType(ArrayList<InfoType> mTypes , Context context) {
		ValtetraDatabase database = new  ValtetraDatabase(context);
		SQLiteDatabase db = database.getWritableDatabase();
		
		// This uses the same positive-id filter as DeleteInformationTypes, so rows with
		// category_id 0 or below are kept here too.
		db.execSQL("delete from info_type where category_id>0");
		for (int i=0; i<mTypes.size(); i++) {
			db.execSQL("insert into info_type(category_id,category_name) values(?,?)", 
					new Object[]{mTypes.get(i).typeId,mTypes.get(i).typeName});
		}
		
		db.close();
		database.close();
	}
	
	//将百科分类保存到本地数据库
	public synchronized static void saveEncyType(HashMap<String, EncyType> hashMap, Context context) {
		// Inserts one row for each of the eight fixed names, in array order, taking the id and
		// name from the map entry under that name. Nothing is deleted first; clearing old rows is
		// left to DeleteEncyTypes.
		SQLiteDatabase db = null;
		ValtetraDatabase database = new  ValtetraDatabase(context);
		String[] names = {"名人","陶瓷","大理石","家具","灯具","地板","卫浴","木门"};

		for(int i=0; i<names.length; i++) {
			// Repeated calls return the helper's already-open database, so the single close after
			// the loop covers it.
			db = database.getWritableDatabase();
			db.execSQL("insert into ency_type(category_id,category_name) values(?,?)", 
					new Object[]{hashMap.get(names[i]).category_id,hashMap.get(names[i]).typeName});
		}
		db.close();
		database.close();
	}
	
	//从数据库查询出所有城市信息
	public synchronized static ArrayList<City> getCitys(Context context) {
		// Returns every city row, including any with a category_id of 0 or below that saveCitys
		// never clears.
		ArrayList<City> citys = new ArrayList<City>();
		City city;
		ValtetraDatabase database = new  ValtetraDatabase(context);
		SQLiteDatabase db = database.getReadableDatabase();
		Cursor cursor = db.query("citys", new String[]{"category_id","category_name"}, null, null, null, null, null);
		while(cursor.moveToNext()) {
			city = new City();
			city.id = cursor.getInt(cursor.getColumnIndex("category_id"));
			city.title = cursor.getString(cursor.getColumnIndex("category_name"));
			citys.add(city);
		}
		cursor.close();
		db.close();
		database.close();
		return citys;
	}
	
	/*
	 * 查询数据库中保存的信息资讯的类型
	 */
	public synchronized static ArrayList<InfoType> getInformationTypes(Context context) {
		ArrayList<InfoType> types = new ArrayList<InfoType>(); 
		InfoType type;
		
		ValtetraDatabase database = new ValtetraDatabase(context);
		SQLiteDatabase db = database.getReadableDatabase();
		Cursor cursor = db.query("info_type", new String[]{"category_id", "category_name"}, null, null, null, null, null);
		while(cursor.moveToNext()) {
			type = new InfoType();
			// category_id is read as a long here, while getCitys reads the same column name as an
			// int.
			type.typeId = cursor.getLong(cursor.getColumnIndex("category_id"));
			type.typeName = cursor.getString(cursor.getColumnIndex("category_name"));
			types.add(type);
		}
		cursor.close();
		db.close();
		database.close();
		return types;
	}
	
	/*
	 * 从数据库中删除保存的资讯领域
	 */
	public synchronized static void DelecteInformations(Context context, long category_id) {
		// Removes every stored item under the given category across all channels; the id is
		// written into the SQL text as a number.
		ValtetraDatabase database = new ValtetraDatabase(context);
		SQLiteDatabase db = database.getWritableDatabase();
		
		db.execSQL("delete from information_list where category_id="+category_id);
		db.close();
		database.close();
	}
	
	/*
	 * 从数据库中删除保存的资讯分类
	 */
	public synchronized static void DeleteInformationTypes(Context context) {
		ValtetraDatabase database = new ValtetraDatabase(context);
		SQLiteDatabase db = database.getWritableDatabase();
		
		db.execSQL("delete from info_type where category_id>0");
		db.close();
		database.close();
	}
	
	//从数据库中删除保存的百科分类
	public synchronized static ArrayList<InfoType> DeleteEncyTypes(Context context) {
		// Always returns a new, empty list; the table is only cleared, never read.
		ArrayList<InfoType> types = new ArrayList<InfoType>(); 
		
		ValtetraDatabase database = new ValtetraDatabase(context);
		SQLiteDatabase db = database.getWritableDatabase();
		
		db.execSQL("delete from ency_type where category_id>0");
		db.close();
		database.close();
		return types;
	}
	
	/*
	 * 保存资讯搜索历史
	 * */
	public synchronized static void saveInfoHostory(Context context, String info_key){
		// The current history is read first, newest first, through getInfoHostory, which opens and
		// closes its own database before the writable one is opened here.
		ArrayList<String> array = getInfoHostory(context);
		ValtetraDatabase database = new  ValtetraDatabase(context);
		SQLiteDatabase db = database.getWritableDatabase();
		
		boolean found = false;
		// A repeated key is deleted and inserted again, which moves it to the newest position
		// without growing the table. Example: history [b, a] saving a becomes [a, b].
		for (int i=0; i<array.size(); i++) {
			if(info_key.equals(array.get(i))){
				found = true;
				db.execSQL("delete from info_hostory where info_key = ?", new Object[]{info_key});
				db.execSQL("insert into info_hostory(info_key) values(?)", new Object[]{info_key});
				break;
			}
		}
		
		if(!found){
			// array is newest first, so index 49 holds the oldest key once 50 are stored. Deleting
			// it before the insert keeps the count at 50. Example: 50 keys plus new key z leaves
			// 50, with z first and the old last one gone.
			if(array.size() >= 50)	db.execSQL("delete from info_hostory where info_key = ?", new Object[]{array.get(49)});
			db.execSQL("insert into info_hostory(info_key) values(?)", new Object[]{info_key});
		}

		db.close();
		database.close();
	}
	
	/*
	 * 保存百科搜索历史
	 * */
	public static void saveEncyHostory(Context context, String ency_key){
		// Same steps as saveInfoHostory, applied to ency_hostory. Without the class lock, this
		// method can run while a synchronized method of this class is using the database.
		ArrayList<String> array = getEncyHostory(context);
		ValtetraDatabase database = new  ValtetraDatabase(context);
		SQLiteDatabase db = database.getWritableDatabase();
		
		boolean found = false;
		for (int i=0; i<array.size(); i++) {
			if(ency_key.equals(array.get(i))){
				found = true;
				db.execSQL("delete from ency_hostory where ency_key = ?", new Object[]{ency_key});
				db.execSQL("insert into ency_hostory(ency_key) values(?)", new Object[]{ency_key});
				break;
			}
		}
		
		if(!found){
			if(array.size() >= 50)	db.execSQL("delete from ency_hostory where ency_key = ?", new Object[]{array.get(49)});
			db.execSQL("insert into ency_hostory(ency_key) values(?)", new Object[]{ency_key});
		}

		db.close();
		database.close();
	}
	
	/*
	 * 删除资讯搜索历史
	 * */
	public synchronized static void DeleteInfoHostory(Context context, String info_key){
		ValtetraDatabase database = new  ValtetraDatabase(context);
		SQLiteDatabase db = database.getWritableDatabase();
		
		db.execSQL("delete from info_hostory where info_key = ?", new Object[]{info_key});
		db.close();
		database.close();
		// After closing, SQLite is asked to free cached memory and a garbage collection is
		// requested.
		SQLiteDatabase.releaseMemory();
		System.gc();
	}
	
	/*
	 * 删除百科搜索历史
	 * */
	public synchronized static void DeleteEncyHostory(Context context, String ency_key){
		ValtetraDatabase database = new  ValtetraDatabase(context);
		SQLiteDatabase db = database.getWritableDatabase();
		
		db.execSQL("delete from ency_hostory where ency_key = ?", new Object[]{ency_key});
		db.close();
		database.close();
		SQLiteDatabase.releaseMemory();
		System.gc();
	}
	
	/*
	 * 获取资讯搜索历史
	 * */
	public static ArrayList<String> getInfoHostory(Context context){
		ArrayList<String> hostorys = new ArrayList<String>();
		
		ValtetraDatabase database = new ValtetraDatabase(context);
		SQLiteDatabase db = database.getReadableDatabase();
		Cursor cursor = db.query("info_hostory", new String[]{"info_key"}, null, null, null, null, null);
		while(cursor.moveToNext()) {
			String key = cursor.getString(cursor.getColumnIndex("info_key"));
			// Each key goes to index 0, so the list is the reverse of the cursor order. Example:
			// rows a, b, c give [c, b, a], newest first when rows come back in insertion order.
			hostorys.add(0,key);
		}
		cursor.close();
		db.close();
		SQLiteDatabase.releaseMemory();
		database.close();
		System.gc();
		return hostorys;
	}
	
	/*
	 * 获取百科搜索历史
	 * */
	public static ArrayList<String> getEncyHostory(Context context){
		ArrayList<String> hostorys = new ArrayList<String>();
		
		ValtetraDatabase database = new ValtetraDatabase(context);
		SQLiteDatabase db = database.getReadableDatabase();
		Cursor cursor = db.query("ency_hostory", new String[]{"ency_key"}, null, null, null, null, null);
		while(cursor.moveToNext()) {
			String key = cursor.getString(cursor.getColumnIndex("ency_key"));
			// Reversed the same way as getInfoHostory, so index 0 is the key saveEncyHostory
			// inserted last.
			hostorys.add(0,key);
		}
		cursor.close();
		db.close();
		SQLiteDatabase.releaseMemory();
		database.close();
		System.gc();
		return hostorys;
	}

}
