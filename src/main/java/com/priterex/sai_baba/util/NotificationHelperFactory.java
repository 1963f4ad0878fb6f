/*
 * Returns the NotificationHelper for a context and song URL, so callers only see the interface
 * type.
 */
package com.priterex.sai_baba.util;

import android.content.Context;
import android.os.Build;

public class NotificationHelperFactory {

    public static NotificationHelper getInstance(Context context,
                                                 String strSongURL) {
        // NotificationHelper2 serves every API level.
        if (Build.VERSION.SDK_INT > 16) {

            return new NotificationHelper2(context, strSongURL);
        } else {
            return new NotificationHelper2(context, strSongURL);
        }
    }

}
