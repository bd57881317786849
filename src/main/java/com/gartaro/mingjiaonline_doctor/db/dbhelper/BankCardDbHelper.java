/*
 * Stores a user's payment accounts in the local SQLite table "bankcard" and reads them back as
 * BankCard beans. Every method opens the database through
 * MyDBHelper.getInstance(context).getWritableDatabase() and is synchronized, so calls through the
 * shared lazily created instance run one at a time. Batch insert and batch delete wrap their loops
 * in a transaction. Single add and single delete report success from the row id or the deleted row
 * count. Reads are filtered by MyApplication.getInstance().accountID, and exceptions are printed
 * and swallowed rather than passed to the caller.
 */
package com.gartaro.mingjiaonline_doctor.db.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.db.bean.BankCard;

import java.util.ArrayList;
import java.util.List;

public class BankCardDbHelper {
    private static final String TAG = BankCardDbHelper.class.getSimpleName();
    private static final String ACCOUNTINFO_TABLE_NAME = "bankcard";
    /**
     * Holds the one instance handed out by getInstance; it stays null until the first call.
     */
    public static BankCardDbHelper bankCardDbHelper;

    /**
     * accountId, account, type and userId are NOT NULL; name and typename may be NULL. The table
     * has no primary key or unique constraint, so inserting the same accountId twice leaves two
     * rows.
     */
    public static final String CREATE_TABLE_BANKCARD_INFO = "CREATE TABLE IF NOT EXISTS " + ACCOUNTINFO_TABLE_NAME + "("
            +"accountId"+" varchar NOT NULL,"
            +"account"+" varchar  NOT NULL,"
            +"name"+" varchar(20),"
            +"type"+" varchar NOT NULL,"
            +"userId"+" varchar NOT NULL,"
            +"typename"+" varchar"
            +")";


    /**
     * Being static synchronized, two threads calling this at once cannot both see null and build
     * separate instances.
     */
    public synchronized static BankCardDbHelper getInstance() {
        if (bankCardDbHelper == null) {
            bankCardDbHelper = new BankCardDbHelper();
        }
        return bankCardDbHelper;
    }

    private BankCardDbHelper() {

    }

    /**
     * Empty or null fields are left out, so those columns stay NULL. If a bean lacks accountId,
     * account, type or userId, db.insert returns -1 without throwing and only that row is dropped;
     * the other beans in the batch still commit.
     */
    public synchronized void insertBankCardlists(List<BankCard> beans, Context context) {
        MyDBHelper helper = MyDBHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            for (BankCard bean : beans) {
                ContentValues values = new ContentValues();

                if (!TextUtils.isEmpty(bean.getAccountId())) {
                    values.put("accountId", bean.getAccountId());
                }
                if (!TextUtils.isEmpty(bean.getAccount())) {
                    values.put("account", bean.getAccount());
                }
                if (!TextUtils.isEmpty(bean.getName())) {
                    values.put("name", bean.getName());
                }
                if (!TextUtils.isEmpty(bean.getType())) {
                    values.put("type", bean.getType());
                }
                if (!TextUtils.isEmpty(bean.getTypename())) {
                    values.put("typename", bean.getTypename());
                }
                if (!TextUtils.isEmpty(bean.getUserId())) {
                    values.put("userId", bean.getUserId());
                }

                db.insert(ACCOUNTINFO_TABLE_NAME, null, values);

            }
            // This is reached only if the loop completes; an exception thrown inside it skips this
            // line, and endTransaction then rolls back every insert from the batch.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }

    }


    /**
     * Unlike insertBankCardlists, an empty name or typename is stored as "" rather than NULL.
     * Returns true only when SQLite hands back a positive row id; a missing required column makes
     * insert return -1, so the result is false.
     */
    public synchronized boolean addBankCard(Context context, BankCard bean) {
        boolean result = false;
        MyDBHelper helper = MyDBHelper.getInstance(context);

        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();

        if (!TextUtils.isEmpty(bean.getAccountId())) {
            values.put("accountId", bean.getAccountId());
        }
        if (!TextUtils.isEmpty(bean.getAccount())) {
            values.put("account", bean.getAccount());
        }
        if (!TextUtils.isEmpty(bean.getName())) {
            values.put("name", bean.getName());
        } else {
            values.put("name", "");
        }
        if (!TextUtils.isEmpty(bean.getType())) {
            values.put("type", bean.getType());
        }
        if (!TextUtils.isEmpty(bean.getTypename())) {
            values.put("typename", bean.getTypename());
        } else {
            values.put("typename", "");
        }
        if (!TextUtils.isEmpty(bean.getUserId())) {
            values.put("userId", bean.getUserId());
        }

        try {
            long id = db.insert(ACCOUNTINFO_TABLE_NAME, null, values);
            if (id > 0) {
                result = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


    /**
     * Matches on accountId alone, whatever the row's userId. A null accountId makes the argument
     * binding throw, which is caught here and rolls back the whole batch.
     */
    public synchronized void deleteBankCardlists(List<BankCard> beans, Context context) {
        MyDBHelper helper = MyDBHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            for (BankCard bean : beans) {
                db.delete(ACCOUNTINFO_TABLE_NAME, "accountId=?", new String[]{bean.getAccountId()});
                Log.d(TAG, "删除支付账号:" + bean.getAccountId());
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * db.delete returns the number of rows removed, so the result is true when at least one row
     * matched. Every row carrying that accountId is removed, including duplicates.
     */
    public synchronized boolean deleteBankInfo(String accountId, Context context) {
        boolean result = false;
        MyDBHelper helper = MyDBHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        try {
            long id = db.delete(ACCOUNTINFO_TABLE_NAME, "accountId=?", new String[]{accountId});
            if (id > 0) {
                result = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Returns only rows whose userId equals the current accountID; if that is "A1", rows stored
     * under "B2" are skipped. The list is empty when nothing matches or the query throws, and the
     * cursor is closed in every case.
     */
    public synchronized ArrayList<BankCard> getMyBankCards(Context context) {
        Cursor cursor = null;
        ArrayList<BankCard> values = new ArrayList<BankCard>();
        MyDBHelper helper = MyDBHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            cursor = db.query(ACCOUNTINFO_TABLE_NAME, null, "userId=?", new String[]{MyApplication.getInstance().accountID},null,null,null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BankCard bean = new BankCard();
                    bean.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                    bean.setAccountId(cursor.getString(cursor.getColumnIndex("accountId")));
                    bean.setName(cursor.getString(cursor.getColumnIndex("name")));
                    bean.setType(cursor.getString(cursor.getColumnIndex("type")));
                    bean.setTypename(cursor.getString(cursor.getColumnIndex("typename")));
                    bean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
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
}
