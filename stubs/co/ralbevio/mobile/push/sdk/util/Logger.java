// Stand-in for the push SDK co.ralbevio.mobile.push.sdk: its log helper (used by the app's util.HttpHelper).
package co.ralbevio.mobile.push.sdk.util;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) { Log.d(tag, msg); }

    public static void e(String tag, String msg, Throwable t) { Log.e(tag, msg, t); }
}
