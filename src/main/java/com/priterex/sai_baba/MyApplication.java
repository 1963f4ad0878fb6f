/*
 * Application class that registers lifecycle callbacks. They log each activity transition under an
 * empty tag. When an activity whose local class name is MainActivity (any case) is destroyed, they
 * cancel the notification with a fixed id.
 */
package com.priterex.sai_baba;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

public class MyApplication extends MultiDexApplication {

    private static final class MyActivityLifecycleCallbacks
            implements Application.ActivityLifecycleCallbacks {
        String strActivityName;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Log.e("", "onActivityCreated:" + activity.getLocalClassName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.e("", "onActivityStarted:" + activity.getLocalClassName());
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.e("", "onActivityResumed:" + activity.getLocalClassName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.e("", "onActivityPaused:" + activity.getLocalClassName());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.e("", "onActivityDestroyed:" + activity.getLocalClassName());
            System.out.println("Activity Name " + activity.getLocalClassName());
            // getLocalClassName is the name relative to the package, so a MainActivity in a
            // subpackage reads as "sub.MainActivity" and does not match.
            strActivityName = activity.getLocalClassName();
            if (strActivityName.equalsIgnoreCase("MainActivity")) {
                try {
                    NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Cancelling an id that has no notification showing does nothing; any
                    // exception is logged and ignored.
                    notificationManager.cancel(100000021);
                    Log.e("", "onActivityDestroyed:InNoti" + activity.getLocalClassName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Log.e("", "onActivitySaveInstanceState:" + activity.getLocalClassName());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.e("", "onActivityStopped:" + activity.getLocalClassName());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
