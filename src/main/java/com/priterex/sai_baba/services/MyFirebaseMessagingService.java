/*
 * Turns each incoming Firebase message that has a notification payload into a system notification.
 * An ISRC value in the message data is looked up through CommonMethods to fetch song details. The
 * id and any details ride as extras on a broadcast to AudioPlayerBroadcastReceiver, which fires
 * when the notification is tapped. Messages with only a data payload show nothing.
 */
package com.priterex.sai_baba.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.priterex.sai_baba.CommonMethods;
import com.priterex.sai_baba.Constants;
import com.priterex.sai_baba.R;
import com.priterex.sai_baba.util.AudioPlayerBroadcastReceiver;

import java.util.concurrent.atomic.AtomicInteger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Request code for the notification's PendingIntent, set from a fresh NotificationID on each
     * message.
     */
    private int MY_NOTIFICATION_ID = 1;
    NotificationID nId;
    /**
     * Song details from the last lookup; left null when the message has no ISRC or when the lookup
     * returns null.
     */
    String [] songData;
    public String trackid = null;
    /**
     * Called when message is received.
     * An ISRC in the message data is used as track id to look up the song details.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        nId = new NotificationID();
        // A new NotificationID starts its counter at 0, so this is 1 for every message; with
        // FLAG_UPDATE_CURRENT each message's extras replace those of the previous pending
        // broadcast.
        MY_NOTIFICATION_ID = nId.getID();
        if (remoteMessage.getNotification() == null)
            return;
        String text = remoteMessage.getNotification().getBody();
        String title = remoteMessage.getNotification().getTitle();
        System.out.print("Data = "+remoteMessage.getData());

        // Accept the ISRC as track id
        // A message without an ISRC names no song, whatever the previous message named.
        trackid = remoteMessage.getData().get("ISRC");
        songData = null;

       if(trackid !=null){
          getSongDetail(trackid);
        }
        sendNotification(text,title);
    }
    private void getSongDetail(String TrackId)
    {
        CommonMethods commonMethods = new CommonMethods();
        songData= commonMethods.getSongFromTackId(this,TrackId);
    }
    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody, String Title) {

        Intent openSongPlayer = new Intent(this, AudioPlayerBroadcastReceiver.class);
        Bundle bundle = new Bundle();
        // The details extra is left out when the lookup found nothing, while fromNotification
        // carries trackid even when it is null.
        if(songData != null) {
            bundle.putStringArray("noti_songDetails", songData);
        }
        openSongPlayer.putExtras(bundle);
        openSongPlayer.putExtra("fromNotification",trackid);
        openSongPlayer.setAction(Constants.strPackageName + "ACTION_PLAY_NOTIFICATION");
        openSongPlayer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Tapping the notification sends this broadcast rather than opening a screen.
        PendingIntent openSongPlayerPending = PendingIntent.getBroadcast(this,MY_NOTIFICATION_ID, openSongPlayer, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteView = new RemoteViews(getPackageName(),R.layout.custom_notification1);
        remoteView.setImageViewResource(R.id.notifiation_image1,R.drawable.ic_launcher);
        remoteView.setTextViewText(R.id.notification_title,Title);
        remoteView.setTextViewText(R.id.notification_text1,messageBody);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);

        notificationBuilder.setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(Title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(openSongPlayerPending)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentText(messageBody);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 means each new notification replaces the one shown before.
        notificationManager.notify(0, notificationBuilder.build());
    }
    /**
     * A counter whose first getID returns 1, with each later call returning one more; the
     * increment is atomic through AtomicInteger.
     */
    public class NotificationID{
        private final AtomicInteger c = new AtomicInteger(0);
        public int getID(){
            return c.incrementAndGet();
        }
    }
}
