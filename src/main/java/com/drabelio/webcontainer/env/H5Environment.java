package com.drabelio.webcontainer.env;

import android.content.Context;

/**
 * The context the kit was set up with, kept for the whole process.
 */
public class H5Environment {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }
}
