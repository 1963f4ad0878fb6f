/*
 * Runs the app's one media player from the drawer's buttons, the receiver's notification actions
 * and the audio focus listener. The static mediaPlayer and strPlayerSongURL record which song the
 * player holds; playButtonClick compares that with Constants.strCurrentSong_URL to resume or to
 * build a new player. playFromQueue picks the neighbour in Constants.player_queue, makes it
 * current through MainActivity and fires the play button. After each play or pause the drawer's
 * buttons and the stored pause flag are updated to match.
 */
package com.priterex.sai_baba;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/**
 * The player: acts on ACTION_DOWN of the drawer's play, pause, next, previous, share, repeat and
 * download buttons.
 */
public class GenericOnTouchListner implements View.OnTouchListener {

	public static WhiteMediaPlayer mediaPlayer;
	public static TextView duration;
	public static SeekBar seekBar;
	public static boolean bRepeat;
	/** The song URL the player holds. */
	static String strPlayerSongURL;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN acts, so the later events of the same press cannot run an action a
		// second time.
		if (event.getAction() != MotionEvent.ACTION_DOWN)
			return false;
		switch (v.getId()) {
		case R.id.playBtn:
		case R.id.player_handle_play:
			playButtonClick(v);
			break;
		case R.id.pauseBtn:
		case R.id.player_handle_pause:
			pauseButtonClick(v);
			break;
		case R.id.nextBtn:
		case R.id.player_handle_nextClick:
			playFromQueue(1);
			break;
		case R.id.prevBtn:
			playFromQueue(-1);
			break;
		case R.id.shareIcon:
			shareSong(v.getContext());
			break;
		case R.id.downloadIcon:
			// The song's high quality file is sold, not streamed: the download offers it.
			MainActivity.purchaseSong((String[]) v.getTag());
			break;
		case R.id.repeatnormalIcon:
			// The selected state shows the mode; the completion listener reads bRepeat when a song
			// ends.
			bRepeat = !bRepeat;
			v.setSelected(bRepeat);
			break;
		}
		// Any ACTION_DOWN is consumed, also on a view whose id matches no case.
		return true;
	}

	/**
	 * Resumes the song the player holds, else streams the current song.
	 */
	public static void playButtonClick(View v) {
		String strSongURL = Constants.strCurrentSong_URL;
		// Resumes only when a player exists and holds the current song, compared ignoring case;
		// any other song gets a fresh player.
		if (mediaPlayer != null && strSongURL.equalsIgnoreCase(strPlayerSongURL)) {
			mediaPlayer.start();
			new SeekBarHandler().execute();
		} else {
			// The old player is stopped and freed first, so two streams never play at once.
			release();
			strPlayerSongURL = strSongURL;
			duration = MainActivity.songTotalDurationLabel;
			seekBar = (SeekBar) MainActivity.mainPlayerDrawer.findViewById(R.id.songProgressBar);
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
					if (fromUser && mediaPlayer != null)
						mediaPlayer.seekTo(progress * 1000);
				}

				@Override
				public void onStartTrackingTouch(SeekBar bar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar bar) {
				}
			});
			mediaPlayer = new WhiteMediaPlayer();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer player) {
					player.start();
					int seconds = player.getDuration() / 1000;
					// A duration of 245000 ms gives 245 seconds, shown as "04:05".
					duration.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
					new SeekBarHandler().execute();
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					// With repeat on the same song restarts from the start; otherwise the next one
					// in the queue plays, wrapping to the first after the last.
					if (bRepeat) {
						player.seekTo(0);
						player.start();
					} else
						playFromQueue(1);
				}
			});
			// The stored path is turned into its stream address; prepareAsync returns at once and
			// the song starts in onPrepared.
			mediaPlayer.setDataSource(streamUrl(strSongURL));
			mediaPlayer.prepareAsync();
			// The service is handed the new player only while it is bound.
			if (MainActivity.mBound && MainActivity.mService != null)
				MainActivity.mService.setMediaPlayer(mediaPlayer, Constants.strCurrentSong_Name,
						Constants.strCurrentSong_Artist_Name, strSongURL, Constants.player_queue);
		}
		// The pause button shows and the flag is stored at once, before preparing has finished.
		showPlaying(true);
		storePaused(false);
	}

	public static void pauseButtonClick(View v) {
		if (mediaPlayer != null)
			mediaPlayer.pause();
		showPlaying(false);
		storePaused(true);
	}

	/**
	 * Plays the song step places from the current one in player_queue, wrapping at either end.
	 */
	public static void playFromQueue(int step) {
		int size = Constants.player_queue.size();
		if (size == 0)
			return;
		// With no match current stays 0; a later match replaces an earlier one, so with duplicate
		// URLs the last one counts.
		int current = 0;
		for (int i = 0; i < size; i++)
			if (Constants.player_queue.get(i)[Constants.SONG_URI].equalsIgnoreCase(Constants.strCurrentSong_URL))
				current = i;
		// Adding size after the remainder keeps the index from going negative: current 0, step -1,
		// size 3 gives ((-1 % 3) + 3) % 3 = 2, the last song; current 2, step 1 gives 0.
		String[] song = Constants.player_queue.get(((current + step) % size + size) % size);
		MainActivity.SetCurrentSong(song);
		// The stored duration uses a dot as separator, so "4.05" is shown as "4:05".
		MainActivity.songTotalDurationLabel.setText(song[Constants.SONG_DURATION].replace(".", ":"));
		MainActivity.firePlayButtonTouch(song[Constants.SONG_URI]);
	}

	/** The stream address of a song's stored path, as NotificationReceiverService builds it. */
	public static String streamUrl(String strSongURL) {
		// "/resources/a.mp3" becomes strBaseUrl + "64K/a.mp3"; a path without "/resources/" comes
		// back unchanged.
		return strSongURL.replace("/resources/", Constants.strBaseUrl + Constants.STREAM_QALITY + "K/");
	}

	/** Stops and releases the player. */
	public static void release() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			// Setting it to null lets every null check elsewhere treat the player as gone.
			mediaPlayer = null;
		}
	}

	private static void showPlaying(boolean bPlaying) {
		MainActivity.playButton.setVisibility(bPlaying ? View.GONE : View.VISIBLE);
		MainActivity.playHandleButton.setVisibility(bPlaying ? View.GONE : View.VISIBLE);
		MainActivity.pauseButton.setVisibility(bPlaying ? View.VISIBLE : View.GONE);
		MainActivity.pauseHandleButton.setVisibility(bPlaying ? View.VISIBLE : View.GONE);
	}

	private static void storePaused(boolean bPaused) {
		Constants.bpausebtnClicked = bPaused;
		// commit writes the flag to storage before returning.
		MainActivity.cContext.getSharedPreferences(Constants.MyPREFERENCES, Context.MODE_PRIVATE).edit()
				.putBoolean("bpausebtnClicked", bPaused).commit();
	}

	private static void shareSong(Context context) {
		// The flag is set before the chooser opens, for code that runs once the share is done.
		Constants.bShareFromPlayer = true;
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, Constants.strCurrentSong_Name);
		share.putExtra(Intent.EXTRA_TEXT, Constants.strCurrentSong_Name + " - " + Constants.strCurrentSong_Artist_Name
				+ "\n" + streamUrl(Constants.strCurrentSong_URL));
		context.startActivity(Intent.createChooser(share, "Share song"));
	}

	public void showToast(String message) {
		Toast.makeText(MainActivity.cContext, message, Toast.LENGTH_LONG).show();
	}
}
