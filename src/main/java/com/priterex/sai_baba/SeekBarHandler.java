/*
 * Moves the shared seek bar along with the shared media player once a second while it plays and
 * MainActivity.isViewOn holds. The loop calls onProgressUpdate directly on the background thread,
 * so only setProgress is posted to the UI thread.
 */
package com.priterex.sai_baba;

import android.app.Activity;
import android.os.AsyncTask;

public class SeekBarHandler extends AsyncTask<Void, Void, Void> {

	@Override
	protected Void doInBackground(Void... args) {
		try{
			if(GenericOnTouchListner.mediaPlayer==null){
				return null;
			}
			while (GenericOnTouchListner.mediaPlayer != null
					&& GenericOnTouchListner.mediaPlayer.isPlaying()
					&& MainActivity.isViewOn) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				this.onProgressUpdate();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... values) {

			if (GenericOnTouchListner.mediaPlayer == null) {
				return;
			}
			
			double currentTime = GenericOnTouchListner.mediaPlayer.getCurrentPosition();
			// duration text is "mm:ss"
			double durationTime = (Double.parseDouble(GenericOnTouchListner.duration.getText()
					.toString().split(":")[0]) * 60)
					+ Double.parseDouble(GenericOnTouchListner.duration.getText()
							.toString().split(":")[1]);
			
			// The max is the seconds parsed from the duration text, so "4:05" gives 245. A
			// position of 12500 ms gives 12.5, which is cast to 12 and plus 1 sets progress 13.
			int totalTime = (int) durationTime;
			final double iSeekBarPostion = currentTime / 1000;
			GenericOnTouchListner.seekBar.setMax(totalTime);
			
					((Activity) MainActivity.cContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (GenericOnTouchListner.seekBar != null)
								GenericOnTouchListner.seekBar.setProgress((int) (iSeekBarPostion) + 1);
						}
						
					});

		super.onProgressUpdate(values);
	
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}

}
