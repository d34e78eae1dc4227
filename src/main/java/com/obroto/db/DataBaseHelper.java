/*
 * Creates and upgrades the local SQLite database: onCreate builds a message table of text columns,
 * and onUpgrade adds columns by old version number.
 */
package com.obroto.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseHelper extends SQLiteOpenHelper {

    public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; installs that already exist reach
        // schema changes through onUpgrade.
        String sql = "create table message(eventType vachar(50), content text, fromUserId vachar(30), msgType vachar(5), toUserId vachar(30)" +
                ", msgSourceCd vachar(5),headerUrl vachar(255),tokenId vachar(100))";        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("===>", "数据库升级了");
        // Each case ends in break, so from version 1 only the age column is added; other old
        // versions change nothing.
        switch (oldVersion) {
            case 1:
                db.execSQL("alter table user add column age vachar(10)");
                break;
            case 2:
                Log.d("===>", "升级了alter table user add column address");
                db.execSQL("alter table user add column address vachar(50)");
                break;
        }
    }
}
