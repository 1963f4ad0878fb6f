/*
 * Plays songs through one static MediaPlayer driven by start commands, and shows a player
 * notification for each change. A client binds through MyBinder and hands over the player, title,
 * artist, url and queue with setMediaPlayer. It then sends intents whose "command" extra is start,
 * pause, next or prev, with an optional "url" for start. next and prev find the current url in the
 * queue, step one place with wrap-around and build a new player, which HandleMediaPlayer starts
 * once its asynchronous preparation completes. setMediaPlayer must come before next or prev, which
 * read the queue.
 */
package com.priterex.sai_baba.services;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.priterex.sai_baba.Constants;
import com.priterex.sai_baba.GenericOnTouchListner;
import com.priterex.sai_baba.util.LaunchNotificationPlayer;

import java.util.ArrayList;

public class NotificationReceiverService extends Service {

	public static NotificationReceiverService sNotificationService;
	/**
	 * Static, so the static HandleMediaPlayer and every instance share the player the commands act
	 * on.
	 */
	private static MediaPlayer mediaPlayer;
	private final IBinder mBinder = new MyBinder();
	private String title;
	private String artist;
	/**
	 * Address of the current song; next and prev search the queue for it and then store the stream
	 * address of the new song here.
	 */
	private String url;
	/**
	 * Song arrays read by index through Constants.SONG_TITILE, ARTIST_NAME and SONG_URI.
	 */
	private ArrayList<String[]> playerQueue;

	public void onCreate(Intent intent) {
		super.onCreate();
		sNotificationService = this;
		if (mediaPlayer != null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.prepareAsync();
		}
	}

	public MediaPlayer getMediaPlayer() {
		// Creates a bare player only when none exists; it still needs a data source and
		// preparation before it can play.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		return mediaPlayer;
	}

	/**
	 * The caller hands over the player and the queue. For next and prev to find the current song,
	 * url must equal the SONG_URI of a queue entry.
	 */
	public void setMediaPlayer(MediaPlayer mediaPlayer, String title,
			String artist, String url, ArrayList<String[]> playerQueue) {
		this.title = title;
		this.artist = artist;
		// Replaces the shared static player, so commands act on this object from now on.
		NotificationReceiverService.mediaPlayer = mediaPlayer;
		this.url = url;
		this.playerQueue=playerQueue;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public class MyBinder extends Binder {
		public NotificationReceiverService getService() {
			return NotificationReceiverService.this;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("NRS", "Create Media Player");
		// The system restarts a sticky service with a null intent; there is nothing to do then.
		if(intent == null){
			return START_STICKY;
		}
		// Ignores an intent with empty extras and no action; an intent with no extras at all still
		// goes on, with every command null, so nothing happens.
		if(intent.getExtras() != null && intent.getExtras().size() == 0 && intent.getAction() == null){
			return START_STICKY;
		}
		Log.d("NRS", "Create Media Player 2");
		Log.d("NRS", "Action is " + intent.getAction());
		String command = null;
		if (intent.getStringExtra("command") != null) {
			command = intent.getStringExtra("command");
		}

		String gURL = null;
		if (intent.getStringExtra("url") != null)
			gURL = intent.getStringExtra("url");
		Log.d("NRS", "Command is " + command);
		Log.d("NRS", "Url is " + gURL);

		if (mediaPlayer == null) {
			Log.d("NRS", "Media Player is null");
		}

		// With a url, start loads and plays that address; without one it resumes the current
		// player.
		if (command != null && command.equalsIgnoreCase("start")) {

			if (gURL != null) {
				if (mediaPlayer != null) {

					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					Log.d("NRS", "Create Media Player 1");
					try {
						// A player that held another song takes the new one
						mediaPlayer.reset();
						mediaPlayer.setDataSource(gURL);
						// prepareAsync returns at once; playback begins in the listener that
						// HandleMediaPlayer sets.
						mediaPlayer.prepareAsync();
						HandleMediaPlayer();
					} catch (Exception e) {
						e.printStackTrace();
					}
						// The notification is created with PLAYING after playback starts and with
						// PAUSED after a pause.
						new LaunchNotificationPlayer(this, title, artist)
								.createNotification(LaunchNotificationPlayer.PLAYING);
				}
			} else {
				if (mediaPlayer != null) {
					Log.d("NRS", "Media Player start executed ");
					try {
						// Resumes only a paused player, so a repeated start neither restarts
						// playback nor posts the notification again.
						if (!mediaPlayer.isPlaying()) {
							mediaPlayer.start();
							new LaunchNotificationPlayer(this, title, artist)
							.createNotification(LaunchNotificationPlayer.PLAYING);
						}							
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}					
				}
			}
		}

		if (command != null && command.equalsIgnoreCase("pause")) {
			try {
				// With no player set yet there is nothing to pause.
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					new LaunchNotificationPlayer(this, title, artist)
					.createNotification(LaunchNotificationPlayer.PAUSED);
				}				
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

		}

		if (command != null && command.equalsIgnoreCase("next")) {
			try {
				// next and prev act only while the player is playing, so a paused player ignores
				// them.
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					int iCurrentPosition;
					iCurrentPosition = GetCurrentSongPostion(url);
					Log.d("NRS", "" + iCurrentPosition);
					String strSongDetails[];
					// The last index wraps to the first, e.g. index 4 of 5 goes to 0; otherwise
					// the next index is taken, so a url not in the queue (-1) also lands on index
					// 0.
					if (iCurrentPosition == playerQueue.size() - 1) {
						strSongDetails = playerQueue.get(0);
						title = strSongDetails[Constants.SONG_TITILE];
						artist = strSongDetails[Constants.ARTIST_NAME];
						url = strSongDetails[Constants.SONG_URI];
						// Turns the stored path into a stream address: "/resources/" becomes
						// strBaseUrl, then STREAM_QALITY, then "K/".
						url = url.replace("/resources/", Constants.strBaseUrl
								+ Constants.STREAM_QALITY + "K/");
					} else {
						strSongDetails = playerQueue.get(iCurrentPosition + 1);
						title = strSongDetails[Constants.SONG_TITILE];
						artist = strSongDetails[Constants.ARTIST_NAME];
						url = strSongDetails[Constants.SONG_URI];
						url = url.replace("/resources/", Constants.strBaseUrl
								+ Constants.STREAM_QALITY + "K/");
					}

					try {
						// The old player is released and the static field points to a new one, so
						// a reference the caller kept from setMediaPlayer no longer plays.
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = null;
						mediaPlayer = new MediaPlayer();
						mediaPlayer.setDataSource(url);
						mediaPlayer.prepareAsync();
						HandleMediaPlayer();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The PLAYING notification goes out before preparation finishes, and also
					// after a failure caught just above.
					new LaunchNotificationPlayer(this, title, artist)
					.createNotification(LaunchNotificationPlayer.PLAYING);

				}
				
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			
		}
		
		if (command != null && command.equalsIgnoreCase("prev")) {
			try {
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {					
					int iCurrentPosition;
					iCurrentPosition = GetCurrentSongPostion(url);
					Log.d("NRS", "" + iCurrentPosition);
					String strSongDetails[];
					// Position 0 wraps to the last song, e.g. index 4 of 5, and so does a url
					// that is not in the queue (-1).
					if (iCurrentPosition <= 0) {
						strSongDetails = playerQueue.get(playerQueue.size() - 1);
						title = strSongDetails[Constants.SONG_TITILE];
						artist = strSongDetails[Constants.ARTIST_NAME];
						url = strSongDetails[Constants.SONG_URI];
						url = url.replace("/resources/", Constants.strBaseUrl
								+ Constants.STREAM_QALITY + "K/");
					} else {
						strSongDetails = playerQueue.get(iCurrentPosition - 1);
						title = strSongDetails[Constants.SONG_TITILE];
						artist = strSongDetails[Constants.ARTIST_NAME];
						url = strSongDetails[Constants.SONG_URI];
						url = url.replace("/resources/", Constants.strBaseUrl
								+ Constants.STREAM_QALITY + "K/");
					}

					try {
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = null;
						mediaPlayer = new MediaPlayer();
						mediaPlayer.setDataSource(url);
						mediaPlayer.prepareAsync();
						HandleMediaPlayer();
					} catch (Exception e) {
						e.printStackTrace();
					}
					new LaunchNotificationPlayer(this, title, artist)
					.createNotification(LaunchNotificationPlayer.PLAYING);

				}
				
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			
		}

		return START_STICKY;
	}

	private static void HandleMediaPlayer() {

		// Binds to whatever player the static field holds at call time, so it must run after the
		// new player is assigned.
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				try {
					mediaPlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}
	
	/**
	 * Returns the first queue index whose SONG_URI has songURL's stream address ignoring case, or
	 * -1. songURL must be non-null.
	 */
	public int GetCurrentSongPostion(String songURL) {
		
		// Reads playerQueue, so setMediaPlayer must have run first.
		for (int i = 0; i < playerQueue.size(); i++) {
			String[] thisSong = playerQueue.get(i);
			// songURL is a stored path or, after next or prev, its stream address: compare stream addresses
			String thisUrl = GenericOnTouchListner.streamUrl(thisSong[Constants.SONG_URI]);
			if (GenericOnTouchListner.streamUrl(songURL).equalsIgnoreCase(thisUrl)) {
				return i;
			}

		}
		return -1;
	}

}
