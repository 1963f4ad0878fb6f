/*
 * Routes the four home buttons to their screens and records in Constants which one was pressed.
 * Song data or a track id carried in from a notification is passed straight on to MainActivity
 * under the extra names it reads.
 */
package com.priterex.sai_baba;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The home menu: songs, videos, wallpapers and about. A song or track id handed on from a
 * notification goes straight on to the songs screen.
 */
public class SplashActivity extends Activity implements View.OnClickListener {

	public static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_menu);
		// Kept in a static field so other code can reach this screen.
		context = this;

		findViewById(R.id.btnSongs).setOnClickListener(this);
		findViewById(R.id.btnVideos).setOnClickListener(this);
		findViewById(R.id.btnWallpapers).setOnClickListener(this);
		findViewById(R.id.btnAbout).setOnClickListener(this);

		String[] song = getIntent().getStringArrayExtra("NotificationArray");
		String trackId = getIntent().getStringExtra("fromNotification");
		// Either extra alone is enough; "NotificationArray" is passed on as
		// "FromNotificationSongURL", and the one not set goes on as null.
		if (song != null || trackId != null) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("FromNotificationSongURL", song);
			intent.putExtra("fromNotification", trackId);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// Each flag is true only for the button pressed and the others are reset, so one flag at
		// most is true after a click.
		Constants.bSongButton = v.getId() == R.id.btnSongs;
		Constants.bVideoButton = v.getId() == R.id.btnVideos;
		Constants.bWallpaper = v.getId() == R.id.btnWallpapers;
		Constants.bAboutButton = v.getId() == R.id.btnAbout;
		// AboutUs is the default, covering btnAbout and any other id.
		Class<?> screen = AboutUs.class;
		if (Constants.bSongButton)
			screen = MainActivity.class;
		else if (Constants.bVideoButton)
			screen = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE).getBoolean("ISENABLED", false)
					? VideoActivity.class : PreVideoList.class;
		else if (Constants.bWallpaper)
			screen = Wallpaper_Gallery.class;
		startActivity(new Intent(this, screen));
	}
}
