/*
 * Keeps unread counts per application in one SQLite table, scoped to the doctor id held in
 * MyApplication.getInstance().accountID when each call runs. The lazily created singleton's public
 * methods are synchronized. An insert replaces the row for the same app key and user, and the list
 * read rebuilds each row as an AppUnReadBean by filling a JsonObject and parsing it with Gson.
 */
package com.gartaro.mingjiaonline_doctor.db.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.db.bean.AppUnReadBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用未读数表appunreadcount，按当前医生存取
 */
public class AppUnReadDbHelper {
    private static final String TABLE = "appunreadcount";
    private static AppUnReadDbHelper instance;
    private final Gson gson = new Gson();

    public synchronized static AppUnReadDbHelper getInstance() {
        if (instance == null) {
            instance = new AppUnReadDbHelper();
        }
        return instance;
    }

    private AppUnReadDbHelper() {
    }

    //同一应用只保留最新未读数
    public synchronized void insertAppUnReadCount(AppUnReadBean bean, Context context) {
        SQLiteDatabase db = MyDBHelper.getInstance(context).getWritableDatabase();
        // The user id is read on each call, so after an account switch new rows go under the new
        // id.
        String userId = MyApplication.getInstance().accountID;
        db.delete(TABLE, "appkey=? and userId=?", new String[]{bean.getAppkey(), userId});
        ContentValues values = new ContentValues();
        values.put("appkey", bean.getAppkey());
        Object count = bean.getAppcount();
        // A null count is stored as "0"; any other value is stored as its String.valueOf text, so
        // an Integer 5 becomes "5".
        values.put("appcount", count == null ? "0" : String.valueOf(count));
        values.put("userId", userId);
        db.insert(TABLE, null, values);
    }

    public synchronized List<AppUnReadBean> getAppUnreadCountList(Context context) {
        List<AppUnReadBean> list = new ArrayList<>();
        SQLiteDatabase db = MyDBHelper.getInstance(context).getReadableDatabase();
        try (Cursor cursor = db.query(TABLE, new String[]{"appkey", "appcount"}, "userId=?", new String[]{MyApplication.getInstance().accountID}, null, null, null)) {
            while (cursor.moveToNext()) {
                JsonObject json = new JsonObject();
                json.addProperty("appkey", cursor.getString(0));
                // The count is read back with getInt, so stored text that is not a number converts
                // to 0 under SQLite's rules.
                json.addProperty("appcount", cursor.getInt(1));
                list.add(gson.fromJson(json, AppUnReadBean.class));
            }
        }
        // Empty list when the current user has no rows.
        return list;
    }
}
