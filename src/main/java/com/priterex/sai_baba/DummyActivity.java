package com.priterex.sai_baba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Target of the song-info notification: brings the running player screen to the front, or starts
 * the app when it no longer runs.
 */
public class DummyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent;
		if (MainActivity.cContext instanceof Activity && !((Activity) MainActivity.cContext).isDestroyed()) {
			intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		} else
			intent = new Intent(this, MainSplash.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
}
