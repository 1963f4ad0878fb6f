/*
 * Hosts the app's main screen: a custom title bar, a content frame that switches between a
 * pre-home page and a home fragment, and a sliding player drawer whose buttons all share one touch
 * listener that drives playback. Much of the state lives in static fields here and in Constants,
 * so other screens call static methods such as PlaySong, firePlayButtonTouch and loadHomeFragment,
 * which reach the views through those fields. onCreate must bind the drawer's views before the
 * queue is loaded, and the lifecycle callbacks keep the phone-state listener, the song
 * notification, the alarm and the service binding in step with the screen.
 */
package com.priterex.sai_baba;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubePlayerView;
import com.priterex.sai_baba.services.NotificationReceiverService;
import com.priterex.sai_baba.util.AudioFocusChange;
import com.priterex.sai_baba.util.AudioPlayerBroadcastReceiver;
import com.priterex.sai_baba.util.NotificationHelper;
import com.priterex.sai_baba.util.NotificationHelperFactory;
import com.priterex.sai_baba.util.SongListAdapter;
import com.priterex.sai_baba.util.UnCaughtException;
import com.priterex.sai_baba.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Instantiatable")
public class MainActivity extends YouTubeBaseActivity {
    private static final int REQUEST_CODE = 11111;

	/**
	 * Set to the newest instance at the start of onCreate; the static methods use it as their
	 * Context and cast it to Activity, so they work only after some instance has been created.
	 */
	public static Context cContext;
	
	/**
	 * Snapshot taken in onPause of whether the shared media player was playing at that moment; it
	 * is not updated while paused.
	 */
	public static boolean mediaplayerisplaying=false;
	/**
	 * The player drawer's controls, assigned in onCreate from the drawer layout so static methods
	 * can change their visibility and tags without an instance.
	 */
	public static ImageButton playButton, pauseButton, nextButton, previousButton, shuffleIcon,
										share, download, playHandleButton ,pauseHandleButton, player_handle_nextClick,repeatnormalplaylist;
	public static TextView player_handle_title, player_handle_subtitle,songTotalDurationLabel;
	/**
	 * Registered for call-state events in onCreate and onResume and unregistered in onPause, so
	 * calls are only observed while the screen is in front.
	 */
	public static WhitePhoneStateListener wht;
	public static TelephonyManager telManager;
	/**
	 * One shared focus listener, so the request in onStart and the abandon in BackOnSplash refer
	 * to the same object.
	 */
	static AudioFocusChange audioFocusChange = new AudioFocusChange();
	public static boolean bDownloadTop20,appExited;
	
	/**
	 * Holds the "fromNotification" launch extra until loadHomeFragment hands it to the next home
	 * fragment and clears it.
	 */
	public static String fromNoti;
	public static String[] arrArtist_detials;
	public static String[][] astrArtistAlbum;
	public SplashActivity progressBar;
	public static YouTubePlayerView youTubeView;
	
	/**
	 * True from onResume until onPause, except that a pause caused by sharing from the player
	 * leaves it unchanged.
	 */
	public static boolean isViewOn = false;
	public static boolean isOnResume=false;
	public static Menu topMenu=null;
	
	public static AdView adView;
	public static JiveSlidingDrawer mainPlayerDrawer;
	public static ListView listview;
	
	public static SearchView mSearchView;
	public static boolean isPause;
	Handler handler = new Handler();
	
	public static TextView customTitleText;
	public static ImageView customHomeImage,customOptionImage;
	public static GenericOnTouchListner gol;
	
	/**
	 * Set only by the service connection callback, so onStop unbinds only once the connection has
	 * actually been made.
	 */
	public static boolean mBound;
	static NotificationReceiverService mService;
	
	/**
	 * Raw JSON text from the "SERVERURL" preference; both menu builders parse it into extra menu
	 * entries.
	 */
	String data;
	JSONArray jArray;
	
	View layout;
	
	public static int actionBarHeight;
	
	/**
	 * The (Context, AttributeSet) constructor shape that MenuColorFix looks up by reflection when
	 * it builds menu item views.
	 */
	static final Class<?>[] constructorSignature = new Class[] {Context.class, AttributeSet.class};
	
	@Override
    public void onStart() {
    	super.onStart();
    	
    	//Get the device manufacturer details
    	if(Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
    		AlarmManager alarmManager = (AlarmManager) cContext.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(cContext, AudioPlayerBroadcastReceiver.class);
			intent.setAction(Constants.strPackageName+"START_DOWNLOAD_SERVICE");
			pending = PendingIntent.getBroadcast(cContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			// An RTC trigger of 5000 ms after the epoch is already in the past, so the alarm
			// manager delivers the broadcast at once, and only once.
			alarmManager.set(AlarmManager.RTC, 5000, pending );	
		} else {
			AlarmManager alarmManager = (AlarmManager) cContext.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(cContext,
					AudioPlayerBroadcastReceiver.class);
			intent.setAction(Constants.strPackageName
					+ "START_DOWNLOAD_SERVICE");
			pending = PendingIntent.getBroadcast(cContext, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
			// Elapsed-time trigger 0 is also in the past, so the first broadcast fires at once and
			// then repeats about every 100000 ms (100 s), waking the device if needed.
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 100000, pending);
		} 
    	
    	new Thread(new Runnable() {
    		 private PendingIntent pendingIntent;
    	    @Override
    	    public void run(){
        		Looper.prepare();	
    	    	//Bind to the notification receiver service
    			Intent intent = new Intent(cContext, NotificationReceiverService.class);
    			// The binding itself returns at once; mService and mBound are filled later by
    			// mConnection when the service connects.
    			bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    			
    			try {
    				final NotificationManager notificationManager = (NotificationManager) cContext.getSystemService(Context.NOTIFICATION_SERVICE);
    				// Removes the notification posted with id 0; any failure is only logged, so
    				// startup continues.
    				notificationManager.cancel(0);	
    			}catch(Exception ex) {
    				ex.printStackTrace();
    			}	
    	    }
    	  }).start();
    	
    	AudioManager am = (AudioManager) cContext.getSystemService(Context.AUDIO_SERVICE);
    	// Focus is requested for the music stream on every start, so returning to the screen
    	// claims focus again.
    	am.requestAudioFocus(audioFocusChange, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        
    }
	@Override
    public void onStop() {
		super.onStop();
				
		if(cContext != null)
			FlurryAgent.onEndSession(cContext);
		
		//Unbind the notification service
		if(mBound) {
			unbindService(mConnection);
			mBound = false;
		}
	}
	/** Defines callbacks for service binding, passed to bindService() */
	private ServiceConnection mConnection = new ServiceConnection() {

	    @Override
	    public void onServiceConnected(ComponentName className,
	            IBinder service) {
	        // Cast the IBinder to get the service instance
	        NotificationReceiverService.MyBinder binder = (NotificationReceiverService.MyBinder) service;
	        // Keeps the service instance in a static field so static code can use it while the
	        // binding lasts.
	        mService = binder.getService();
	        mBound = true;
	    }

	    @Override
	    public void onServiceDisconnected(ComponentName arg0) {
	        // Called only when the service's process goes away unexpectedly, not on unbindService;
	        // the binding itself still exists.
	        mBound = false;
	    }
	};
	/**
	 * Most recent alarm PendingIntent created in onStart.
	 */
	private PendingIntent pending;
	static int iPosition;
	public boolean bExitAdShown=false;
	
	/**
	 * Plays the given track from anywhere in the app: it closes the wallpaper or video screen if
	 * one is open, adds the track to the queue if it is new, then either toggles the current song
	 * or starts the new one, and brings back the home fragment unless the song button flag is set.
	 */
	public static void PlaySong(String[] strTrack_details){

		mainPlayerDrawer.setVisibility(View.VISIBLE);
		
		System.out.println("In play song of main activity");
		
		 // Both checks need the other screen's static context and its flag; the screen is finished
		 // and the home fragment is loaded in its place.
		 if((Wallpaper_Gallery.mContext!=null) && Constants.bWallpaper){
			 ((Activity)Wallpaper_Gallery.mContext).finish();
			 loadHomeFragment("true");
		 }
		 
		if((VideoActivity.cContext!=null) && Constants.bVideoButton){
			 ((Activity)VideoActivity.cContext).finish();
			 loadHomeFragment("true");
		 }
		
		 System.out.println("In play song of main activity 2");
		
		//Check if song is already exists in queue
		boolean bSongAlreadyExists = CommonMethods.CheckSongExistsinPlayerQueue(strTrack_details);
		// A new track becomes the current song right away, so its URL then matches
		// strCurrentSong_URL and control falls into the toggle branch below; a track already
		// queued only refreshes the duration label here.
		if(!bSongAlreadyExists) {
			Constants.player_queue.add(strTrack_details);
			SetCurrentSong(strTrack_details);
			}
		else
			MainActivity.songTotalDurationLabel.setText(strTrack_details[Constants.SONG_DURATION]);
		
		CommonMethods.setBackgroundImage(MainActivity.songTotalDurationLabel, strTrack_details[Constants.IMAGE_URI2], MainActivity.songTotalDurationLabel.getContext());
		
		// URLs are compared ignoring case; with a live player, whichever of play or pause is
		// visible has its click handler run, so picking the current song again switches between
		// playing and paused.
		if(Constants.strCurrentSong_URL!=null && Constants.strCurrentSong_URL.equalsIgnoreCase(strTrack_details[Constants.SONG_URI])) {
			if(GenericOnTouchListner.mediaPlayer!=null) {
				if(MainActivity.playButton.getVisibility()==View.VISIBLE)
					GenericOnTouchListner.playButtonClick(MainActivity.playButton);
				else
					GenericOnTouchListner.pauseButtonClick(MainActivity.pauseButton);	
			}
			else
				firePlayButtonTouch(strTrack_details[Constants.SONG_URI]);
		}
		else {
			SetCurrentSong(strTrack_details);
			firePlayButtonTouch(strTrack_details[Constants.SONG_URI]);
		}
		
		if (!Constants.bSongButton) {
			loadHomeFragment("true");
		}	
	}
	
	/**
	 * Restores the drawer from the queue: the first queued track becomes the current song and
	 * fills the mini player. An empty queue leaves the drawer as it was, and any exception is only
	 * logged.
	 */
	public void LoadPlayerQueue() {
		try {
		if(Constants.player_queue.size()>0){
			mainPlayerDrawer.setVisibility(View.VISIBLE);
			SetCurrentSong();
			setMiniPlayer();
		}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Copies the track's title, URL, thumbnail, artist, duration and panel image into the shared
	 * current-song fields and tags the download button with the whole array so it knows which
	 * track to fetch.
	 */
	public static void SetCurrentSong(String[] strTrack_details) {
		Constants.strCurrentSong_Name =  strTrack_details[Constants.SONG_TITILE].toString();
		Constants.strCurrentSong_URL = strTrack_details[Constants.SONG_URI].toString();
		Constants.strCurrentSong_Thumbnail_URL = strTrack_details[Constants.IMAGE_URI].toString();
		Constants.strCurrentSong_Artist_Name =  strTrack_details[Constants.ARTIST_NAME].toString();
		Constants.strCurrentSong_Duration = strTrack_details[Constants.SONG_DURATION].toString();
		Constants.strCurrentSong_Panel_URL = strTrack_details[Constants.IMAGE_URI2].toString();
		
		if (strTrack_details != null)
			MainActivity.download.setTag(strTrack_details);
	}
	
	/**
	 * Same as the array version but always takes queue entry 0, so the caller must make sure the
	 * queue is not empty, as LoadPlayerQueue does.
	 */
	public static void SetCurrentSong() {
		Constants.strCurrentSong_Name =  Constants.player_queue.get(0)[Constants.SONG_TITILE].toString();
		Constants.strCurrentSong_URL = Constants.player_queue.get(0)[Constants.SONG_URI].toString();
		Constants.strCurrentSong_Thumbnail_URL = Constants.player_queue.get(0)[Constants.IMAGE_URI].toString();
		Constants.strCurrentSong_Artist_Name =  Constants.player_queue.get(0)[Constants.ARTIST_NAME].toString();
		Constants.strCurrentSong_Duration = Constants.player_queue.get(0)[Constants.SONG_DURATION].toString();
		Constants.strCurrentSong_Panel_URL = Constants.player_queue.get(0)[Constants.IMAGE_URI2].toString();
		MainActivity.download.setTag(Constants.player_queue.get(0));
	}
	
	
	/**
	 * Pushes the current-song fields into the drawer's labels and the handle's title and subtitle,
	 * and tags both play buttons with the current URL so their touch handler knows what to play.
	 */
	private static void setMiniPlayer() {

		TextView tvSongName = (TextView)MainActivity.mainPlayerDrawer.findViewById(R.id.songNameonPlaylist);
		TextView tvArtistAlbumName = (TextView)MainActivity.mainPlayerDrawer.findViewById(R.id.artistOrAlbumName);
		tvSongName.setText(Constants.strCurrentSong_Name);
		tvArtistAlbumName.setText(Constants.strCurrentSong_Artist_Name);
		MainActivity.player_handle_title.setText(Constants.strCurrentSong_Name);
		MainActivity.player_handle_subtitle.setText(Constants.strCurrentSong_Artist_Name);
		MainActivity.playButton.setTag(Constants.strCurrentSong_URL);
		MainActivity.songTotalDurationLabel.setText(Constants.strCurrentSong_Duration);
		CommonMethods.setBackgroundImage(MainActivity.songTotalDurationLabel, Constants.strCurrentSong_Panel_URL, MainActivity.songTotalDurationLabel.getContext());
		MainActivity.playHandleButton.setTag(Constants.strCurrentSong_URL);
	}
	
	/**
	 * Refreshes the drawer labels and background from the current-song fields, tags the play
	 * button with the given URI and then starts playback by touching that button in code.
	 */
	public static void firePlayButtonTouch(String strSongURI) {

		TextView tvSongName = (TextView)MainActivity.mainPlayerDrawer.findViewById(R.id.songNameonPlaylist);
		TextView tvArtistAlbumName = (TextView)MainActivity.mainPlayerDrawer.findViewById(R.id.artistOrAlbumName);
		
		tvSongName.setText(Constants.strCurrentSong_Name);
		tvArtistAlbumName.setText(Constants.strCurrentSong_Artist_Name);
		
		MainActivity.player_handle_title.setText(Constants.strCurrentSong_Name);
		MainActivity.player_handle_subtitle.setText(Constants.strCurrentSong_Artist_Name);
		
		CommonMethods.setBackgroundImage(MainActivity.songTotalDurationLabel, Constants.strCurrentSong_Panel_URL, MainActivity.playButton.getContext());
		
		MainActivity.playButton.setTag(strSongURI);
		
		if(MainActivity.mainPlayerDrawer!=null 
				&& MainActivity.mainPlayerDrawer.getVisibility()!=View.VISIBLE)
			MainActivity.mainPlayerDrawer.setVisibility(View.VISIBLE);
		
		// A one-shot flag: right after a song is removed from the queue the player is paused
		// instead of started, and the flag is cleared so the next call plays normally.
		if(SongListAdapter.bFromRemoveSongfromQ) {
			firePuaseButtonTouch();
			SongListAdapter.bFromRemoveSongfromQ = false;
			return;
		}
		else
			MainActivity.playButton.dispatchTouchEvent(
                MotionEvent.obtain(SystemClock.uptimeMillis(),
                                   SystemClock.uptimeMillis()+100, 
                                   MotionEvent.ACTION_DOWN, 0, 0, 0));
	}
	
	/**
	 * Pauses the shared player and swaps both play/pause pairs so the play buttons show; the
	 * "Running" tag is put on the pause buttons. Nothing happens when there is no player.
	 */
	public static void firePuaseButtonTouch() {
        if (GenericOnTouchListner.mediaPlayer != null) {
            GenericOnTouchListner.mediaPlayer.pause();
            MainActivity.pauseButton.setTag("Running");
            MainActivity.pauseHandleButton.setTag("Running");
            MainActivity.playButton.setVisibility(View.VISIBLE);
            MainActivity.playHandleButton.setVisibility(View.VISIBLE);
            MainActivity.pauseButton.setVisibility(View.GONE);
            MainActivity.pauseHandleButton.setVisibility(View.GONE);
        }
    }

	@SuppressWarnings("deprecation")
	@Override
	public void onPause(){
		// Tells HomeFragment to wait while the screen is paused; onResume sets it back to 0.
		HomeFragment.handlerWait = 1;
		if (GenericOnTouchListner.mediaPlayer != null)
        {
            if (GenericOnTouchListner.mediaPlayer.isPlaying())
                mediaplayerisplaying=true;
            else
                mediaplayerisplaying=false;
        }
        Constants.bAppPause = true;
        isPause = true;
        isOnResume=false;
		// Stops listening for call state while in the background; onResume registers the listener
		// again.
		if(telManager!=null)
			telManager.listen(wht, PhoneStateListener.LISTEN_NONE);
		// Both branches call super.onPause; a pause caused by sharing from the player only resets
		// the share flag and keeps isViewOn as it was.
		if(Constants.bShareFromPlayer) {
			super.onPause();
			Constants.bShareFromPlayer=false;
		}
		else{
			isViewOn = false;
			super.onPause();
		}
		
		// A song-info notification is posted only when music is actually playing as the screen
		// goes to the background.
		if (GenericOnTouchListner.mediaPlayer != null) {
			if(GenericOnTouchListner.mediaPlayer.isPlaying())
            {
                CreateSongInfoNotitication();
            }
        }
	}
	
	public static NotificationHelper mNotificationHelper;
	/**
	 * Builds a notification helper for the current song URL and posts the song-info notification
	 * under id 100000021, the same id that onResume and onDestroy cancel. The helper is kept so
	 * onDestroy can clear it.
	 */
	public static void CreateSongInfoNotitication()
    {
		if(GenericOnTouchListner.mediaPlayer!=null) {
			mNotificationHelper = NotificationHelperFactory.getInstance(cContext, Constants.strCurrentSong_URL);
			mNotificationHelper.createSongInfoNotification(100000021);	
		}
	}
	
	/**
	 * Leaves for the splash screen: audio focus is given up only if music is playing, the program
	 * song list is restored from its temporary copy and SplashActivity is started.
	 */
	public void BackOnSplash(){
		AudioManager am = (AudioManager) cContext.getSystemService(Context.AUDIO_SERVICE);
        
        if(GenericOnTouchListner.mediaPlayer!=null){
            if(GenericOnTouchListner.mediaPlayer.isPlaying())
                am.abandonAudioFocus(audioFocusChange);
        }
		if (Constants.astrProgramListSongTemp != null)
        {
            Constants.astrProgramListSong = Constants.astrProgramListSongTemp;
        }
        Intent SplashAct = new Intent(MainActivity.this,SplashActivity.class);
        startActivity(SplashAct);

		// Together these finish the activity when there is no player or it is not playing, so a
		// playing song keeps this activity alive behind the splash screen.
		if(GenericOnTouchListner.mediaPlayer == null)
			finish();
		
		if((GenericOnTouchListner.mediaPlayer != null) && (!(GenericOnTouchListner.mediaPlayer.isPlaying())) )
			finish();
            
	}

    @Override
	@SuppressWarnings("deprecation")
    public void onBackPressed()
    {
        // The cached song and album detail lists are cleared on every back press, even when the
        // press only closes the drawer.
        if(Constants.strSongDetails!=null){
            Constants.strSongDetails.clear();
        }
        if(Constants.strAlbumDetails!=null){
            Constants.strAlbumDetails.clear();
        }

        // An open drawer takes the back press: it is closed and nothing else happens.
        if(mainPlayerDrawer.isOpened()){       
            mainPlayerDrawer.close();
            return;
        }
        
        // Back steps from the home fragment to the pre-home page, and from the pre-home page to
        // the splash screen; for any other fragment the press does nothing.
        Fragment frag =  getFragmentManager().findFragmentById(R.id.content_frame);
        if(frag instanceof HomeFragment)
        	LaunchPreHomeFrag();
        else if(frag instanceof PreHomePage)
        	BackOnSplash();
    }
    
	@SuppressWarnings("deprecation")
	public void LaunchPreHomeFrag(){
    	FragmentTransaction ft =getFragmentManager().beginTransaction();
    	ft.addToBackStack(null);
		ft.replace(R.id.content_frame, new PreHomePage());
    	ft.commitAllowingStateLoss();
    }
    
	
	
    
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {

    	appExited = false;
    	// Assigned before super.onCreate so the Toast, ad and exception-handler calls below
    	// already have a context.
    	MainActivity.cContext = this;
        super.onCreate(savedInstanceState);
        Constants.bAppPause = false;
        
      //Toast message for displaying ad
        Toast.makeText(cContext, "Loading Ad...", Toast.LENGTH_SHORT).show();
        
        //Display Interstitial ad
        CommonMethods.Displayinterstitial(cContext);
        
        // Installs a process-wide handler for uncaught exceptions on every thread, not only this
        // screen.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(cContext));
        
        // The custom-title feature must be requested before setContentView, and its layout can
        // only be set after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_main);
        
        // Set up the action bar.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar_title);
        
	    customTitleText = (TextView) findViewById(R.id.title);
	    customHomeImage = (ImageView) findViewById(R.id.homeicon);
	    customOptionImage = (ImageView) findViewById(R.id.options_btn);
	    
	    // The title bar's home icon behaves exactly like the back key.
	    customHomeImage.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
						MainActivity.this.onBackPressed();
				
			}
		});
	    // The stored value is a JSON array of objects with "title" and "url" keys; it is read once
	    // here and used by both menu builders.
	    SharedPreferences shared = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
	    data = shared.getString("SERVERURL", null);
	    
	    LayoutInflater inflater = getLayoutInflater();
	    // The custom toast view is inflated once and reused by every no-network toast from the
	    // options menu.
	    layout = inflater.inflate(R.layout.custom_toast,
	                               (ViewGroup) findViewById(R.id.custom_toast_layout));
	    final TextView text = (TextView) layout.findViewById(R.id.custom_toast_message);
	    customTitleText.setText(R.string.custom_title_text);
	    // Builds the options popup on each tap: the static menu plus one item per JSON entry with
	    // a non-empty url, using the array index as the item id and index + 1 as its order.
	    customOptionImage.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				LayoutInflater layoutInflater = getLayoutInflater();
				final PopupMenu popup = new PopupMenu(cContext, MainActivity.customOptionImage);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.main, popup.getMenu());
				
				if(data !=  null){
					try {
						// The array is parsed again on each tap; a missing "title" or "url" throws
						// JSONException and ends the loop, so the entries after it are not added.
						jArray = new JSONArray(data);
						for(int i = 0; i < jArray.length(); i++){
							jsonObject = jArray.getJSONObject(i);
							String name = jsonObject.getString("title");
								String url = jsonObject.getString("url");
								if(url != null && !url.equals("")){
									popup.getMenu().add(0, i, i+1, name);
								}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// A LayoutInflater accepts a factory only once, so MenuColorFix is installed only
				// when no factory has been set yet.
				if (layoutInflater.getFactory() == null) {
					 layoutInflater.setFactory(new MenuColorFix()); 
					}
				
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {				
					// Play All only acts when the home fragment is showing.
					if(item.getItemId() == R.id.menu_album_play_all){
						// The pre-home page has no songs to play.
						if (getFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment) {
							final	HomeFragment homeFrag = (HomeFragment) getFragmentManager().findFragmentById(R.id.content_frame);
							homeFrag.PlayAll(homeFrag.album_btnPlayAll);
						}
					}else {
						// Any other id is taken as an index into jArray; with a network the
						// entry's title and url are opened in OpenWebView, otherwise the custom
						// toast is shown 80 px above the bottom.
						int index = item.getItemId();
						try {
							if (Utilities.isNetworkAvailable(cContext)) {
								jsonObject = jArray.getJSONObject(index);
								String name = jsonObject.getString("title");
								String url = jsonObject.getString("url");
								Intent intent = new Intent(MainActivity.this,
										OpenWebView.class);
								intent.putExtra("MENUNAME", name);
								intent.putExtra("MENUURL", url);
								startActivity(intent);
							} else {
								Toast toast = new Toast(getApplicationContext());
								toast.setDuration(Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.BOTTOM, 0, 80);
								text.setText("Please check your internet connection");
								toast.setView(layout);
								toast.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							}	
					}
						return true;
					}
				});
						popup.show();
					}
				});
	    
        // A "fromNotification" extra is kept in fromNoti until loadHomeFragment uses it.
        Bundle extrasActionbar = getIntent().getExtras();
        if (extrasActionbar != null) {
            fromNoti= extrasActionbar.getString("fromNotification");
        }
        
        // Uses mSearchView as it was set elsewhere; the platform search button is found by its
        // resource name and hidden, suggestions are dropped and the view collapses.
        if(Constants.bSearchViewItemClick){
             int id = mSearchView.getContext()
                            .getResources()
                            .getIdentifier("android:id/search_button", null, null);  

            ImageView searchButton = (ImageView) mSearchView.findViewById(id);
            searchButton.setImageResource(R.drawable.thumb);
            searchButton.setVisibility(View.GONE);
            
            
            mSearchView.setSuggestionsAdapter(null);
            mSearchView.clearFocus();
            mSearchView.setIconified(true);
        }

        Log.e("In main","In main");
        
        // Keeps the screen on while a song is already playing when the screen is created, and
        // clears the flag otherwise.
        if ( GenericOnTouchListner.mediaPlayer != null && GenericOnTouchListner.mediaPlayer.isPlaying() ) {
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    } else {
	    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    }
        
        Constants.sharedPreferences = getSharedPreferences(Constants.MyPREFERENCES, Context.MODE_PRIVATE); 
        
        listview = (ListView) findViewById(R.id.listview_drawer);        
       RelativeLayout slidePlayer = (RelativeLayout) 	findViewById(R.id.slidingPlayerContainer);
       slidePlayer.setVisibility(View.VISIBLE);
       
        listview.setSelector(R.drawable.listselector);
        bDownloadTop20 = false;
        mainPlayerDrawer = (JiveSlidingDrawer) findViewById(R.id.player_sliding_drawer);
        // On opening, the closed handle is hidden, the song details are shown and the labels are
        // refreshed from the current-song fields.
        mainPlayerDrawer.setOnDrawerOpenListener(new JiveSlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
            	if(mainPlayerDrawer.isOpened()){
            		mainPlayerDrawer.findViewById(R.id.closed_handle).setVisibility(View.GONE);
                    mainPlayerDrawer.findViewById(R.id.songDetailsLayout).setVisibility(View.VISIBLE);
                    
                    TextView tvSongName = (TextView)mainPlayerDrawer.findViewById(R.id.songNameonPlaylist);
					TextView tvArtistAlbumName = (TextView)mainPlayerDrawer.findViewById(R.id.artistOrAlbumName);
					
					tvSongName.setText(Constants.strCurrentSong_Name);
					tvArtistAlbumName.setText(Constants.strCurrentSong_Artist_Name);
					
					MainActivity.player_handle_title.setText(Constants.strCurrentSong_Name); 
            	}
            }
            });
        
        // On closing, the reverse: the handle comes back and the details are hidden.
        mainPlayerDrawer.setOnDrawerCloseListener(new JiveSlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed(){
            	if(!mainPlayerDrawer.isOpened()){
            		mainPlayerDrawer.findViewById(R.id.closed_handle).setVisibility(View.VISIBLE);
                    mainPlayerDrawer.findViewById(R.id.songDetailsLayout).setVisibility(View.GONE);
            	}
            }
        });
        // One listener instance handles touches on every drawer button; it tells them apart by
        // which view was touched.
        GenericOnTouchListner gol = new GenericOnTouchListner();
        //Play and Pause button present in Handle
        playHandleButton = (ImageButton) mainPlayerDrawer.findViewById(R.id.player_handle_play);
        pauseHandleButton = (ImageButton) mainPlayerDrawer.findViewById(R.id.player_handle_pause);
        player_handle_nextClick = (ImageButton) mainPlayerDrawer.findViewById(R.id.player_handle_nextClick);

        //Play and Pause button present in container
        playButton = (ImageButton) mainPlayerDrawer.findViewById(R.id.playBtn);
        pauseButton = (ImageButton) mainPlayerDrawer.findViewById(R.id.pauseBtn);
        nextButton = (ImageButton) mainPlayerDrawer.findViewById(R.id.nextBtn);
        previousButton = (ImageButton) mainPlayerDrawer.findViewById(R.id.prevBtn);

        share = (ImageButton) mainPlayerDrawer.findViewById(R.id.shareIcon);
        
        download = (ImageButton) mainPlayerDrawer.findViewById(R.id.downloadIcon);
        shuffleIcon = (ImageButton) mainPlayerDrawer.findViewById(R.id.shuffleIcon);

        player_handle_title = (TextView) mainPlayerDrawer.findViewById(R.id.player_handle_title);
        player_handle_subtitle = (TextView) mainPlayerDrawer.findViewById(R.id.player_handle_subtitle);
        repeatnormalplaylist = (ImageButton) mainPlayerDrawer.findViewById(R.id.repeatnormalIcon);
        songTotalDurationLabel = (TextView) mainPlayerDrawer.findViewById(R.id.songTotalDurationLabel);
        
        playButton.setOnTouchListener(gol);
        pauseButton.setOnTouchListener(gol);
        nextButton.setOnTouchListener(gol);
        previousButton.setOnTouchListener(gol);
        
        share.setOnTouchListener(gol);
        download.setOnTouchListener(gol);
        playHandleButton.setOnTouchListener(gol);
        pauseHandleButton.setOnTouchListener(gol);
        player_handle_nextClick.setOnTouchListener(gol);
        repeatnormalplaylist.setOnTouchListener(gol);
        
		// Must follow the button lookups above, because loading the queue writes tags and text
		// into those views.
		LoadPlayerQueue();

		Constants.iCurrentList = Constants.iSongList;

        wht = new WhitePhoneStateListener();
        telManager =(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Start listening for call-state changes; onPause removes this registration again.
        telManager.listen(wht, PhoneStateListener.LISTEN_CALL_STATE);
        
        // A launch from the song notification queues that track without the duplicate check, makes
        // it current, shows the home fragment and starts playback, then returns so the pre-home
        // page is not shown.
        if(getIntent()!=null && getIntent().getStringArrayExtra("FromNotificationSongURL")!=null){
        	String[] strTrack_details = getIntent().getStringArrayExtra("FromNotificationSongURL");
        	Constants.player_queue.add(strTrack_details);
        	SetCurrentSong(strTrack_details);
        	Constants.bSongButton=true;
            callHomeFragment();
            firePlayButtonTouch(strTrack_details[Constants.SONG_URI]);
			return;
        }     

		LaunchPreHomeFrag();
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		if(data !=  null){
			try {
				jArray = new JSONArray(data);
				for(int i = 0; i < jArray.length(); i++){
					jsonObject = jArray.getJSONObject(i);
					String name = jsonObject.getString("title");
						String url = jsonObject.getString("url");
						if(url != null && !url.equals("")){
							menu.add(0, i, i+1, name);
						}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
       
        return true;
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("MainActivityDestroyJJ", "MainActivityDestroyJJ");

		// Clears the song notification through the helper when one was created, otherwise cancels
		// id 100000021 directly.
		if(mNotificationHelper!=null) {
			mNotificationHelper.clearNotification();	
		}else {
            NotificationManager nManager = (NotificationManager) MainActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
            nManager.cancel(100000021);
		}
		
		// The shared player is stopped, released and set to null only if it is playing; a paused
		// player is left as it is.
		if (GenericOnTouchListner.mediaPlayer != null && GenericOnTouchListner.mediaPlayer.isPlaying() ) {
			GenericOnTouchListner.mediaPlayer.stop();
			GenericOnTouchListner.mediaPlayer.release();
	        GenericOnTouchListner.mediaPlayer=null;
		}
    }
    
    @SuppressWarnings("deprecation")
	private void callHomeFragment(){
    	FragmentTransaction ft =getFragmentManager().beginTransaction();
    	ft.addToBackStack(null);
		HomeFragment newFragment = new HomeFragment();
		ft.replace(R.id.content_frame, newFragment);
		Bundle bundle = new Bundle();
		Constants.iCurrentList = Constants.iSongList;
		bundle.putString("iPosition", ""+iPosition);
		newFragment.setArguments(bundle);
		ft.commitAllowingStateLoss();
    }

	@Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);  
    }

	@Override
	public void onResume() {
		// Cleared before super.onResume so HomeFragment stops waiting as soon as the screen
		// returns.
		HomeFragment.handlerWait = 0;
        super.onResume();
        isOnResume=true;
        Constants.bAppPause = false;
        isViewOn = true;
        if(telManager!=null)
        telManager.listen(wht, PhoneStateListener.LISTEN_CALL_STATE);
        final NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The song-info notification posted in onPause is removed once the screen is back in
        // front.
        notificationManager.cancel(100000021);
        
        isPause = false;
        // A new SeekBarHandler is started on every resume.
        new SeekBarHandler().execute();
    }
	
	public static void cancelAlarm() {
		if(cContext == null)
    		return;
	}
	
@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	if (requestCode == REQUEST_CODE && data==null) {
    		return;
    	}
    }

	/**
	 * Inflater factory that styles popup menu rows: it builds the platform's internal list-menu
	 * item view itself, then colours it later.
	 */
	class MenuColorFix implements LayoutInflater.Factory
	{
		@SuppressLint("InlinedApi")
		@Override
		public View onCreateView(String name, final Context context, AttributeSet attrs)
		{  
			 // Only this class name is handled; returning null for every other name lets the
			 // inflater build those views normally.
			 if (name.equalsIgnoreCase("com.android.internal.view.menu.ListMenuItemView")) 
			{
				try
				{
					@SuppressWarnings("unchecked")
					ClassLoader classLoader = context.getClassLoader();
					// The class is loaded by name and checked to be a ViewGroup; then its
					// (Context, AttributeSet) constructor is called through constructorSignature.
					Class<ViewGroup> viewClass = (Class<ViewGroup>) classLoader.loadClass(name).asSubclass(ViewGroup.class);
					final ViewGroup menuItemView = viewClass.getConstructor(constructorSignature).newInstance(context, attrs);
					Handler handler = new Handler();
					// Styling is posted to run later, because the item's child views do not exist
					// yet when the factory returns it.
					handler.post(new Runnable() {
						@Override
						public void run() {
							try 
							{
								// The background is set to popup_bg and every leaf TextView gets
								// white 15 sp text; any failure here is swallowed so the menu
								// still shows.
								menuItemView.setBackgroundColor(context.getResources().getColor(R.color.popup_bg));
								List<View> innerChilds = getAllChildren(menuItemView);
								for (int j = 0; j < innerChilds.size(); j++)
								{
									View innerChild = innerChilds.get(j);
									
									if (innerChild instanceof TextView)
										{
										((TextView)innerChild).setTextColor(Color.WHITE);
										((TextView)innerChild).setTextSize(15); 
									}
								}   
							}
							catch (Exception e) 
							{
							}
						}
					});
					return menuItemView;
				}
				catch(Exception e)
				{
					// If reflection fails, null makes the inflater fall back to its own creation.
					return null;
				}   
			}   
		    return null;
		}   
	}   

	/**
	 * Depth-first walk that returns only leaf views, never the groups themselves; for a group
	 * holding a TextView t1 and a group containing t2, the result is [t1, t2].
	 */
	public List<View> getAllChildren(ViewGroup v) 
	{
        ArrayList<View> list = new ArrayList<View>();

        for (int i = 0; i < v.getChildCount(); i++) 
        {
        	View child = v.getChildAt(i);
            if (child instanceof ViewGroup) 
            {
                list.addAll(getAllChildren((ViewGroup) child));
            }
            else 
            {
                list.add(child);
            }
        }
        return list;
    }
	
    @SuppressWarnings("unused")
	public static void purchaseSong(final String[] strSongDetails) {
    	//Build the alert dialog
		final AlertDialog alertDialog = new AlertDialog.Builder(cContext).create();
		// The dialog window exists only after show, so the custom content view has to be set after
		// it.
		alertDialog.show();
		alertDialog.setContentView(R.layout.dialog_with_title_fortumo);
		
		TextView dialogTitle = (TextView) alertDialog.findViewById(R.id.dialogTitle_purchase);
		TextView tvDialogMessage1 = (TextView) alertDialog.findViewById(R.id.dialog_message);
		TextView tvDialogMessage2 = (TextView) alertDialog.findViewById(R.id.dialog_message1);
		WebView fortumoWebView = (WebView) alertDialog.findViewById(R.id.txt_fortumo_static);
		
		final Button positiveButtonPurchase = (Button) alertDialog.findViewById(R.id.positiveButton);
		final Button negativeButton = (Button) alertDialog.findViewById(R.id.negativeButton);
		
		// The title is cut to at most 25 characters and "..." is always added; a 30-character
		// title shows its first 25, while a 10-character one shows all 10 followed by "...".
		int length = strSongDetails[Constants.SONG_TITILE].length();
		if(length > 25)
			length = 25;
		
		dialogTitle.setText("Buy \""+strSongDetails[Constants.SONG_TITILE].substring(0, length)+"...\" Song");
		
		tvDialogMessage1.setSingleLine(false);
		// Passed through Html.fromHtml so the HTML entity at the start appears as a character, not
		// as text.
		tvDialogMessage1.setText(Html.fromHtml("&#8226; Download High Resolution 320Kbps CD Quality Audio Song."));
		tvDialogMessage2.setText(Html.fromHtml("&#8226;Own MP3 File and share with your friends @30.00 INR"));

		fortumoWebView.loadData(Constants.fortumoAlertMsg, "text/html", "UTF-8");
		positiveButtonPurchase.setText("BUY");
		negativeButton.setText("LATER");
		
		negativeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		
		positiveButtonPurchase.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// BUY only dismisses the dialog when online; offline it shows the network
					// alert and the dialog stays open. Any exception is logged and the dialog is
					// dismissed.
					if (Utilities.isNetworkAvailable(cContext)) 
					{
						alertDialog.dismiss();
					}
					else{
						CommonMethods.openNetworkAlert(cContext);
					}
				} catch (Exception e) {
					e.printStackTrace();
					
					alertDialog.dismiss();
				}
				
			}
		});
		
		//Check the network connection
		if (!Utilities.isNetworkAvailable(cContext)) 
		{
			CommonMethods.openNetworkAlert(cContext);
		}
	}
	
    /**
     * Replaces the content with a new home fragment on the back stack; the string sets bSongButton
     * ("true" in any case means true) and is passed on as an argument with iPosition.
     */
    public static void loadHomeFragment(String strSongButton) {
        System.out.println("In splash from HomeF noti data");
		Constants.bSongButton = strSongButton.equalsIgnoreCase("true");
		FragmentTransaction ft = ((Activity)cContext).getFragmentManager().beginTransaction();
    	ft.addToBackStack(null);
		HomeFragment newFragment = new HomeFragment();
		ft.replace(R.id.content_frame, newFragment);
    	Bundle bundle = new Bundle();
		// The notification marker is handed over once and then cleared, so only the first home
		// fragment after a notification launch receives it.
		if(fromNoti!=null){
	    	bundle.putString("fromNotification", fromNoti);
	    	fromNoti=null;
		}
		Constants.iCurrentList = Constants.iSongList;
		bundle.putString("iPosition", ""+iPosition);
		if(strSongButton != null)
			bundle.putString("strSongButton", strSongButton);
		
		newFragment.setArguments(bundle);
		// Clears the artist details held from earlier so the new home fragment does not use them.
		arrArtist_detials=null;
		ft.commitAllowingStateLoss();
	}

    /**
     * Shared by both menu builders and the menu click handler; it holds whichever JSON entry was
     * read last.
     */
    JSONObject jsonObject = null;
}
