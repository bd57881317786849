package com.gartaro.mingjiaonline_doctor.db.dbhelper;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.config.preference.Preferences;

/**
 * Process-wide opener for the app database. It creates the schema on first open and migrates it
 * step by step on upgrade.
 */
public class MyDBHelper extends SQLiteOpenHelper {

    private static final String TAG = MyDBHelper.class.getSimpleName();
    private static final String DB_NAME = "aijia_doctor2.db";
    /**
     * onUpgrade runs whenever the stored version is below 100. The last step is for versions below
     * 15, so an upgrade from 15 to 99 only records the new version.
     */
    private static final int DB_VERSION = 100;

    // 记录表
    private static final String SQL_CREATE_RECORDS = "CREATE TABLE IF NOT EXISTS records("
            + "id integer primary key autoincrement,"
            + "name" + " varchar(200),"
            + "addTime" + " varchar(20)"
            + ")";

    private static MyDBHelper mInstance;

    /**
     * The helper keeps the context from the first call. Contexts passed on later calls are
     * ignored.
     */
    public synchronized static MyDBHelper getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new MyDBHelper(ctx);
        }
        return mInstance;
    }

    private MyDBHelper(Context content) {
        super(content, DB_NAME, null, DB_VERSION);
    }

    /**
     * Builds every table with CREATE TABLE IF NOT EXISTS, so calling it again from onUpgrade
     * leaves existing tables as they are. The accountinfo column list must stay in step with the
     * copy in onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS accountinfo(id varchar  NOT NULL,mobile varchar NOT NULL,password varchar NOT NULL,truename varchar ,hospitalid varchar,departmentid varchar,officer varchar,dianzi varchar ,zhiyefanwei varchar,zhuanchang varchar ,groupid varchar ,headimg varchar,introduce varchar,areaid varchar,remark varchar,hospitalName varchar,specialty varchar,status INTEGER,idcard varchar,userName varchar,certificate varchar,area varchar,allowmsg varchar,department varchar,plugin varchar,readprice varchar,isexpert varchar,qrcodeimg varchar,qrcodeurl varchar,is400 varchar,signature varchar,authtype varchar)");
            db.execSQL(BankCardDbHelper.CREATE_TABLE_BANKCARD_INFO);
            db.execSQL(SQL_CREATE_RECORDS);
            db.execSQL(HelpHospitalDbHelper.CREATE_TABLE_HELPHOSPITALS);
            db.execSQL("CREATE TABLE IF NOT EXISTS appunreadcount(id INTEGER PRIMARY KEY AUTOINCREMENT,appkey varchar  NOT NULL,appname varchar ,appcount varchar NOT NULL,userId varchar)");
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally {
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * The steps add up. Each block runs when the old version is below its number, in rising order.
     * For example, from 12 the blocks for below 13, 14 and 15 run; from 3 every block runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "oldVersion=" + oldVersion + "---newVersion=" + newVersion);
        try {
            if (oldVersion < 4) {
                String ALTER_TABLE_NOTICE_INFA = "ALTER TABLE noticeinfo add groupid varchar;";
                db.execSQL(ALTER_TABLE_NOTICE_INFA);
            }
            if (oldVersion < 5) {
                db.execSQL("ALTER TABLE accountinfo add area varchar;");
                db.execSQL("ALTER TABLE accountinfo add department varchar;");
                db.execSQL("ALTER TABLE accountinfo add allowmsg varchar;");
            }
            if (oldVersion < 6) {
                db.execSQL(SQL_CREATE_RECORDS);
                db.execSQL("ALTER TABLE noticeinfo add actionid varchar;");
                db.execSQL("ALTER TABLE noticeinfo add message varchar;");
                // Dropping accountinfo discards every stored account row before it is rebuilt with
                // the full column list.
                db.execSQL("DROP TABLE accountinfo;");
                db.execSQL("CREATE TABLE IF NOT EXISTS accountinfo(id varchar  NOT NULL,mobile varchar NOT NULL,password varchar NOT NULL,truename varchar ,hospitalid varchar,departmentid varchar,officer varchar,dianzi varchar ,zhiyefanwei varchar,zhuanchang varchar ,groupid varchar ,headimg varchar,introduce varchar,areaid varchar,remark varchar,hospitalName varchar,specialty varchar,status INTEGER,idcard varchar,userName varchar,certificate varchar,area varchar,allowmsg varchar,department varchar,plugin varchar,readprice varchar,isexpert varchar,qrcodeimg varchar,qrcodeurl varchar,is400 varchar,signature varchar,authtype varchar)");
            }
            if (oldVersion < 7) {
                db.execSQL("ALTER TABLE accountinfo add plugin varchar;");
            }
            if (oldVersion < 8) {
                db.execSQL("ALTER TABLE accountinfo add readprice varchar;");
                db.execSQL("ALTER TABLE accountinfo add isexpert varchar;");
            }
            if (oldVersion < 9) {
                db.execSQL("ALTER TABLE accountinfo add qrcodeimg varchar;");
                db.execSQL("ALTER TABLE accountinfo add qrcodeurl varchar;");
                db.execSQL("ALTER TABLE accountinfo add is400 varchar;");
            }

            if (oldVersion < 10) {
                db.execSQL(HelpHospitalDbHelper.CREATE_TABLE_HELPHOSPITALS);
            }
            // Below 11, all listed tables are dropped and rebuilt through onCreate, so their data
            // is lost. The saved token is also overwritten, and the username is copied over from
            // SharedPreferencesUtil. Later blocks then run against the fresh tables.
            if (oldVersion < 11) {
                db.execSQL("drop table if exists accountinfo");
                db.execSQL("drop table if exists bankcard");
                db.execSQL("drop table if exists noticeinfo");
                db.execSQL("drop table if exists records");
                db.execSQL("drop table if exists helphospitals");

                onCreate(db);
                Preferences.saveUserToken("");
                Preferences.saveUserName(SharedPreferencesUtil.getShareString("username", DemoCache.getContext()));
            }
            if (oldVersion < 12) {
                // Dropping the table loses every stored help hospital row.
                db.execSQL("drop table if exists helphospitals");
                db.execSQL(HelpHospitalDbHelper.CREATE_TABLE_HELPHOSPITALS);
            }
            if (oldVersion < 13) {
                db.execSQL("ALTER TABLE accountinfo add signature varchar;");
            }
            if (oldVersion < 14) {
                db.execSQL("CREATE TABLE IF NOT EXISTS appunreadcount(id INTEGER PRIMARY KEY AUTOINCREMENT,appkey varchar  NOT NULL,appname varchar ,appcount varchar NOT NULL,userId varchar)");
            }
            if (oldVersion < 15) {
               // No schema change here; this only sets a preference flag.
               SharedPreferencesUtil.setSharedBoolen("isfocus_mode",DemoCache.getContext(),true);
            }

        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }
}
