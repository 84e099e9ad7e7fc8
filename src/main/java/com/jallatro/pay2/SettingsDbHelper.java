/*
 * SQLiteOpenHelper for the database file itcast.db at schema version 1. The database holds a
 * single setting table with an autoincrement id, a key and a value, each column up to
 * varchar(100).
 */
package com.jallatro.pay2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Открывает базу настроек с таблицей setting (ключ - значение)
 */
public final class SettingsDbHelper extends SQLiteOpenHelper
{

    public SettingsDbHelper()
    {
        // The context comes from ChargeManager.instance, so that object must exist before this
        // runs, or a NullPointerException follows.
        super(ChargeManager.instance.context, "itcast.db", null, 1);
    }

    public SettingsDbHelper(Context context)
    {
        super(context, "itcast.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase sqlitedatabase)
    {
        sqlitedatabase.execSQL("CREATE TABLE IF NOT EXISTS setting (id integer primary key autoincrement, key varchar(100), value varchar(100))");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion)
    {
        // Any version change drops the setting table, together with all stored values such as
        // saved charge codes, and recreates it empty.
        sqlitedatabase.execSQL("DROP TABLE IF EXISTS setting");
        onCreate(sqlitedatabase);
    }
}
