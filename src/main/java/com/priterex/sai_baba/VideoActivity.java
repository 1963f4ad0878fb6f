/*
 * Plays YouTube videos above a list built from the shared two-dimensional array
 * Constants.VideoData. CallAdapter fills the list and picks row 0's id, which
 * onInitializationSuccess later cues. If the array is empty, CallAdapter first rebuilds it from
 * JSON saved in shared preferences. Tapping a row loads that video into the player, highlights the
 * row and reports the play on a background thread. A fullScreen flag, set by the player's
 * fullscreen callback and by orientation changes, decides whether back leaves the screen.
 */
package com.priterex.sai_baba;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.priterex.sai_baba.util.UnCaughtException;
import com.priterex.sai_baba.util.Utilities;
import com.priterex.sai_baba.util.VideoListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

	/**
	 * Request code given to the recovery dialog; onActivityResult matches it to retry player
	 * initialization.
	 */
	private static final int RECOVERY_REQUEST = 1;
	private YouTubePlayerView youTubeView;
	private MyPlaybackEventListener playbackEventListener;
	private MyPlayerStateChangeListener playerStateChangeListener;
	
	ProgressBar progressBar;
	/**
	 * The options popup parses data into jsonArray, and the menu click handler later reads the
	 * same jsonArray by item id.
	 */
	String data;
	JSONArray jsonArray;
	JSONObject jsonObject = null;
	
	public static Context cContext;
	public static ImageView customOptionImage;
	public ListView lv_SongList;
	public ActionBar mActionBar;
	/**
	 * Id of the selected video; CallAdapter sets it to row 0 so the player can cue it once
	 * initialized.
	 */
	public String strVideoId;
	/**
	 * Set by the player's fullscreen callback and by orientation changes; onBackPressed ignores
	 * back while it is true.
	 */
	public boolean fullScreen=false;
	
	private YouTubePlayer player;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requesting a window feature must happen before setContentView, otherwise Android throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(
				VideoActivity.this));
		setContentView(R.layout.video_activity_layout);
		showActionBar();
	
		youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
		// Initialization is asynchronous and reports to onInitializationSuccess or
		// onInitializationFailure, so the player field stays null until then.
		youTubeView.initialize(Constants.YT_KEY, this);

		playerStateChangeListener = new MyPlayerStateChangeListener();
		playbackEventListener = new MyPlaybackEventListener();

		cContext = this;
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		lv_SongList = (ListView) findViewById(R.id.videoList);

		// Marks video mode as the current one in the shared flags and clears the song flag.
		Constants.bVideoButton = true;
		Constants.bSongButton = false;

		// Runs after lv_SongList and cContext are set, since CallAdapter uses both.
		CallAdapter();

		lv_SongList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CallVideoSong(view, position);
			}
		});
	}

	/**
	 * Position indexes Constants.VideoData directly, the same array handed to the adapter, so row
	 * i plays VideoData[i].
	 */
	private void CallVideoSong(View view, int position) {
		// When offline, only the alert is shown: nothing is loaded, highlighted or reported.
		if (!Utilities.isNetworkAvailable(VideoActivity.this)) {
			CommonMethods.openNetworkAlert(VideoActivity.this);
		} else {
			if (Constants.VideoData != null && Constants.VideoData.length > 0) {
				strVideoId = Constants.VideoData[position][Constants.YOUTTUBE_URI];
				Constants.strCurrentSongYoutube_URL = strVideoId;
				VsongName = Constants.VideoData[position][Constants.SONG_TITILE];
				
				// Resets the other rows' highlight before the tapped row is highlighted below.
				HomeFragment.setViewTransparent(lv_SongList, cContext);
				
				try{
					// Before initialization, a tap only records strVideoId;
					// onInitializationSuccess then cues it if the player was not restored.
					if(player!=null){
						player.loadVideo(strVideoId);
						player.play();
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
					

				// view is the tapped row, so the white border and press colour apply only to it.
				LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
				TextView txtPrimary_SongTitle = (TextView) view.findViewById(R.id.txtPrimary_SongTitle);
				TextView txtSecondary_SongArtist = (TextView) view.findViewById(R.id.txtSecondary_SongArtist);

				txtPrimary_SongTitle.setTextColor(ContextCompat.getColor(cContext, R.color.press_text_color));
				mainLayout.setBackgroundResource(R.drawable.set_white_border);
				txtSecondary_SongArtist.setTextColor(ContextCompat.getColor(cContext, R.color.press_text_color));
				
			}

			// Keeps the reporting calls off the UI thread. Exceptions are printed, so a failed
			// report does not affect playback.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						CommonMethods.callFlurryAgentForUserPath(cContext, "video", VsongName, "Video song streaming");
						CommonMethods.UpdateDownloadORStreamOnServer(3, VsongName, 1, cContext);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

	}

	/**
	 * Uses VideoData when it is already filled; otherwise it parses the saved JSON and checks the
	 * array again.
	 */
	private void CallAdapter() {
		if (Constants.VideoData != null && Constants.VideoData.length > 0) {
			strVideoId = Constants.VideoData[0][Constants.YOUTTUBE_URI];
			Constants.strCurrentSongYoutube_URL = strVideoId;
			VideoListAdapter vAdpater = new VideoListAdapter(cContext, Constants.VideoData, "video", 1);
			lv_SongList.setAdapter(vAdpater);
		} else {

			try {
				MainSplash mainSplash = new MainSplash();
				// The static context is set before getDataFromJson runs on the new instance.
				MainSplash.context = cContext;
				SharedPreferences sfrOriginal =getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);

				// "0" is the default for a missing key, so both a missing value and a stored "0"
				// skip parsing.
				String savedData = sfrOriginal.getString("AllData","0");
				if (savedData != null && !savedData.equalsIgnoreCase("0"))
					mainSplash.dataObject = new JSONObject(savedData);

				if (mainSplash.dataObject != null)
					mainSplash.bLoadingSuccess = mainSplash.getDataFromJson(mainSplash.dataObject);

				// If parsing left VideoData empty, the list gets no adapter and strVideoId stays
				// null.
				if (Constants.VideoData != null && Constants.VideoData.length > 0) {
					strVideoId = Constants.VideoData[0][Constants.YOUTTUBE_URI];
					Constants.strCurrentSongYoutube_URL = strVideoId;
					VideoListAdapter vAdpater = new VideoListAdapter(cContext, Constants.VideoData, "video", 1);
					lv_SongList.setAdapter(vAdpater);
				}
			} catch (Exception e) {

				// Bad saved JSON is printed and leaves the list empty instead of ending the
				// activity.
				e.printStackTrace();
			}
		}

	}

	private void showActionBar() {
		mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);

		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomViewMain = mInflater.inflate(R.layout.action_bar_title,null);
		TextView mTitleTextView = (TextView) mCustomViewMain.findViewById(R.id.title);
		ImageView backButton = (ImageView) mCustomViewMain.findViewById(R.id.homeicon);
		customOptionImage = (ImageView) mCustomViewMain.findViewById(R.id.options_btn);
		// The button is hidden but still gets its popup handler below.
		customOptionImage.setVisibility(View.INVISIBLE);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				VideoActivity.this.onBackPressed();
			}
		});
		mTitleTextView.setText(R.string.custom_title_text);

		customOptionImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PopupMenu popup = new PopupMenu(VideoActivity.this, customOptionImage);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.main, popup.getMenu());

				// Each menu item's id is its index in jsonArray. Entries with an empty url are
				// skipped without renumbering, so entries 0 and 2 keep ids 0 and 2.
				if (data != null) {
					try {
						jsonArray = new JSONArray(data);
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.getJSONObject(i);
							String websiteTitle = jsonObject.getString("title");
							String websiteURL = jsonObject.getString("url");

							if (websiteURL != null && !websiteURL.equals("")) {
								popup.getMenu().add(0, i, i + 1, websiteTitle);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {

						int position = item.getItemId();
						String websiteTitle = "";
						String websiteURL = "";

						try {

							// Looks the entry up again by item id in the jsonArray parsed when the
							// popup opened.
							jsonObject = jsonArray.getJSONObject(position);
							websiteTitle = jsonObject.getString("title");
							websiteURL = jsonObject.getString("url");

							Intent openUrlIntent = new Intent(VideoActivity.this, OpenWebView.class);
							openUrlIntent.putExtra("MENUNAME", websiteTitle);
							openUrlIntent.putExtra("MENUURL", websiteURL);
							startActivity(openUrlIntent);

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reports the click as handled even when the JSON lookup failed.
						return true;
					}

				});

				popup.show();
			}
		});
		mActionBar.setCustomView(mCustomViewMain);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.show();
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		// Stored so CallVideoSong can load later selections into this player.
		this.player = player;
		player.setPlayerStateChangeListener(playerStateChangeListener);
		player.setPlaybackEventListener(playbackEventListener);
		// A restored player resumes its own state, so the fullscreen listener and cue are set only
		// on a fresh init.
		if (!wasRestored) {
			player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
				@Override
				public void onFullscreen(boolean fullScreen) {
					VideoActivity.this.fullScreen=fullScreen;
				}
			});
			// cueVideo prepares the video without starting it, unlike the loadVideo and play calls
			// on a row tap.
			player.cueVideo(strVideoId);
		}
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
		// A recoverable error shows a dialog whose result comes back through onActivityResult with
		// RECOVERY_REQUEST.
		if (result.isUserRecoverableError()) {
			result.getErrorDialog(this, RECOVERY_REQUEST).show();
		} else {
			String errorMessage = String.format("There was an error initializing the YouTubePlayer (%1$s)", result.toString());
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == RECOVERY_REQUEST) {
			// Retry initialization if user performed a recovery action
			getYouTubePlayerProvider().initialize(Constants.YT_KEY, this);
		}
	}

	/**
	 * The player view itself is the provider used for re-initialization.
	 */
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return youTubeView;
	}

	/**
	 * Title of the last tapped row, read by the reporting thread.
	 */
	String VsongName=null;

	/**
	 * Registered with the player, but every callback is empty.
	 */
	private final class MyPlaybackEventListener implements YouTubePlayer.PlaybackEventListener {

		@Override
		public void onBuffering(boolean isBuffering) {
		}

		@Override
		public void onPaused() {
		}

		@Override
		public void onPlaying() {
		}

		@Override
		public void onSeekTo(int newPositionMillis) {
		}

		@Override
		public void onStopped() {
		}

	}

	/**
	 * Registered with the player, but every callback is empty.
	 */
	private final class MyPlayerStateChangeListener implements YouTubePlayer.PlayerStateChangeListener {

		@Override
		public void onAdStarted() {
		}

		@Override
		public void onError(YouTubePlayer.ErrorReason reason) {
		}

		@Override
		public void onLoaded(String videoId) {
		}

		@Override
		public void onLoading() {
		}

		@Override
		public void onVideoEnded() {
		}

		@Override
		public void onVideoStarted() {
		}

	}

	@Override
	public void onBackPressed() {
		// While fullScreen is true, back is consumed and nothing happens. Otherwise default back
		// handling runs, SplashActivity starts and this activity finishes.
		if (!fullScreen) {
			super.onBackPressed();			
			startActivity(new Intent(VideoActivity.this, SplashActivity.class));
			finish();
		}
	}
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape counts as fullscreen and hides the action bar; portrait shows it again and
        // clears the flag.
        int orientation = getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
        	mActionBar.hide();
        	fullScreen=true;
        }else if(orientation == Configuration.ORIENTATION_PORTRAIT){
        	mActionBar.show();
        	fullScreen=false;
        }
    }

}
