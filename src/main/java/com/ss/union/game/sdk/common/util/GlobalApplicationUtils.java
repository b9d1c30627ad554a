package com.ss.union.game.sdk.common.util;

import android.content.Context;

public class GlobalApplicationUtils {
    private static Context context;

    /** Stores the application context of the given one; init calls it first. */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
