/*
 * Keeps a short history of names in the SQLite table records through a stateless, lazily created
 * singleton that takes the database from MyDBHelper on each call. addRecord inserts a name or
 * refreshes its addTime, getRecords reads back the five most recent by that time, and the delete
 * methods remove one row by id or clear the table.
 */
package com.gartaro.mingjiaonline_doctor.db.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.gartaro.mingjiaonline_doctor.db.bean.Record;

import java.util.ArrayList;

public class RecordsDbHelper {

	private static final String TAG = "RecordsDbHelper";
	/**
	 * Holds the single instance, created on the first getInstance call.
	 */
	public static RecordsDbHelper recordsdbhelper;
	private static final String ACCOUNTINFO_TABLE_NAME = "records";

	public static synchronized RecordsDbHelper getInstance() {
		if (recordsdbhelper == null) {
			recordsdbhelper = new RecordsDbHelper();
		}
		return recordsdbhelper;
	}

	private RecordsDbHelper() {

	}

	/**
	 * Upsert keyed on name: a new name is inserted, and an existing one has its addTime reset to
	 * the current time in milliseconds so it moves to the front of getRecords. The update branch
	 * reports true without checking the row count, and it is also taken if the query returns a
	 * null cursor.
	 */
	public synchronized boolean addRecord(String name, Context context) {
		SQLiteDatabase sqLiteDatabase = MyDBHelper.getInstance(context)
				.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("name", name);
		values.put("addTime", System.currentTimeMillis());
		boolean result = false;
		Cursor cursor = null;
		try {

			cursor = sqLiteDatabase.query(ACCOUNTINFO_TABLE_NAME, null,
					"name=?", new String[] { name }, null, null, null);
			if (null != cursor && cursor.getCount() == 0) {
				long record = sqLiteDatabase.insert(ACCOUNTINFO_TABLE_NAME,
						null, values);
				if (record > 0) {
					result = true;
				} else {
					result = false;
				}
			} else {
				sqLiteDatabase.update(ACCOUNTINFO_TABLE_NAME, values,
						"name=?", new String[] { name });
				result = true;

			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Exception", "-------" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public synchronized boolean deleteRecord(String id, Context context) {

		boolean result = false;

		try {
			SQLiteDatabase sqLiteDatabase = MyDBHelper.getInstance(context)
					.getWritableDatabase();
			// Matches on the id column, which getRecords reads back as a string; returns true only
			// when a row was removed.
			long delete = sqLiteDatabase.delete(ACCOUNTINFO_TABLE_NAME,
					"id=?", new String[] { id });
			if (delete > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	public synchronized void deleteRecordlists(Context context){
		SQLiteDatabase sqLiteDatabase = MyDBHelper.getInstance(context)
				.getWritableDatabase();

		try {
			 // A null where clause deletes every row in the table.
			 sqLiteDatabase.delete(ACCOUNTINFO_TABLE_NAME,null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询最近的5条记录
	 * 
	 * @param context
	 */
	public ArrayList<Record> getRecords(Context context) {

		ArrayList<Record> records_arraylist = new ArrayList<Record>();
		SQLiteDatabase sqLiteDatabase = MyDBHelper.getInstance(context)
				.getWritableDatabase();

		Cursor records_cursor = null;

		String addTime = "addTime";

		try {

			// The orderBy text becomes "ORDER BY addTime DESC limit 5", so at most five rows come
			// back, newest first. addTime is read with getLong because addRecord stores
			// milliseconds.
			records_cursor = sqLiteDatabase.query(ACCOUNTINFO_TABLE_NAME, null,
					null, null, null, null, addTime + " DESC" + " limit 5");

			if (records_cursor != null) {
				while (records_cursor.moveToNext()) {

					Record record = new Record();

					String id = records_cursor.getString(records_cursor
							.getColumnIndex("id"));
					String name = records_cursor.getString(records_cursor
							.getColumnIndex("name"));
					long recordtime = records_cursor.getLong(records_cursor
							.getColumnIndex(addTime));

					record.setId(id);
					record.setName(name);
					record.setAddTime(recordtime);

					records_arraylist.add(record);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (records_cursor != null) {
				records_cursor.close();
			}
		}

		// The list is empty rather than null when the table is empty or the query fails.
		return records_arraylist;
	}

}
