package android.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 广告数据库: 已安装的积分应用 (apps) 和缓存的广告 (ads)
 */
public final class AdDatabase extends SQLiteOpenHelper {

	public AdDatabase(Context context) {
		// Version 1 with an empty onUpgrade: raising the version leaves existing tables as they
		// are, so a schema change needs upgrade code too.
		super(context, "android_ads.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// pkg is the primary key, which is what lets insertApp replace the row of the same
		// package.
		db.execSQL("CREATE TABLE apps (pkg TEXT PRIMARY KEY, logo TEXT, date INTEGER, date2 INTEGER, sign INTEGER, memo TEXT, apkType INTEGER)");
		db.execSQL("CREATE TABLE ads (_id INTEGER PRIMARY KEY AUTOINCREMENT, data BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Replaces the row of the same package, so it both adds and updates.
	 */
	public final int insertApp(InstalledAppInfo app) {
		ContentValues values = new ContentValues();
		values.put("pkg", app.packageName);
		values.put("logo", app.logo);
		// A null date is stored as 0.
		values.put("date", app.date == null ? 0 : app.date.getTime());
		values.put("date2", app.expireDate == null ? 0 : app.expireDate.getTime());
		values.put("sign", app.sign);
		values.put("memo", app.memo);
		values.put("apkType", app.apkType);
		// Returns the new row id as int, or -1 when the insert fails.
		return (int) getWritableDatabase().insertWithOnConflict("apps", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public final int countApp(String packageName) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM apps WHERE pkg = ?", new String[] { packageName });
		try {
			// COUNT(*) always yields one row; since pkg is unique, the result is 0 or 1.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public final List getApps() {
		List list = new ArrayList();
		Cursor cursor = getReadableDatabase().query("apps", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			InstalledAppInfo app = new InstalledAppInfo();
			app.readFromCursor(cursor);
			list.add(app);
		}
		cursor.close();
		return list;
	}

	/**
	 * Each element is stored with Java serialization and so must be Serializable. An element that
	 * fails is logged and skipped, and the rows before it stay.
	 */
	public final void insertAll(List list) {
		SQLiteDatabase db = getWritableDatabase();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(iterator.next());
				out.close();
				ContentValues values = new ContentValues();
				values.put("data", bytes.toByteArray());
				db.insert("ads", null, values);
			} catch (IOException e) {
				Logger.e(e.getMessage());
			}
		}
	}

	public final List getList() {
		List list = new ArrayList();
		// Ordered by _id, so ads come back in insertion order.
		Cursor cursor = getReadableDatabase().query("ads", new String[] { "data" }, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			try {
				// A row that no longer deserializes is logged and left out of the list.
				list.add(new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0))).readObject());
			} catch (Exception e) {
				Logger.e(e.getMessage());
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * Empties only the ads table; apps rows stay.
	 */
	public final void clear() {
		getWritableDatabase().delete("ads", null, null);
	}
}
