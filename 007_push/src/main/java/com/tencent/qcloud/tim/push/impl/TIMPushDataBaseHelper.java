package com.tencent.qcloud.tim.push.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The statistics database: table timreport holds one offline-push event a row, "data" being its
 * push id and "status" 0 until it is reported, then 1.
 */
public class TIMPushDataBaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "timpush_report.db";
    /**
     * Raising this runs onUpgrade instead of onCreate on existing installs, and onUpgrade changes
     * nothing.
     */
    public static final int DATABASE_VERSION = 1;

    public TIMPushDataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        db.execSQL("CREATE TABLE timreport(id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, time INTEGER,"
                + " status INTEGER, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
