/*
 * An SQLite helper for a single region table. onCreate creates the table and fills it from SEED.
 * onUpgrade rebuilds it from scratch. The lookups share query, which returns the first matching
 * row as a GB2260Data, or null.
 */
package com.neusoft.gopaynt.base.region;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.neusoft.gopaynt.base.region.data.GB2260Data;

/**
 * 行政区划库（GB/T 2260）：按名称查城市，按名称和所属城市查区县。
 * 库建立时写入本应用服务地区（江苏省南通市）的区划。
 */
public class GB2260DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "gb2260.db";

    private static final int DB_VERSION = 1;

    private static final String TABLE = "gb2260";

    /**
     * Each row is id, name and parent id. The province has an empty parent, and every other row
     * points at its city or province by id.
     */
    private static final String[][] SEED = {
            {"320000", "江苏省", ""},
            {"320600", "南通市", "320000"},
            {"320602", "崇川区", "320600"},
            {"320612", "通州区", "320600"},
            {"320614", "海门区", "320600"},
            {"320623", "如东县", "320600"},
            {"320681", "启东市", "320600"},
            {"320682", "如皋市", "320600"},
            {"320685", "海安市", "320600"},
    };

    public GB2260DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id is the primary key, so a duplicate code in SEED makes that insert fail and the
        // row is skipped.
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, name TEXT NOT NULL, parent_id TEXT)");
        for (String[] row : SEED) {
            ContentValues values = new ContentValues();
            values.put("id", row[0]);
            values.put("name", row[1]);
            values.put("parent_id", row[2]);
            db.insert(TABLE, null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading throws away all stored rows and re-seeds, so any rows added at runtime are
        // lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * 按名称查城市（地级），找不到返回 null
     */
    public GB2260Data getCityByName(String name) {
        // City codes end in 00 but not 0000. For example, 320600 matches '____00' and passes,
        // 320000 is excluded as a province, and 320602 fails the first pattern.
        return query("name = ? AND id LIKE '____00' AND id NOT LIKE '__0000'", new String[]{name});
    }

    /**
     * 按名称查某城市下的区县，找不到返回 null
     */
    public GB2260Data getDistrictByName(String name, String cityId) {
        // Matching on parent_id as well keeps a district name that occurs under several cities
        // from resolving to the wrong one.
        return query("name = ? AND parent_id = ?", new String[]{name, cityId});
    }

    private GB2260Data query(String selection, String[] args) {
        // The limit "1" means duplicate matches never matter. Only the first row is read.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "name", "parent_id"},
                selection, args, null, null, null, "1");
        try {
            if (cursor.moveToFirst()) {
                return new GB2260Data(cursor.getString(0), cursor.getString(1), cursor.getString(2));
            }
            return null;
        } finally {
            // The cursor is closed on both the found and the not-found paths.
            cursor.close();
        }
    }
}
