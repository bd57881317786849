/*
 * Saves and loads AccountInfo in one SQLite table through MyDBHelper, behind a lazily created
 * singleton whose public methods are synchronized. toValues spreads selected fields over columns
 * and also stores the whole object as Gson JSON in remark. getAccountInfo rebuilds the object from
 * remark alone, so the other columns are never read back here.
 */
package com.gartaro.mingjiaonline_doctor.db.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.google.gson.Gson;

/**
 * 登录医生信息表accountinfo，按userName存取。主要字段写入各列，完整信息以JSON存于remark列
 */
public class AccountInfoDbHelper {
    private static final String TABLE = "accountinfo";
    private static AccountInfoDbHelper instance;
    private final Gson gson = new Gson();

    public synchronized static AccountInfoDbHelper getInstance() {
        if (instance == null) {
            instance = new AccountInfoDbHelper();
        }
        return instance;
    }

    private AccountInfoDbHelper() {
    }

    private ContentValues toValues(AccountInfo info) {
        ContentValues values = new ContentValues();
        // Doctor id, mobile and password become empty strings when null; the other columns take
        // their values as given, so a null is stored as SQL NULL.
        values.put("id", info.getDoctorid() == null ? "" : info.getDoctorid());
        values.put("mobile", info.getMobile() == null ? "" : info.getMobile());
        values.put("password", info.getPassword() == null ? "" : info.getPassword());
        values.put("userName", info.getUsername());
        values.put("truename", info.getTruename());
        values.put("hospitalid", info.getHospitalid());
        values.put("departmentid", info.getDepartmentid());
        values.put("officer", info.getOfficer());
        values.put("headimg", info.getHeadimg());
        values.put("idcard", info.getIdcard());
        values.put("qrcodeimg", info.getQrcodeimg());
        values.put("signature", info.getSignature());
        values.put("status", info.getStatus());
        values.put("remark", gson.toJson(info));
        return values;
    }

    //同一userName只保留一条
    public synchronized void insertAccountInfo(AccountInfo info, Context context) {
        SQLiteDatabase db = MyDBHelper.getInstance(context).getWritableDatabase();
        // Deleting first keeps one row per userName; String.valueOf turns a null userName into the
        // text "null", which then serves as the key.
        db.delete(TABLE, "userName=?", new String[]{String.valueOf(info.getUsername())});
        db.insert(TABLE, null, toValues(info));
    }

    public synchronized void updateAccountInfo(AccountInfo info, Context context) {
        SQLiteDatabase db = MyDBHelper.getInstance(context).getWritableDatabase();
        // Zero updated rows means no row exists for this userName yet, so the same values are
        // inserted instead.
        if (db.update(TABLE, toValues(info), "userName=?", new String[]{String.valueOf(info.getUsername())}) == 0) {
            db.insert(TABLE, null, toValues(info));
        }
    }

    //无记录时返回null
    public synchronized AccountInfo getAccountInfo(String userName, Context context) {
        SQLiteDatabase db = MyDBHelper.getInstance(context).getReadableDatabase();
        try (Cursor cursor = db.query(TABLE, new String[]{"remark"}, "userName=?", new String[]{String.valueOf(userName)}, null, null, null)) {
            if (cursor.moveToFirst()) {
                // Only the first matching row counts; no row, a query failure or unparsable JSON
                // all lead to null.
                return gson.fromJson(cursor.getString(0), AccountInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
