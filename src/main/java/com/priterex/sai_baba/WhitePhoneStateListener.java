/*
 * Pauses the app's audio when a call rings or is answered and resumes it after the call, unless
 * the YouTube view is showing. A static state carries the call across callbacks: 1 when ringing
 * started during playback, 2 once off-hook, 3 at idle after either, and 0 otherwise. For example,
 * playing then ringing gives 1 and fires pause; answering gives 2 and fires pause; hanging up
 * gives 3, taps play unless the saved bpausebtnClicked flag is set, and resets to 0.
 */
package com.priterex.sai_baba;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class WhitePhoneStateListener extends PhoneStateListener 
{
	/**
	 * Call state shared across callbacks: 0 none, 1 ringing while playing, 2 off-hook, 3 resume
	 * due.
	 */
	public static int iCallStateRinging;

	public void onCallStateChanged(int state, String incomingNumber) {

		// While the YouTube view is visible, call changes are ignored entirely, including the
		// super call.
		if (MainActivity.youTubeView != null
				&& MainActivity.youTubeView.getVisibility() == View.VISIBLE) {

			return;
		}
		if ((state == TelephonyManager.CALL_STATE_RINGING)) {
			Log.e("InAudio", "InAudio call state ringing" + iCallStateRinging);
			if (GenericOnTouchListner.mediaPlayer != null
					&& GenericOnTouchListner.mediaPlayer.isPlaying()) {
				
				iCallStateRinging=1;
			}
			// Pause is fired on every ring, even when nothing is playing.
			MainActivity.firePuaseButtonTouch();
		}

		if ((state == TelephonyManager.CALL_STATE_OFFHOOK)) {
			Log.e("InAudio", "InAudio call state offhook" + iCallStateRinging);
			// Off-hook sets 2 whatever the earlier state, so the next idle goes through the resume
			// branch.
			iCallStateRinging=2;
		}
		if ((state == TelephonyManager.CALL_STATE_IDLE)) {
			Log.e("InAudio", "InAudio call state idle" + iCallStateRinging);
			
			
			if(iCallStateRinging==3){
				Log.e("InAudio", "InAudio call state idle iCallStateRinging" + iCallStateRinging);
				iCallStateRinging=0;
			}
			
			// Idle after 1 or 2 becomes 3 to trigger the resume below; any other state becomes 0.
			if (iCallStateRinging == 2 || iCallStateRinging==1) 
			{	Log.e("InAudio", "InAudio call state idle iCallStateRinging" + iCallStateRinging);
				iCallStateRinging=3;
			}
			else
				{Log.e("InAudio", "InAudio call state idle iCallStateRinging" + iCallStateRinging);
				iCallStateRinging=0;}
			
			
		}

		// State 0 returns here without calling super.
		if (iCallStateRinging == 0) {
			Log.e("InAudio", "InAudio call state idle iCallStateRinging" + iCallStateRinging);
			return;
		}

		if(iCallStateRinging==1 || iCallStateRinging==2){
			Log.e("InAudio", "InAudio call state idle iCallStateRinging" + iCallStateRinging);
			MainActivity.firePuaseButtonTouch();
		}
		
		if(iCallStateRinging==3){
			Log.e("InAudio", "InAudio call state idle iCallStateRinging" + iCallStateRinging);
			// Re-reads the saved flag, so audio the user had paused before the call stays paused.
			Constants.sharedPreferences = MainActivity.cContext.getSharedPreferences(
					Constants.MyPREFERENCES, Context.MODE_PRIVATE);

			Constants.bpausebtnClicked = Constants.sharedPreferences.getBoolean(
					"bpausebtnClicked", false);

			if (!Constants.bpausebtnClicked) {
				// Simulates a tap on the play button with a down event at (0, 0).
				MainActivity.playButton.dispatchTouchEvent(MotionEvent.obtain(
						SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, 0, 0,
						0));
			}
			// Reset so the next call starts from 0.
			iCallStateRinging=0;
		}

		super.onCallStateChanged(state, incomingNumber);
	}

}
