/*
 * Handles the result of starting the YouTube player and keeps one active player in a static field.
 * On success it releases any earlier player, stores the new one and starts playback. On failure it
 * shows the library's recovery dialog when the error is recoverable, or else a long toast.
 * initializeYTP releases and clears the stored player and reports whether there was one.
 */
package com.priterex.sai_baba;

import android.app.Activity;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

public class YTOnInitializedListener implements YouTubePlayer.OnInitializedListener 
{

	/**
	 * Shared by the success callback and initializeYTP; null when no player is held.
	 */
	public static YouTubePlayer youTubePlayer = null;

	public void onInitializationFailure(YouTubePlayer.Provider provider,YouTubeInitializationResult youTubeInitializationResult) 
	{
		if (youTubeInitializationResult.isUserRecoverableError())
		{
			// The cast requires MainActivity.cContext to be an Activity; the dialog uses request
			// code 0.
			youTubeInitializationResult.getErrorDialog((Activity) MainActivity.cContext, 0).show();
			
		}
		else
		{
			String errorMessage = String.format("There was an error initializing the YouTubePlayer (%1$s)",youTubeInitializationResult.toString());
			Toast.makeText(MainActivity.cContext, errorMessage, Toast.LENGTH_LONG).show();
			
		
		}
	}

	public void onInitializationSuccess(YouTubePlayer.Provider provider,YouTubePlayer player, boolean wasRestored) {
		
		// An error while releasing is printed, and the field is cleared either way.
		if (youTubePlayer != null) {
			try {
				youTubePlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			youTubePlayer = null;
		}
		youTubePlayer = player;
		youTubePlayer.play();
	}

	public static boolean initializeYTP()
	{
		if (youTubePlayer != null)
		{
			try
			{
				youTubePlayer.release();
				
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
			youTubePlayer = null;
			// true means a player was released; false means none was held.
			return true;
		}
		
		return false;
	}
}
