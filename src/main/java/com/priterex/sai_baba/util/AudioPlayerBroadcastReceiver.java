/*
 * Handles intents whose action, after the package prefix is stripped, names a task. The download
 * alarm starts DownloadServices8 asking for the next song, and the push message's tap opens
 * MainSplash with the song data and track id. The song-info notification's previous, next,
 * play/pause and close buttons drive the player through GenericOnTouchListner and are ignored
 * while no player exists.
 */
package com.priterex.sai_baba.util;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priterex.sai_baba.Constants;
import com.priterex.sai_baba.GenericOnTouchListner;
import com.priterex.sai_baba.MainActivity;
import com.priterex.sai_baba.MainSplash;
import com.priterex.sai_baba.services.DownloadServices8;

/**
 * The alarm that starts the download service, the push message's tap and the buttons of the
 * song-info notification.
 */
public class AudioPlayerBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// "com.priterex.sai_baba.NEXT" becomes "NEXT"; an action without the prefix is compared as
		// it stands.
		String action = intent.getAction().replace(Constants.strPackageName, "");
		if (action.equals("START_DOWNLOAD_SERVICE")) {
			context.startService(new Intent(context, DownloadServices8.class).putExtra("downloadNextSong", "1"));
		} else if (action.equals("ACTION_PLAY_NOTIFICATION")) {
			Intent open = new Intent(context, MainSplash.class);
			open.putExtra("FromNotificationSongURL", intent.getStringArrayExtra("noti_songDetails"));
			// The track id arrives as "fromNotification" and is passed to MainSplash as "ISRC".
			open.putExtra("ISRC", intent.getStringExtra("fromNotification"));
			open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(open);
		} else if (GenericOnTouchListner.mediaPlayer == null) {
			return;
		} else if (action.equals("PREVIOUS")) {
			GenericOnTouchListner.playFromQueue(-1);
			// The notification is rebuilt so it shows the song just started.
			MainActivity.CreateSongInfoNotitication();
		} else if (action.equals("NEXT")) {
			GenericOnTouchListner.playFromQueue(1);
			MainActivity.CreateSongInfoNotitication();
		} else if (action.equals("PAUSE")) {
			// The one button toggles: it pauses a playing song and otherwise plays.
			if (GenericOnTouchListner.mediaPlayer.isPlaying())
				GenericOnTouchListner.pauseButtonClick(MainActivity.pauseButton);
			else
				GenericOnTouchListner.playButtonClick(MainActivity.playButton);
		} else if (action.equals("CLOSENOTI")) {
			// Pausing first sets the buttons and the stored flag to paused; only then is the
			// player freed and the notification removed.
			MainActivity.firePuaseButtonTouch();
			GenericOnTouchListner.release();
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(100000021);
		}
	}
}
