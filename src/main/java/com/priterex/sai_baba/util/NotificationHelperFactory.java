package com.priterex.sai_baba.util;

import android.content.Context;
import android.os.Build;

public class NotificationHelperFactory {

    public static NotificationHelper getInstance(Context context,
                                                 String strSongURL) {
        // API levels above 16 get NotificationHelper1; level 16 and below get NotificationHelper2.
        if (Build.VERSION.SDK_INT > 16) {

            return new NotificationHelper1(context, strSongURL);
        } else {
            return new NotificationHelper2(context, strSongURL);
        }
    }

}
