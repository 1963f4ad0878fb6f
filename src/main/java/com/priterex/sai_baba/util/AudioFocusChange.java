package com.priterex.sai_baba.util;

import android.media.AudioManager;

import com.priterex.sai_baba.GenericOnTouchListner;
import com.priterex.sai_baba.MainActivity;

/**
 * Pauses the player when another app takes the audio focus, and resumes it on gain if it paused it.
 */
public class AudioFocusChange implements AudioManager.OnAudioFocusChangeListener {

	private boolean bPausedOnLoss;

	@Override
	public void onAudioFocusChange(int focusChange) {
		if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
			if (bPausedOnLoss)
				GenericOnTouchListner.playButtonClick(MainActivity.playButton);
			bPausedOnLoss = false;
		} else if (GenericOnTouchListner.mediaPlayer != null && GenericOnTouchListner.mediaPlayer.isPlaying()) {
			MainActivity.firePuaseButtonTouch();
			bPausedOnLoss = true;
		}
	}
}
