package com.ralsarel.eyedoctor.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Test records: columns in order id, leixing, time, str1, str2.
 */
public class ShouSql extends SQLiteOpenHelper {
	private static final String TABLE="jilu";

	public ShouSql(Context context) {
		super(context, "eyedoctor.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keeps the ids of deleted rows from being reused, so an old id never
		// matches a newer record.
		db.execSQL("CREATE TABLE "+TABLE+" (id INTEGER PRIMARY KEY AUTOINCREMENT, leixing TEXT, time TEXT, str1 TEXT, str2 TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long insert(String leixing,String time,String str1,String str2){
		ContentValues values=new ContentValues();
		values.put("leixing", leixing);
		values.put("time", time);
		values.put("str1", str1);
		values.put("str2", str2);
		// Returns the new row id, or -1 when the insert fails.
		return getWritableDatabase().insert(TABLE, null, values);
	}

	/**
	 * All records, oldest first.
	 */
	public Cursor query(){
		// Ordered by the autoincrement id, which is insert order.
		return getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
	}

	public void del(int id){
		// The id is bound as an argument. A missing id deletes nothing.
		getWritableDatabase().delete(TABLE, "id=?", new String[]{String.valueOf(id)});
	}
}
