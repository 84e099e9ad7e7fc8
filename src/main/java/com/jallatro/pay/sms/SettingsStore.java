/*
 * Keeps string values by key in the setting table of the helper's database. getSetting reads one
 * key's value. putSetting inserts or updates a value inside a transaction. On the normal path,
 * each call opens the database and closes it again before returning, so no connection stays open
 * between calls.
 */
package com.jallatro.pay.sms;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class SettingsStore
{

    public SettingsStore()
    {
        dbHelper = new SettingsDbHelper();
    }

    public SettingsStore(Context context)
    {
        dbHelper = new SettingsDbHelper(context);
    }

    public final String getSetting(String s)
    {
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        Cursor cursor = database.rawQuery("select value from setting where key=?", new String[] {
            s
        });
        String val = null;
        // If several rows share the key, the loop keeps the last row's value. Null means either
        // that no row matched or that the stored value is null.
        while(cursor.moveToNext())
        {
            val = cursor.getString(0);
        }
        cursor.close();
        database.close();
        return val;
    }

    public final boolean putSetting(String key, String value)
    {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // The existence check and the write run inside one transaction, so they commit together.
        database.beginTransaction();

        try
        {
            Cursor cursor = database.rawQuery("select value from setting where key=?", new String[] {
                key
            });

            String name = null;
            while(cursor.moveToNext())
            {
                name = cursor.getString(0);
            }
            cursor.close();

            // A non-null value found by the lookup leads to an update. Otherwise a new row is
            // inserted.
            if(name != null)
            {
                database.execSQL("update setting set value=? where key=?", new String[] {
                    value, key
                });
            }
            else
            {
                database.execSQL("insert into setting (key,value) values(?,?)", new String[] {
                    key, value
                });
            }

            database.setTransactionSuccessful();
        }
        catch(Exception exception)
        {
            // On failure the transaction ends without setTransactionSuccessful, so it rolls back
            // and nothing is written. The caller gets false.
            exception.printStackTrace();
            database.endTransaction();
            database.close();
            return false;
        }

        database.endTransaction();
        database.close();
        return true;
    }

    private SettingsDbHelper dbHelper;
}
