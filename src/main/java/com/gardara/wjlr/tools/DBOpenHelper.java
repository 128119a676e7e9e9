/*
 * Opens the local database wjlr.db at version 1 and creates the dish basket table t_dishorder on
 * first open. onUpgrade does nothing, so raising the version would keep the old schema and data.
 */
package com.gardara.wjlr.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local dish basket, table t_dishorder.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    public DBOpenHelper(Context context) {
        super(context, "wjlr.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id autoincrements and is never reused after a delete. Price, count and time are
        // stored as text, so sums and sorting need conversion.
        db.execSQL("create table t_dishorder (id integer primary key autoincrement, dish_id integer, dish_name text, dish_price text, dish_count text, dish_time text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
