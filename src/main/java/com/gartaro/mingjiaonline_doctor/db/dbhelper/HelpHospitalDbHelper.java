/*
 * Keeps a per-account list of hospitals in the local SQLite table "helphospitals", each row tagged
 * with a hospitalType that the readers split into "up" and "down". The userId column is always
 * filled and filtered with MyApplication.getInstance().accountID as it stands at call time, so
 * reads and deletes see only rows written under that same value. A single lazily created instance
 * is shared, and all its methods are synchronized. Batch insert and delete each run in one
 * transaction. Failures are printed and swallowed, so readers return an empty list instead of
 * throwing.
 */
package com.gartaro.mingjiaonline_doctor.db.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.db.bean.HelpHospital;

import java.util.ArrayList;
import java.util.List;

public class HelpHospitalDbHelper {

    private static final String TAG = HelpHospitalDbHelper.class.getSimpleName();
    /**
     * Holds the one instance handed out by getInstance; it stays null until the first call.
     */
    public static HelpHospitalDbHelper recordsdbhelper;

    private static final String ACCOUNTINFO_TABLE_NAME = "helphospitals";

    /**
     * Adds hospital_desc to a table created without it. SQLite rejects adding a column that
     * already exists, so this must run only against an older table, never after
     * CREATE_TABLE_HELPHOSPITALS, which already includes the column.
     */
    public static final String TABLE_ACCOUNTINFO_ADD_COLUMN_HOSPITAL_DESC = "ALTER TABLE " + ACCOUNTINFO_TABLE_NAME + " add hospital_desc varchar;";

    /**
     * Every column is nullable and there is no key, so inserts never fail on missing fields and
     * identical rows can pile up.
     */
    public static final String CREATE_TABLE_HELPHOSPITALS = "CREATE TABLE IF NOT EXISTS " + ACCOUNTINFO_TABLE_NAME + "("
            + "itemId" + " varchar ,"
            + "itemName" + " varchar ,"
            + "hospitalType" + " varchar ,"
            + "hospital_desc" + " varchar ,"
            + "userId" + " varchar"
            + ")";

    public synchronized static HelpHospitalDbHelper getInstance() {
        if (recordsdbhelper == null) {
            recordsdbhelper = new HelpHospitalDbHelper();
        }
        return recordsdbhelper;
    }

    private HelpHospitalDbHelper() {

    }

    /**
     * Empty fields are omitted and stay NULL. With no key, inserting the same list twice leaves
     * each item stored twice, so a list is only replaced if its old rows are deleted first.
     */
    public synchronized void insertHopstalslists(List<HelpHospital> beans, Context context) {
        MyDBHelper helper = MyDBHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();

            for (HelpHospital bean : beans) {
                ContentValues values = new ContentValues();
                if (!TextUtils.isEmpty(bean.getItemId())) {
                    values.put("itemId", bean.getItemId());
                }
                if (!TextUtils.isEmpty(bean.getItemName())) {
                    values.put("itemName", bean.getItemName());
                }
                if (!TextUtils.isEmpty(bean.getDesc())) {
                    values.put("hospital_desc", bean.getDesc());
                }
                if (!TextUtils.isEmpty(bean.getHospitalType())) {
                    values.put("hospitalType", bean.getHospitalType());
                }
                // The bean's own userId is ignored; rows are always tagged with the current
                // accountID so the readers and deleteHelperDatas can find them.
                values.put("userId", MyApplication.getInstance().accountID);
                db.insert(ACCOUNTINFO_TABLE_NAME, null, values);
            }
            // Skipped if the loop throws, in which case endTransaction rolls back the whole batch.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Returns every row for the current accountID whatever its hospitalType, including rows whose
     * type is NULL. Each bean is filled from userId, itemId, hospitalType and hospital_desc.
     */
    public synchronized ArrayList<HelpHospital> getAllHelperDatas(Context context) {
        Cursor cursor = null;
        ArrayList<HelpHospital> values = new ArrayList<HelpHospital>();
        MyDBHelper helper = MyDBHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            cursor = db.query(ACCOUNTINFO_TABLE_NAME, null, "userId=?", new String[]{MyApplication.getInstance().accountID}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    HelpHospital bean = new HelpHospital();
                    bean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                    bean.setItemId(cursor.getString(cursor.getColumnIndex("itemId")));
                    bean.setHospitalType(cursor.getString(cursor.getColumnIndex("hospitalType")));
                    bean.setDesc(cursor.getString(cursor.getColumnIndex("hospital_desc")));
                    values.add(bean);


                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return values;
    }

    /**
     * Same as getAllHelperDatas but keeps only rows whose hospitalType is exactly "up". SQLite
     * compares text case-sensitively here, so a row stored as "Up" is not returned.
     */
    public synchronized ArrayList<HelpHospital> getupLevelDatas(Context context) {
        Cursor cursor = null;
        ArrayList<HelpHospital> values = new ArrayList<HelpHospital>();
        MyDBHelper helper = MyDBHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            cursor = db.query(ACCOUNTINFO_TABLE_NAME, null, "userId= ? and hospitalType=?", new String[]{MyApplication.getInstance().accountID, "up"}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    HelpHospital bean = new HelpHospital();
                    bean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                    bean.setItemId(cursor.getString(cursor.getColumnIndex("itemId")));
                    bean.setHospitalType(cursor.getString(cursor.getColumnIndex("hospitalType")));
                    bean.setDesc(cursor.getString(cursor.getColumnIndex("hospital_desc")));
                    values.add(bean);


                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return values;
    }

    /**
     * Counterpart for hospitalType "down". A row with any other type or NULL appears only in
     * getAllHelperDatas.
     */
    public synchronized ArrayList<HelpHospital> getDownLevelDatas(Context context) {
        Cursor cursor = null;
        ArrayList<HelpHospital> values = new ArrayList<HelpHospital>();
        MyDBHelper helper = MyDBHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            cursor = db.query(ACCOUNTINFO_TABLE_NAME, null, "userId= ? and hospitalType=?", new String[]{MyApplication.getInstance().accountID, "down"}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    HelpHospital bean = new HelpHospital();
                    bean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                    bean.setItemId(cursor.getString(cursor.getColumnIndex("itemId")));
                    bean.setHospitalType(cursor.getString(cursor.getColumnIndex("hospitalType")));
                    bean.setDesc(cursor.getString(cursor.getColumnIndex("hospital_desc")));
                    values.add(bean);


                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return values;
    }

    /**
     * Removes rows matching each bean's itemId under the current accountID, so the same itemId
     * stored under another account is untouched. A null itemId makes the binding throw, and the
     * batch is rolled back.
     */
    public synchronized void deleteHelperDatas(List<HelpHospital> beans, Context context) {
        MyDBHelper helper = MyDBHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            for (HelpHospital bean : beans) {
                db.delete(ACCOUNTINFO_TABLE_NAME, "itemId= ? and userId=?", new String[]{bean.getItemId(), MyApplication.getInstance().accountID});
                // Logs the bean's itemName even when no row matched, since the count returned by
                // delete is not checked.
                Log.d(TAG, "删除帮扶医院 名称=:" + bean.getItemName());
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


}
