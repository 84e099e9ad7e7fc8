package com.jallatro.pay2;

import android.content.Context;

/**
 * Holds the context the purchase reports (ChargeQueue, HttpRequester, ChargeStore) use; set when
 * PayManager is built at the game's start.
 */
public final class ChargeManager
{
    public static ChargeManager instance;
    public Context context;

    public ChargeManager(Context context)
    {
        this.context = context;
        instance = this;
    }
}
