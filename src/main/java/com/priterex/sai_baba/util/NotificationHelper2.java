/*
 * Posts Android notifications for one song, whose title and URL are fixed when the object is
 * built: a download-progress notification and a now-playing notification with player buttons.
 * createNotification assigns the manager, builder and id. progressUpdate then rebuilds the
 * progress layout and re-posts it under that id. completed or clearNotification cancels it, and
 * completed then posts a plain, tappable completion notice. mBuilder, mNotificationManager and
 * NOTIFICATION_ID are shared between these calls, so each later call acts on whatever the most
 * recent create method left there. createSongInfoNotification makes its own builder and layout and
 * marks the notification as shown in Constants.
 */
package com.priterex.sai_baba.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.priterex.sai_baba.CommonMethods;
import com.priterex.sai_baba.Constants;
import com.priterex.sai_baba.DummyActivity;
import com.priterex.sai_baba.R;

/**
 * Creates, updates and completes a download progress notification and shows the song info notification. This class
 * uses {@link android.support.v4.app.NotificationCompat.Builder NotificationCompat.Builder}.
 */
public class NotificationHelper2 implements NotificationHelper {
    private Context mContext;

    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;

    /**
     * Starts at 1 and is replaced by the id passed to either create method. progressUpdate,
     * completed and clearNotification all post or cancel under this value.
     */
    private int NOTIFICATION_ID = 1;
    CharSequence tickerText;
    int icon;

    /**
     * Holds the now-playing layout built by the latest createSongInfoNotification call.
     */
    public RemoteViews notificationView;

    private String title;
    private String url;
    /**
     * Shown as the "Songs in Queue" count in the progress layout. It is public and this class
     * never changes it, so the count shown is whatever callers last stored.
     */
    public int cnt = 0;

    /**
     * The title comes from CommonMethods.getTrackTitle, with Constants.DownloadTitle used when
     * that gives null. The URL is stored as given, and completed treats a null URL separately.
     */
    public NotificationHelper2(final Context context, String strSong_URL) {
        this.mContext = context;
        this.title = CommonMethods.getTrackTitle(strSong_URL, context);
        if (this.title == null)
            this.title = Constants.DownloadTitle;
        this.url = strSong_URL;
    }

    /**
     * Must run before progressUpdate, completed or clearNotification. Those use
     * mNotificationManager and mBuilder, which are assigned here.
     */
    public void createNotification(int iNotificationID) {
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        NOTIFICATION_ID = iNotificationID;

        // setDefaults(0) turns off the default sound, vibration and lights, so the frequent
        // re-posts from progressUpdate stay silent.
        mBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.noti_icon)
                .setContentTitle(title).setDefaults(0);

        Intent notificationIntent = new Intent();

        notificationIntent.putExtra("song_url", url);
        notificationIntent.putExtra("from", "downloadNotification");
        notificationIntent.putExtra("song_title", title);

        // FLAG_CANCEL_CURRENT discards any earlier pending intent with request code 0 and an equal
        // intent, so the tap carries this song's extras rather than an older song's.
        PendingIntent playIntent = PendingIntent.getBroadcast(mContext, 0,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Log.e("NOTIFICATION HELPER", "COMPLETED");
        mBuilder.setContentIntent(playIntent);

        RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
                R.layout.activity_download_noti);

        contentView.setTextViewText(R.id.title_in_notification1, title);
        contentView.setTextViewText(R.id.percent_complete, 0 + "%");
        contentView.setTextViewText(R.id.songs_in_queue, "Songs in Queue: "
                + cnt);
        // Indeterminate with max 100 and value 0, so the bar animates until the first
        // progressUpdate switches it to a determinate value.
        contentView.setProgressBar(R.id.songProgressBar1, 100, 0, true);

        Notification notification = mBuilder.build();
        // Assigning contentView after build swaps the standard content for the custom layout. The
        // builder still supplies the small icon and tap intent.
        notification.contentView = contentView;

        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }

    public int getCount() {
        return cnt;
    }

    /**
     * Returns without posting when the title is null or only whitespace.
     */
    public void createSongInfoNotification(int iNotificationID) {
        if (title == null)
            return;
        if (title != null && title.trim().equalsIgnoreCase(""))
            return;
        String strSongArtistName = Constants.strCurrentSong_Artist_Name;
        notificationView = new RemoteViews(mContext.getPackageName(),
                R.layout.songinfo_persistent_noti);

        notificationView.setTextViewText(R.id.title, title);
        if (strSongArtistName != null)
            notificationView.setTextViewText(R.id.song_name, strSongArtistName);
        else
            notificationView.setTextViewText(R.id.song_name, "JIVE ARTIST");

        // Keeps the thumbnail URL from its last "/" onward, slash included. For example,
        // ".../img/a.jpg" gives "/a.jpg", which becomes ApplicationCachePath +
        // "/albumThumbnails/a.jpg".
        String strSongArtistImageName = Constants.strCurrentSong_Thumbnail_URL
                .substring(
                        Constants.strCurrentSong_Thumbnail_URL
                                .lastIndexOf("/"),
                        Constants.strCurrentSong_Thumbnail_URL.length());
        if (strSongArtistImageName != null) {
            String strThumbnailPath = Constants.ApplicationCachePath
                    + "/albumThumbnails" + strSongArtistImageName;
            try {

                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 2 decodes at half width and half height, a quarter of the
                // pixels, which keeps the bitmap sent to the notification small.
                options.inSampleSize = 2;
                Bitmap image = BitmapFactory.decodeFile(strThumbnailPath,
                        options);

                notificationView.setImageViewBitmap(R.id.item_thunbnail1,
                        image);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        mBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.noti_icon)
                .setContentTitle(title).setDefaults(0);

        // Tapping the notification body starts DummyActivity as a launcher-style new task, with
        // startSplash and the song URL as extras.
        Intent notificationIntent = new Intent(mContext,
                DummyActivity.class);

        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.putExtra("startSplash", "1");
        notificationIntent.putExtra("song_url", url);

        // The four button intents differ only in action: the package-name prefix plus CLOSENOTI,
        // PREVIOUS, PAUSE or NEXT. Because the action differs, all four still get distinct pending
        // intents while sharing request code 0.
        Intent closeBroadcast = new Intent();
        closeBroadcast.setAction(Constants.strPackageName + "CLOSENOTI");

        Intent prevBroadcast = new Intent();
        prevBroadcast.setAction(Constants.strPackageName + "PREVIOUS");

        Intent pauseBroadcast = new Intent();
        pauseBroadcast.setAction(Constants.strPackageName + "PAUSE");

        Intent nextBroadcast = new Intent();
        nextBroadcast.setAction(Constants.strPackageName + "NEXT");

        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        NOTIFICATION_ID = iNotificationID;

        // Built before the click intents are attached. This still works because contentView refers
        // to the same RemoteViews object, so the later setOnClickPendingIntent calls reach the
        // notification posted on notify.
        Notification notification = mBuilder.build();
        notification.contentView = notificationView;

        PendingIntent CurrentSongIntent = PendingIntent.getActivity(mContext,
                0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        notificationView.setOnClickPendingIntent(R.id.ll_songinfo,
                CurrentSongIntent);

        PendingIntent pendingCloseIntent = PendingIntent.getBroadcast(mContext,
                0, closeBroadcast, PendingIntent.FLAG_CANCEL_CURRENT);
        notificationView
                .setOnClickPendingIntent(R.id.close, pendingCloseIntent);

        PendingIntent pendingPrevIntent = PendingIntent.getBroadcast(mContext,
                0, prevBroadcast, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationView
                .setOnClickPendingIntent(R.id.btn_prev, pendingPrevIntent);

        PendingIntent pendingPauseIntent = PendingIntent.getBroadcast(mContext,
                0, pauseBroadcast, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationView
                .setOnClickPendingIntent(R.id.btn_play, pendingPauseIntent);

        PendingIntent pendingNextIntent = PendingIntent.getBroadcast(mContext,
                0, nextBroadcast, PendingIntent.FLAG_CANCEL_CURRENT);
        notificationView
                .setOnClickPendingIntent(R.id.btn_next, pendingNextIntent);

        // Re-uses NOTIFICATION_ID, so this replaces any download notification posted by this
        // helper with the same id.
        mNotificationManager.notify(NOTIFICATION_ID, notification);
        // Records globally that the now-playing notification is showing.
        Constants.bIsSongNoti = true;

    }

    /**
     * Needs createNotification first, for mBuilder and mNotificationManager. Each call builds a
     * fresh layout rather than editing the last one. percentageComplete is both the label and the
     * bar value out of 100: 42 gives "42%" and a bar at 42/100, now determinate.
     */
    public void progressUpdate(int percentageComplete) {

        RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
                R.layout.activity_download_noti);

        contentView.setTextViewText(R.id.title_in_notification1, title);
        contentView.setTextViewText(R.id.percent_complete, percentageComplete
                + "%");
        contentView.setTextViewText(R.id.songs_in_queue, "Songs in Queue: "
                + cnt);
        contentView.setProgressBar(R.id.songProgressBar1, 100,
                percentageComplete, false);

        Notification notification = mBuilder.build();
        notification.contentView = contentView;

        mNotificationManager.notify(NOTIFICATION_ID, notification);

    }

    /**
     * Cancels the progress notification before anything else. With a null URL it only cancels
     * again and stops. Otherwise it re-posts under the same id from mBuilder.
     */
    public void completed() {

        mNotificationManager.cancel(NOTIFICATION_ID);

        try {
            Intent notificationIntent = new Intent();

            if (url == null) {
                clearNotification();
                return;
            }

            notificationIntent.putExtra("song_url", url);
            notificationIntent.putExtra("from", "downloadNotification");
            notificationIntent.putExtra("song_title", title);
            notificationIntent
                    .setAction("com.sonymusic.sonyjive.ACTION_PLAY");

            PendingIntent playIntent = PendingIntent.getBroadcast(mContext, 0,
                    notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            // With the next step the notice reads "Download of Song <title>" and "complete".
            // setProgress(0, 0, false) drops the builder's own bar, and setAutoCancel removes the
            // notice once tapped.
            mBuilder.setContentTitle("Download of Song " + title);
            // Removes the progress bar
            mBuilder.setContentText("complete").setProgress(0, 0, false)
                    .setAutoCancel(true);

            Log.e("NOTIFICATION HELPER", "COMPLETED");
            mBuilder.setContentIntent(playIntent);

            // Posted without a custom contentView, so the standard layout shows the title and text
            // set above.
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void clearNotification() {
        // Removes only the notification under the current NOTIFICATION_ID.
        mNotificationManager.cancel(NOTIFICATION_ID);

    }

    /**
     * Returns the notification without posting it and replaces mBuilder. Any later progressUpdate
     * therefore builds from this bare builder.
     */
    @Override
    public Notification createNotificationForForeground() {
        RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
                R.layout.activity_download_noti);
        // Hides the dummynotification view. The title, percent and bar keep their layout defaults
        // because no text or progress is set here.
        contentView.setViewVisibility(R.id.dummynotification, View.GONE);
        mBuilder = new NotificationCompat.Builder(mContext).setSmallIcon(R.drawable.noti_icon);
        Notification notification = mBuilder.build();
        notification.contentView = contentView;
        return notification;
    }
}
