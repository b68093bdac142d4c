/*
 * Opens a SQLite database file named client_id.db at schema version 1. The file holds one table,
 * client, with a conference number, client id, email and integer time value per row. Both database
 * getters turn on write-ahead logging on every device except one model matched by Build.MODEL.
 */
package com.cynonex.xmeeting.message.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public class ClientIdHelper extends SQLiteOpenHelper {

    public ClientIdHelper(Context context) {
        super(context, "client_id.db", null, 1);
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = super.getReadableDatabase();
        if (!Build.MODEL.contains("ZTE U930HD")) {
            db.enableWriteAheadLogging();
        }
        return db;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = super.getWritableDatabase();
        if (!Build.MODEL.contains("ZTE U930HD")) {
            db.enableWriteAheadLogging();
        }
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this statement run against a file that already has the table without
        // failing.
        db.execSQL("CREATE table IF NOT EXISTS client (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "conf_number TEXT" +",client_id TEXT" + ",email TEXT" + "," + "time INTEGER" + ");");
    }

    /**
     * The empty override stops the base class from throwing when the stored version is higher than
     * 1, and any existing rows are left untouched.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
