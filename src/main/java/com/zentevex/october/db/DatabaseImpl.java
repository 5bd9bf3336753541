/*
 * Stores search history in a local SQLite table, filtered by search text and a numeric type. Each
 * operation opens a writable database, does its work and closes it, so no connection is held
 * between calls. Adding a term refreshes its timestamp when the same text and type already exist.
 * This keeps one row per pair and makes the newest-first listing show recent searches at the top.
 */
package com.zentevex.october.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zentevex.october.request.History;
import com.zentevex.october.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class DatabaseImpl extends SQLiteOpenHelper implements Database {

	private static final String DB_NAME = "october";
	private static final String TABLE_SH = "db_sh";
	private static final int version = 1;
	private Context mActivity;
	private SharedPreferencesUtils sp;

	public DatabaseImpl(Context activity) {
		super(activity, DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// searchtime holds System.currentTimeMillis values and is the only column used for
		// ordering.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_SH
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, searchname VARCHAR,type INTEGER,searchtime LONG);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public void addSearchHistory(String searchname, int type) {
		// 执行db操作
		SQLiteDatabase db = getWritableDatabase();
		if (db != null) {
			ContentValues cv = new ContentValues();
			cv.put("searchname", searchname);
			cv.put("searchtime", System.currentTimeMillis());
			cv.put("type", type);
			int row_count;
				// Update-then-insert: searching "tea" twice under type 1 leaves one row carrying
				// the later time, because the insert runs only when the update matched no row.
				String[] q = { searchname, String.valueOf(type)};
				row_count = db.update(TABLE_SH, cv,
						"searchname=? and type = ?", q);
				if (row_count == 0) {
					db.insert(TABLE_SH, null, cv);
				}
			db.close();
		}
	}

	@Override
	public List<History> getAllHistory(String searchname, int type) {
		List<History> nameList = new ArrayList<History>();
		// 执行db操作
		SQLiteDatabase db = getWritableDatabase();
		if (db != null) {
			Cursor cursor = null;
			try {
				// A non-empty text filters with LIKE "text%", so "te" matches "tea" and "tent".
				// Null or empty returns every entry of the type, and both branches sort newest
				// first.
				if(searchname != null && searchname.length() >0){
					cursor = db.query(TABLE_SH, null, "searchname like ? and type = ?",
							new String[]{searchname + "%", String.valueOf(type)}, null, null,
							"searchtime desc");
					
				}else{
				cursor = db.query(TABLE_SH, null, "type = ?",
						new String[]{String.valueOf(type)}, null, null,
						"searchtime desc");
				}
				// Only searchname and type are copied into each History; id and searchtime are
				// not.
				while (cursor.moveToNext()) {
					History history = new History();
					history.setSearchname(cursor.getString(cursor
							.getColumnIndex("searchname")));
					history.setType(cursor.getInt(cursor.getColumnIndex("type")) );
					nameList.add(history);
				}
			} catch (Exception e) {
			} finally {
				// The cursor is closed even when reading fails; the exception is swallowed and
				// rows read before it are still returned.
				if (cursor != null) {
					cursor.close();
				}
			}
			db.close();
		}
		return nameList;
	}

	@Override
	public void deleteAllHistory(int type) {
		SQLiteDatabase db = getWritableDatabase();
		if(db != null){
			// Removes every history row of the given type and leaves other types untouched.
			db.delete(TABLE_SH, "type = ?", new String[]{String.valueOf(type)});
			db.close();
		}
	}

}
