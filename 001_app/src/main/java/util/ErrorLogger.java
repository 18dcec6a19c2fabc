/*
 * Logs a throwable and its stack trace as an error; String.valueOf turns a null message into
 * "null".
 */
package util;

import android.util.Log;

public class ErrorLogger {
    public static void log(Throwable ex) {
        Log.e("AppYet", String.valueOf(ex.getMessage()), ex);
    }
}
