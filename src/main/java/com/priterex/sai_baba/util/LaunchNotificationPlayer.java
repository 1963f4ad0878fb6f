/*
 * Posts the player notification with a custom layout showing the title and artist given at
 * construction, plus previous, play/pause and next buttons. Each button carries a PendingIntent
 * that starts NotificationReceiverService with a "command" extra. The id passed to
 * createNotification doubles as the state: PLAYING gets the pause icon and the "pause" command,
 * and any other id gets the play icon and the "start" command. Posting under one id cancels the
 * other, so at most one of the two shows.
 */
package com.priterex.sai_baba.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.priterex.sai_baba.R;
import com.priterex.sai_baba.services.NotificationReceiverService;

/**
 * The player notification of NotificationReceiverService: 100 while playing, 200 while paused. Its
 * buttons send the service its "command" extras.
 */
public class LaunchNotificationPlayer {

	public static final int PLAYING = 100;
	public static final int PAUSED = 200;

	private Context context;
	private String title;
	private String artist;

	public LaunchNotificationPlayer(Context context, String title, String artist) {
		this.context = context;
		this.title = title;
		this.artist = artist;
	}

	public void createNotification(int iNotificationID) {
		RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.songinfo_persistent_noti);
		view.setTextViewText(R.id.title, title);
		view.setTextViewText(R.id.song_name, artist);
		view.setViewVisibility(R.id.close, View.GONE);
		view.setImageViewResource(R.id.btn_play, iNotificationID == PLAYING ? R.drawable.pause : R.drawable.play);
		// Request codes 1, 2 and 3 keep the three PendingIntents apart, since their intents differ
		// only in extras, which Intent matching ignores.
		view.setOnClickPendingIntent(R.id.btn_prev, command(1, "prev"));
		view.setOnClickPendingIntent(R.id.btn_play, command(2, iNotificationID == PLAYING ? "pause" : "start"));
		view.setOnClickPendingIntent(R.id.btn_next, command(3, "next"));

		Notification notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.noti_icon)
				.setContentTitle(title).setContentText(artist).setOngoing(iNotificationID == PLAYING).build();
		notification.contentView = view;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// For example, createNotification(200) first cancels 100, then posts 200.
		manager.cancel(iNotificationID == PLAYING ? PAUSED : PLAYING);
		manager.notify(iNotificationID, notification);
	}

	private PendingIntent command(int requestCode, String command) {
		Intent intent = new Intent(context, NotificationReceiverService.class).putExtra("command", command);
		return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
