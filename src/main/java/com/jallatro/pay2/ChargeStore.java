/*
 * Stores string values by key in the setting table that SettingsDbHelper creates in itcast.db.
 * getSetting reads one key, and putSetting writes one inside a transaction. It updates when a
 * non-null value already exists and inserts otherwise. ChargeQueue and ChargeQueueTask keep unsent
 * charge codes under the key "chargelist", joined by semicolons.
 */
package com.jallatro.pay2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * класс который реализует функциональность касающуюся сохранения в базу данных
 */

public final class ChargeStore
{

    public ChargeStore()
    {
        // The no-argument helper takes its context from ChargeManager.instance, which must already
        // be set.
        dbHelper = new SettingsDbHelper();
    }

    public ChargeStore(Context context)
    {
        dbHelper = new SettingsDbHelper(context);
    }

    /**
     * Получаем значение
     */

    public final String getSetting(String key)
    {
        // The database is opened writable even for a read. On first use this can create the table
        // through SettingsDbHelper.onCreate.
        SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();

        Cursor cursor = sqliteDatabase.rawQuery("select value from setting where key=?", new String[] {
            key
        });

        String value = null;

        // The schema does not make key unique, so several rows can share a key. The loop keeps the
        // last row's value, and null means no row matched.
        while(cursor.moveToNext())
        {
            value = cursor.getString(0);
        }

        cursor.close();
        sqliteDatabase.close();

        return value;
    }

    /**
     * Сохраняем значение по ключу
     */

    public final boolean putSetting(String name, String value)
    {
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        // The lookup and the following write share one transaction, so they commit together.
        writableDatabase.beginTransaction();

        try
        {
            Cursor cursor = writableDatabase.rawQuery("select value from setting where key=?", new String[] {
                name
            });

            String value2 = null;
            while(cursor.moveToNext())
            {
                value2 = cursor.getString(0);
            }
            cursor.close();

            /**
             * Обновляем существующую запись или добавляем новую
             */

            if(value2 != null)
            {
                writableDatabase.execSQL("update setting set value=? where key=?", new String[] {
                    value, name
                });
            }
            else
            {
                writableDatabase.execSQL("insert into setting (key,value) values(?,?)", new String[] {
                    name, value
                });
            }

            writableDatabase.setTransactionSuccessful();
        }
        catch(Exception exception)
        {
            // Any exception ends the transaction without marking it successful, which rolls it
            // back. The method then reports false.
            exception.printStackTrace();
            writableDatabase.endTransaction();
            writableDatabase.close();
            return false;
        }

        writableDatabase.endTransaction();
        writableDatabase.close();

        return true;
    }

    private SettingsDbHelper dbHelper;
}
