package com.dorvonix.ok.utils;

import android.util.Log;

public final class LogUtils {

    /** Logs the contents, joined by spaces, at error level under the given tag. */
    public static void eTag(String tag, Object... contents) {
        StringBuilder sb = new StringBuilder();
        for (Object content : contents) {
            // A space goes only between items: ("a", 1) logs "a 1", and a null item prints "null".
            if (sb.length() > 0) sb.append(' ');
            sb.append(content);
        }
        Log.e(tag, sb.toString());
    }
}
