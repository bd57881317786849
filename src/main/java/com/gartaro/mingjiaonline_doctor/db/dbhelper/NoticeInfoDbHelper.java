/*
 * Stores notice records in the SQLite table noticeinfo, one row per itemid, through a lazily
 * created singleton that holds no state of its own. Every method fetches the writable database
 * from MyDBHelper on each call. insertNoticeInfo upserts a row and stamps it with the current
 * account, getNoticeInfo and getNoticeList map rows back to NoticeInfo objects, updateNoticeInfo
 * patches an existing row, and the delete methods remove rows by itemid, account or groupid.
 * Exceptions raised by the queries are printed and turned into a false, null or empty result
 * rather than thrown.
 */
package com.gartaro.mingjiaonline_doctor.db.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.StringUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.NoticeInfo;

import java.util.ArrayList;
import java.util.List;

public class NoticeInfoDbHelper {

	/**
	 * Holds the single instance that getInstance creates; it stays null until getInstance is first
	 * called.
	 */
	public static NoticeInfoDbHelper noticeInfoDbHelper;
	private static final String NOTICEINFO_TABLE_NAME = "noticeinfo";
	/**
	 * Schema for a new table; it already includes groupid, actionid and message, and the ALTER
	 * statements below each add one of these columns to a table that lacks it. Besides the key,
	 * readed is the only column declared NOT NULL.
	 */
	public static final String CREATE_TABLE_NOTICEINFO = "CREATE TABLE IF NOT EXISTS "
			+ NOTICEINFO_TABLE_NAME
			+ "(itemid varchar PRIMARY KEY NOT NULL,addtime varchar ,taskid varchar,action varchar ,message varchar ,titile varchar ,patientid varchar ,groupid varchar ,actionid varchar ,readed varchar NOT NULL)";

	// 更新Table添加字段groupid；
	public static final String UPDATE_TABLE_GROUPID = "ALTER TABLE "
			+ NOTICEINFO_TABLE_NAME + " add groupid varchar;";

	// 更新Table添加字段actionid
	public static final String TABLE_NOTICEINFO_ADD_COLUMN_ACTIONID = "ALTER TABLE "
			+ NOTICEINFO_TABLE_NAME + " add actionid varchar;";

	// 更新Table添加字段message
	public static final String TABLE_NoticeInfo_ADD_COLUMN_MESSAGE = "ALTER TABLE "
			+ NOTICEINFO_TABLE_NAME + " add message varchar;";

	/**
	 * Lazily creates the instance; synchronized on the class so two threads calling at once cannot
	 * create two instances.
	 */
	public static synchronized NoticeInfoDbHelper getInstance() {
		if (noticeInfoDbHelper == null) {
			noticeInfoDbHelper = new NoticeInfoDbHelper();
		}
		return noticeInfoDbHelper;
	}

	private NoticeInfoDbHelper() {

	}

	/**
	 * 添加数据 如果没有就添加 有就更改
	 * 
	 * @param noticeInfo
	 * @param context
	 * @return
	 */
	public synchronized boolean insertNoticeInfo(NoticeInfo noticeInfo,
			Context context) {

		SQLiteDatabase sqLiteDatabase = MyDBHelper.getInstance(context)
				.getWritableDatabase();

		ContentValues values = new ContentValues();

		// A missing id is replaced by the current time formatted as a 14-digit yyyyMMddHHmmss
		// string and written back into noticeInfo, so the caller can read the generated key; two
		// such inserts within the same second share an id, and the second one updates the first
		// row.
		if (!TextUtils.isEmpty(noticeInfo.getItemId())) {
			values.put("itemid", noticeInfo.getItemId());
		} else {
			String time = StringUtil.getNowTime("yyyyMMddHHmmss");
			noticeInfo.setItemId(time);
			values.put("itemid", time);
		}

		if (!TextUtils.isEmpty(noticeInfo.getAddtime())) {
			values.put("addtime", noticeInfo.getAddtime());
		} else {
			// The fallback addtime is in seconds, e.g. 1700000000123 ms / 1000 = 1700000000,
			// stored in a varchar column.
			long currentTimeMillis = System.currentTimeMillis();
			values.put("addtime", currentTimeMillis / 1000);
		}

		// Empty fields are left out of values, so on update they keep their stored value and on
		// insert they stay NULL; readed must be non-empty for a new row because its column is NOT
		// NULL, otherwise insert returns -1 and the method returns false.
		if (!TextUtils.isEmpty(noticeInfo.getTaskid()))
			values.put("taskid", noticeInfo.getTaskid());
		if (!TextUtils.isEmpty(noticeInfo.getAction()))
			values.put("action", noticeInfo.getAction());
		if (!TextUtils.isEmpty(noticeInfo.getReaded()))
			values.put("readed", noticeInfo.getReaded());
		if (!TextUtils.isEmpty(noticeInfo.getMessage()))
			values.put("message", noticeInfo.getMessage());
		if (!TextUtils.isEmpty(noticeInfo.getTitile()))
			values.put("titile", noticeInfo.getTitile());
		if (!TextUtils.isEmpty(noticeInfo.getGroupid()))
			values.put("groupid", noticeInfo.getGroupid());

		// The row's owner is the logged-in account id, falling back to the id saved under
		// "doctorid" in shared preferences; getNoticeList and deleteAllNoticeInfos select rows by
		// this patientid column.
		String patientid = MyApplication.getInstance().accountID;
		if (TextUtils.isEmpty(patientid))
			patientid = SharedPreferencesUtil.getShareString("doctorid",
					context);


		if (!TextUtils.isEmpty(noticeInfo.getActionId())) {
			values.put("actionid", noticeInfo.getActionId());
		}

		values.put("patientid", patientid);

		String itemid = noticeInfo.getItemId();

		boolean result = false;

		Cursor cursor = null;
		try {
			// Checking for an existing row first turns the call into an upsert keyed on itemid;
			// the method is synchronized, so two calls on the singleton cannot both see no row and
			// both insert.
			cursor = sqLiteDatabase.query(NOTICEINFO_TABLE_NAME, null,
					"itemid=?", new String[] { itemid }, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {

				long update = sqLiteDatabase.update(NOTICEINFO_TABLE_NAME,
						values, "itemid=?", new String[] { itemid });
				if (update > 0) {
					result = true;
				}

			} else {
				long insert = sqLiteDatabase.insert(NOTICEINFO_TABLE_NAME,
						null, values);

				if (insert > 0) {
					result = true;
				} else {
					result = false;
				}

			}
		} catch (Exception e) {
			// Any failure leaves result false; the cursor is still closed in finally.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * 根据itemId 更新数据库数据
	 * 
	 * @param noticeInfo
	 * @param context
	 * @return
	 */
	public boolean updateNoticeInfo(NoticeInfo noticeInfo, Context context) {

		// Patches only the non-empty fields of the row whose itemid matches. Returns true when at
		// least one row changed, and false if none matches or itemid is null, since a null bind
		// argument throws and is caught below.
		SQLiteDatabase sqLiteDatabase = MyDBHelper.getInstance(context)
				.getWritableDatabase();

		ContentValues values = new ContentValues();

		if (!TextUtils.isEmpty(noticeInfo.getItemId()))
			values.put("itemid", noticeInfo.getItemId());
		if (!TextUtils.isEmpty(noticeInfo.getAddtime()))
			values.put("addtime", noticeInfo.getAddtime());
		if (!TextUtils.isEmpty(noticeInfo.getTaskid()))
			values.put("taskid", noticeInfo.getTaskid());
		if (!TextUtils.isEmpty(noticeInfo.getAction()))
			values.put("action", noticeInfo.getAction());
		if (!TextUtils.isEmpty(noticeInfo.getReaded()))
			values.put("readed", noticeInfo.getReaded());
		if (!TextUtils.isEmpty(noticeInfo.getMessage()))
			values.put("message", noticeInfo.getMessage());
		if (!TextUtils.isEmpty(noticeInfo.getTitile()))
			values.put("titile", noticeInfo.getTitile());
		if (!TextUtils.isEmpty(noticeInfo.getGroupid()))
			values.put("groupid", noticeInfo.getGroupid());

		if (!TextUtils.isEmpty(noticeInfo.getActionId())) {
			values.put("actionid", noticeInfo.getActionId());
		}

		boolean result = false;

		String itemid = noticeInfo.getItemId();

		try {
			long update = sqLiteDatabase.update(NOTICEINFO_TABLE_NAME, values,
					"itemid=?", new String[] { itemid });
			if (update > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 根据itemid查询数据
	 * 
	 * @param context
	 * @param itemid
	 * @return
	 */
	public NoticeInfo getNoticeInfo(Context context, String itemid) {

		// Returns null when no row matches or the query fails; otherwise it returns the first
		// matching row, with columns that were never set coming back as null.
		SQLiteDatabase sqLiteDatabase = MyDBHelper.getInstance(context)
				.getWritableDatabase();
		
		NoticeInfo noticeInfo = null;
		
		Cursor cursor = null;

		try {
			cursor = sqLiteDatabase.query(NOTICEINFO_TABLE_NAME, null,
					"itemid=?", new String[] { itemid }, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {

				cursor.moveToFirst();

				noticeInfo = new NoticeInfo();
				String itemId = cursor.getString(cursor
						.getColumnIndex("itemid"));
				String addtime = cursor.getString(cursor
						.getColumnIndex("addtime"));
				String taskid = cursor.getString(cursor.getColumnIndex("taskid"));
				String action = cursor.getString(cursor.getColumnIndex("action"));
				String readed = cursor.getString(cursor.getColumnIndex("readed"));
				String message = cursor.getString(cursor
						.getColumnIndex("message"));
				String titile = cursor.getString(cursor.getColumnIndex("titile"));
				String groupid = cursor.getString(cursor
						.getColumnIndex("groupid"));
				String actionid = cursor.getString(cursor.getColumnIndex("actionid"));

				noticeInfo.setItemId(itemId);
				noticeInfo.setAddtime(addtime);
				noticeInfo.setTaskid(taskid);
				noticeInfo.setAction(action);
				noticeInfo.setReaded(readed);
				noticeInfo.setMessage(message);
				noticeInfo.setTitile(titile);
				noticeInfo.setGroupid(groupid);
				noticeInfo.setActionId(actionid);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}


		return noticeInfo;
	}

	/**
	 * 查询所有数据
	 * 
	 * @param context
	 * @return
	 */
	public List<NoticeInfo> getNoticeList(Context context) {

		List<NoticeInfo> list = new ArrayList<NoticeInfo>();

		SQLiteDatabase sqLiteDatabase = MyDBHelper.getInstance(context)
				.getWritableDatabase();

		Cursor cursor = null;
		try {

			// Lists only rows owned by the application's current account id, newest first by
			// addtime. addtime is compared as text because its column is varchar, so this matches
			// time order while all values have the same number of digits.
			cursor = sqLiteDatabase.query(NOTICEINFO_TABLE_NAME, null,
					"patientid=?", new String[] { MyApplication.getInstance().accountID },
					null, null, "addtime DESC");

			if (cursor != null && cursor.getCount() > 0) {

				cursor.moveToFirst();

				// Walks every row from the first; each becomes a new NoticeInfo appended in cursor
				// order, so the list keeps the newest-first order.
				while (!cursor.isAfterLast()) {
					
					NoticeInfo info = new NoticeInfo();
					String itemId = cursor.getString(cursor
							.getColumnIndex("itemid"));
					String addtime = cursor.getString(cursor
							.getColumnIndex("addtime"));
					String taskid = cursor.getString(cursor
							.getColumnIndex("taskid"));
					String action = cursor.getString(cursor
							.getColumnIndex("action"));
					String readed = cursor.getString(cursor
							.getColumnIndex("readed"));
					String message = cursor.getString(cursor
							.getColumnIndex("message"));
					String titile = cursor.getString(cursor
							.getColumnIndex("titile"));
					String groupid = cursor.getString(cursor
							.getColumnIndex("groupid"));
					String actionid = cursor.getString(cursor
							.getColumnIndex("actionid"));

					info.setItemId(itemId);
					info.setAddtime(addtime);
					info.setTaskid(taskid);
					info.setAction(action);
					info.setReaded(readed);
					info.setMessage(message);
					info.setTitile(titile);
					info.setGroupid(groupid);
					info.setActionId(actionid);

					list.add(info);
					
					cursor.moveToNext();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The list is empty, never null, when nothing matches or the query fails.
		return list;

	}

	/**
	 * 删除数据库数据
	 * 
	 * @param itemid
	 * @param context
	 * @return
	 */
	public boolean deleteNoticeInfo(String itemid, Context context) {
		
		boolean result = false;

		SQLiteDatabase sqLiteDatabase = MyDBHelper.getInstance(context)
				.getWritableDatabase();

		try {
			// Returns true only when a row with this itemid existed and was removed.
			int delete = sqLiteDatabase.delete(NOTICEINFO_TABLE_NAME,
					"itemid=?", new String[] { itemid });

			if (delete > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * Removes every notice owned by the given account id, the same value insertNoticeInfo stores
	 * in patientid; returns false when there were none.
	 */
	public boolean deleteAllNoticeInfos(String accountid, Context context) {
		
		boolean result = false;

		SQLiteDatabase sqLiteDatabase = MyDBHelper.getInstance(context)
				.getWritableDatabase();

		try {
			int delete = sqLiteDatabase.delete(NOTICEINFO_TABLE_NAME,
					"patientid=?", new String[] { accountid });

			if (delete > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * 根据groupid删除该系列消息
	 * 
	 * @param groupid
	 * @param context
	 * @return
	 */
	public boolean deleteNoticeInfoBygroupId(String groupid, Context context) {

		boolean result = false;

		SQLiteDatabase sqLiteDatabase = MyDBHelper.getInstance(context)
				.getWritableDatabase();

		try {
			// Deletes every notice sharing this groupid in one statement, across all accounts,
			// since patientid is not part of the condition.
			int delete = sqLiteDatabase.delete(NOTICEINFO_TABLE_NAME,
					"groupid=?", new String[] { groupid });

			if (delete > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

}
