/*
 * Keeps one SQLite table whose columns are named by Constant. It offers lookups of a single column
 * by username or host number, single-column inserts, updates, deletes and a cursor over all rows.
 * Column names arrive as plain strings and go into the SQL text, so callers must pass names
 * defined in Constant. Only the compared values are bound as parameters.
 */
package com.meltazo.b11;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * The version number passed here decides when onUpgrade runs.
	 */
	public DBHelper(Context context) {
		super(context, Constant.DataBase, null, Constant.VerSion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) throws SQLException {
		// id is an INTEGER PRIMARY KEY, so SQLite assigns it on insert. No column is unique, so
		// one username may appear in several rows.
		String sql = "CREATE TABLE " + Constant.TABLE_NAME + "("
				+ Constant._ID + " INTEGER PRIMARY KEY, " + Constant.UserName
				+ " TEXT, " + Constant.HostNumber + " TEXT, "
				+ Constant.ARM + " TEXT, " + Constant.DisArm
				+ " TEXT, " + Constant.Athome + " TEXT, " + Constant.EquipID
				+ " TEXT, " + Constant.Account1 + " TEXT, " + Constant.Account2
				+ " TEXT, " + Constant.Account3 + " TEXT, " + Constant.Account4
				+ " TEXT, " + Constant.Account5 + " TEXT);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops all stored rows on any version increase, then rebuilds the empty table.
		db.execSQL("drop table if exists " + Constant.TABLE_NAME);
		onCreate(db);
	}

	/**
	 * When several rows match, the loop leaves the last row's value, and no match returns null. A
	 * null UserName is bound as the text "null" through String.valueOf.
	 */
	public String Message(String Key, String UserName) {
		String message = null;
		SQLiteDatabase db = getReadableDatabase();
		String sql = "select " + Key + " from " + Constant.TABLE_NAME
				+ " where " + Constant.UserName + " = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(UserName) });
		if (cursor != null && cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				message = cursor.getString(cursor.getColumnIndex(Key));
			}
		}
		cursor.close();
		// Unlike the other lookups, this one closes the database after reading.
		db.close();
		return message;
	}

	/**
	 * value names both the filter column and the returned column. So any match returns hostnumber
	 * itself, and no match returns null.
	 */
	public String Username(String value, String hostnumber) {
		SQLiteDatabase db = getReadableDatabase();

		String sql = "select * from " + Constant.TABLE_NAME + " where "
				+ value + "= ?";
		String os1 = null;
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(hostnumber) });
		if (cursor != null && cursor.moveToFirst()) {
			int capacity = cursor.getCount();
			for (int i = 0; i < capacity; i++) {
				cursor.moveToPosition(i);
				os1 = cursor.getString(cursor.getColumnIndex(value));
			}
		}
		cursor.close();

		return os1;
	}

	/**
	 * Deletes every row whose key column equals value.
	 */
	public void delete(String key, String value) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(Constant.TABLE_NAME, key + " = ?", new String[] { value });
	}

	/**
	 * Creates a new row with only this column set; the other columns stay NULL.
	 */
	public void insert(String key, String value) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(key, value);
		db.insert(Constant.TABLE_NAME, null, values);
		db.close();
	}

	public void Insert(String Username, String Equipid) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(Constant.UserName, Username);
		values.put(Constant.EquipID, Equipid);
		db.insert(Constant.TABLE_NAME, null, values);
		db.close();
	}

	/**
	 * Sets column Key to Value on every row where KEY equals VALUE. Null arguments are stored or
	 * compared as the text "null".
	 */
	public void updatechild(String Key, String Value, String KEY, String VALUE) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("UPDATE " + Constant.TABLE_NAME + " SET " + Key + "= ? where "
				+ KEY + " = ?", new Object[] { String.valueOf(Value), String.valueOf(VALUE) });
	}

	/**
	 * Matches on the host number column and returns "" rather than null when no row matches.
	 */
	public String STATUE(String Key, String STATUE) {
		String message = "";
		SQLiteDatabase db = getReadableDatabase();
		String sql = "select " + Key + " from " + Constant.TABLE_NAME
				+ " where " + " " + Constant.HostNumber + " = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(STATUE) });
		if (cursor != null && cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				message = cursor.getString(cursor.getColumnIndex(Key));
			}
		}
		cursor.close();
		return message;
	}

	public String QUERYSTATUE(String Key, String USERNAME) {
		String message = "";
		SQLiteDatabase db = getReadableDatabase();
		String sql = "select " + Key + " from " + Constant.TABLE_NAME
				+ " where " + " " + Constant.UserName + " = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(USERNAME) });
		if (cursor != null && cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				message = cursor.getString(cursor.getColumnIndex(Key));
			}
		}
		cursor.close();
		return message;
	}

	/**
	 * The caller owns the returned cursor over all rows and columns and must close it.
	 */
	public Cursor select() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(Constant.TABLE_NAME, null, null, null, null,
				null, null);
		return cursor;
	}

}
