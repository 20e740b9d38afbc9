/*
 * Writes messages, with an optional throwable, to the Android debug log under one tag, but only
 * while the static loggingEnabled flag is true; it starts false.
 */
package com.belvafen.swordigo;

public class Debug
{
    private static final String TAG = "Swordigo";
    public static boolean loggingEnabled = false;

    public static void Log(String s)
    {
        if(loggingEnabled)
        {
            android.util.Log.d(TAG, s);
        }
    }

    public static void Log(String s, Throwable throwable)
    {
        if(loggingEnabled)
        {
            android.util.Log.d(TAG, s, throwable);
        }
    }
}
