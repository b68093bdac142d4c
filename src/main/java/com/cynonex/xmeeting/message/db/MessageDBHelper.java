/*
 * Opens a SQLite database file named message.db at schema version 1 with one table,
 * ipvideotalk_msg. Each row holds a message type, SIP number, name, time, message text and several
 * integer flag and count columns. Each call to either getter turns on write-ahead logging, except
 * on one device model matched by Build.MODEL.
 */
package com.cynonex.xmeeting.message.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public class MessageDBHelper extends SQLiteOpenHelper {
    
    public MessageDBHelper(Context context) {
        super(context, "message.db", null, 1);
    }
    
    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = super.getReadableDatabase();
        if(!Build.MODEL.contains("ZTE U930HD")) {
            db.enableWriteAheadLogging();
        }
        return db;
    }
    
    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = super.getWritableDatabase();
        if(!Build.MODEL.contains("ZTE U930HD")) {
            db.enableWriteAheadLogging();
        }
        return db;
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE table IF NOT EXISTS ipvideotalk_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "msg_type INTEGER" +"," + "sip_number TEXT" + "," + "name TEXT" + "," + "time TEXT" +
                "," + "iscome INTEGER" +" ," + "isToAll INTEGER" + "," + "message TEXT" +"," + "isnew TEXT" +
                "," + "voice_time INTEGER" +" ," + "send_success INTEGER" + "," + "isDelete INTEGER" + "," + 
                "anonymous_number INTEGER"+ "," + "participant_number INTEGER" + ");");
    }

    /**
     * Any version change, up or down, drops the message table and rebuilds it empty, so every
     * stored message is lost.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS ipvideotalk_msg");
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS ipvideotalk_msg");
        onCreate(db);
    }
}
