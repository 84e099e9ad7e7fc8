/*
 * Opens the "itcast.db" SQLite database at version 1, which holds a single "setting" table of
 * key/value text rows.
 */
package com.jallatro.pay.sms;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class SettingsDbHelper extends SQLiteOpenHelper {
    /**
     * Uses PayManager.instance's activity as context, so that instance must be set first.
     */
    public SettingsDbHelper() {
        super(PayManager.instance.activity, "itcast.db", null, 1);
    }

    public SettingsDbHelper(Context context) {
        super(context, "itcast.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS setting (id integer primary key autoincrement, key varchar(100), value varchar(100))");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // On any version change the table is dropped and rebuilt, so stored settings are lost.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS setting");
        onCreate(sqLiteDatabase);
    }
}
