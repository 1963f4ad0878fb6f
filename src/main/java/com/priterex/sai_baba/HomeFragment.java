/*
 * Shows the home screen: a banner carousel on top and a song list below for the program in
 * Constants.programId, and starts playback when a row or the play-all action is used. onCreateView
 * binds views and sets static references shared through MainActivity, Constants and the static
 * fields here. onStart then fills the list and the carousel adapter and starts the five-second
 * banner advance. The list comes from JSON kept in SharedPreferences: getAudiodata reads the
 * program list, and if no rows result, SetListViewAdapter rebuilds from the stored full data
 * through MainSplash. Row clicks and PlayAll queue songs in Constants.player_queue and call
 * SetCurrentSong before firing playback, while the arrow buttons rotate through
 * Constants.astrListTitle.
 */
package com.priterex.sai_baba;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubePlayerView;
import com.priterex.sai_baba.util.CoverFlow;
import com.priterex.sai_baba.util.SongListAdapter;
import com.priterex.sai_baba.util.Utilities;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener,
		View.OnTouchListener {

	String strTitle = "";
	String strListTitle = "Top Videos";
	/**
	 * Set by the first banner click and not cleared anywhere in this class, so later banner clicks
	 * on the same fragment instance are ignored.
	 */
	public boolean bClickOnBanner = false;
	public static Context cContext;
	/**
	 * Index into Constants.astrListTitle of the list currently shown; onClick wraps it at both
	 * ends.
	 */
	public static int iPosition = 0;
	public static int iListItemType = 0;
	public static ListView lv_SongList;
	/**
	 * Filled by SetCurrentSong from Constants.AudioData and cleared at the start of each
	 * SetListViewAdapter.
	 */
	public static String[][] data = null;
	public static SongListAdapter listAdapter;
	public static CoverFlow coverFlow;
	/**
	 * A value of 1 stops the banner runnable from rescheduling and makes myslideshow return at
	 * once; 0 lets the advance run.
	 */
	public static int handlerWait = 0;
	ImageButton btnRight, btnLeft;
	View fll;

	View layoutSeperator;
	ProgressBar progressBar;
	public ImageButton album_btnPlayAll;
	TextView custom_text;
	View layout;
	ImageView albumImage;

	LinearLayout ll_main_holder_Coverflow, ll_btn_right, ll_homeCoverflowWrapper;
	/**
	 * Lock shared by the notify in onStart and the runnable's check of handlerWait.
	 */
	public static Object slideShow = new Object();
	public static boolean isBannerdataNull = true;
	public static YTOnInitializedListener yt;
	public static int noti_item_id;
	private TextView tv_listTitle;
	/**
	 * Track id passed in the arguments when the screen is opened from a notification;
	 * SetListViewAdapter uses it once and then sets it to null.
	 */
	public static String isrcFromNoti;
	View view;
	private int PicPosition;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.main, container, false);
		
		cContext = this.getActivity().getApplicationContext();

		// getArguments must be non-null here; a missing key gives null for the string and 0 for
		// noti_item_id.
		isrcFromNoti = getArguments().getString("fromNotification");
		noti_item_id = getArguments().getInt("noti_item_id");
		fll = view.findViewById(R.id.album_details_adView);

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		coverFlow = (CoverFlow) view.findViewById(R.id.coverflow);
		lv_SongList = (ListView) view.findViewById(R.id.pulltorefreshlistview1);
		btnLeft = (ImageButton) view.findViewById(R.id.btnLeft);
		btnRight = (ImageButton) view.findViewById(R.id.btnRight);
		ll_main_holder_Coverflow = (LinearLayout) view.findViewById(R.id.main_holder_Coverflow);
		ll_homeCoverflowWrapper = (LinearLayout) view.findViewById(R.id.homeCoverflowWrapper);
		ll_btn_right = (LinearLayout) view.findViewById(R.id.ll_btn_right);
		album_details_layout = (RelativeLayout) view.findViewById(R.id.album_details_layout);

		albumImage = (ImageView) view.findViewById(R.id.albumImage);
		album_primary_bold_text = (TextView) view.findViewById(R.id.primary_bold_text);
		album_secondary_lite_text = (TextView) view.findViewById(R.id.secondary_lite_text);
		album_btnPlayAll = (ImageButton) view.findViewById(R.id.btnPlayAll);

		tv_listTitle = (TextView) view.findViewById(R.id.tv_listTitle);

		layoutSeperator = view.findViewById(R.id.layoutseperatorview);
		layoutSeperator.setVisibility(View.VISIBLE);
		// Custom toast view built once and reused by onItemClick for the no-network message.
		layout = getActivity().getLayoutInflater().inflate(R.layout.custom_toast,
				(ViewGroup) view.findViewById(R.id.custom_toast_layout));
		custom_text = (TextView) layout.findViewById(R.id.custom_toast_message);
		
		
        if(iListItemType == Constants.iSongList) {
        	lv_SongList.setScrollingCacheEnabled(false); 
        }

		lv_SongList.setOnItemClickListener(this);

		btnLeft.setOnTouchListener(this);
		btnRight.setOnTouchListener(this);
		ll_btn_right.setOnTouchListener(this);
		
		coverFlow.setAnimationCacheEnabled(false);
		Constants.bSearchViewItemClick = false;
		Constants.bInsearchFragment = false;
		Constants.iList_Download = 0;

		// The player view is published through MainActivity's static field so other code reaches
		// the same instance; it is initialised with the listener kept in yt.
		MainActivity.youTubeView = (YouTubePlayerView) view.findViewById(R.id.youtube_view_main);
		yt = new YTOnInitializedListener();
		MainActivity.youTubeView.initialize(Constants.YT_KEY, yt);

		MainActivity.customHomeImage.setImageResource(R.drawable.home_menu_icon);

		// Shows the sliding player only when something is already queued.
		if (Constants.player_queue.size() > 0) {
			getActivity().findViewById(R.id.slidingPlayerContainer).setVisibility(View.VISIBLE);
		}
		if (Utilities.isNetworkAvailable(getActivity())) {
			CommonMethods.loadAd(view);
		} else {
			fll.setVisibility(View.GONE);
		}

		// Keeps the screen on only while the shared media player is playing.
		if (GenericOnTouchListner.mediaPlayer != null
				&& GenericOnTouchListner.mediaPlayer.isPlaying()) {
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e("sonyjivetest","in on Start");

		// An iPosition argument is parsed as both the list index and the start index; without it,
		// index 1 and start index 0 are used. A non-numeric value makes parseInt throw.
		String pos = getArguments().getString("iPosition");
		if (pos != null) {
			iPosition = Integer.parseInt(pos);
			iStartIndex = iPosition;
		} else {
			iPosition = 1;
			iStartIndex = 0;
		}

		MainActivity.youTubeView.setVisibility(View.GONE);
		MainActivity.customOptionImage.setVisibility(View.GONE);
		MainActivity.mainPlayerDrawer.setVisibility(View.GONE);

		MainActivity.mainPlayerDrawer.setVisibility(View.VISIBLE);
		MainActivity.customOptionImage.setVisibility(View.VISIBLE);

		ImageAdapter imageAdapter = new ImageAdapter(getActivity());
		coverFlow.setSelection(0, true);

		setupListeners(coverFlow);

		SetListViewAdapter(Constants.programId);

		
		// The adapter is set after SetListViewAdapter, so banner views are built from whatever
		// Constants.banner_Data holds at that point.
		coverFlow.setAdapter(imageAdapter);
		 // Resetting the flag lets this direct call advance the banner once and schedule the next
		 // step five seconds later.
		 handlerWait = 0;
		 runnable.run();

		// Wakes one thread waiting on slideShow, if there is one.
		synchronized (slideShow) {
			slideShow.notify();
		}
	}
	
	/**
	 * Maps a type name, compared without case, to the matching Constants list code; an unknown
	 * name leaves iListItemType unchanged. Song lists also make two top-menu items visible when
	 * the menu exists.
	 */
	private void setListType(String listType) {

		if (listType.equalsIgnoreCase("song")) {
			iListItemType = Constants.iSongList;
		
			//set menu song related thumbs visible
			if(MainActivity.topMenu != null){
				MainActivity.topMenu.getItem(5).setVisible(true);
				MainActivity.topMenu.getItem(9).setVisible(true);
			}
			
		} else if (listType.equalsIgnoreCase("album")) {
			iListItemType = Constants.iAlbumList;		
		} else if (listType.equalsIgnoreCase("artist")) {
			iListItemType = Constants.iArtistsList;		
		} else if (listType.equalsIgnoreCase("video")) {
			iListItemType = Constants.iVideoSongList;			
		}
		
	}

	private void SetListViewAdapter(String programId) {
		// Resets album and artist state and clears the previous list and adapter before loading.
		Constants.iAlbumState = 0;
		Constants.iArtistState = 0;
		data = null;
		
		lv_SongList.setAdapter(null);
		progressBar.setVisibility(View.VISIBLE);

		
		lv_SongList.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);

		lv_SongList.setVisibility(View.VISIBLE);
		lv_SongList.setPadding(0, 0, 0, 0);
		
		// Fills Constants.AudioData for the program from stored JSON; the branch below depends on
		// what it leaves there.
		getAudiodata(programId);
		
		if(Constants.AudioData != null && Constants.AudioData.length > 0 && strTitle != null){
			SongListAdapter adapter = new SongListAdapter(cContext, Constants.AudioData, strTitle, 1);
			lv_SongList.setAdapter(adapter);
			// An empty queue is seeded with the first row, and the player queue is then loaded.
			if (Constants.player_queue.size() == 0) {
				Constants.player_queue.add(Constants.AudioData[0]);
				new MainActivity().LoadPlayerQueue();
			}
		}else{				
			try {

				// Fallback path: parse the full stored data through MainSplash, then set the
				// adapter only if parsing succeeded and AudioData now has rows.
				MainSplash s = new MainSplash();
				MainSplash.context = cContext;
				SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
						"MY_SHARED_PREF", Context.MODE_PRIVATE);
				// "0" is the default, meaning the preference was never stored; only another value
				// is parsed. Any exception in the rebuild is printed and told to the user.
				String Jsondata = sharedPreferences.getString("AllData", "0");
				if (Jsondata != null && !Jsondata.equalsIgnoreCase("0")) {
					s.dataObject = new JSONObject(Jsondata);
				}

				if (s.dataObject != null) {
					s.bLoadingSuccess = s.getDataFromJson(s.dataObject);
				}

				if (s.bLoadingSuccess) {
					if(Constants.AudioData != null && Constants.AudioData.length > 0 && strTitle != null){
						SongListAdapter adapter = new SongListAdapter(cContext,
								Constants.AudioData, strTitle, 1);
						
						lv_SongList.setAdapter(adapter);
					}
					else{
						Toast.makeText(getActivity(),"Fail to get song data ...", Toast.LENGTH_SHORT).show();
					}
				} else
					Toast.makeText(getActivity(),"Fail to get song data ...", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {

				e.printStackTrace();
				Toast.makeText(getActivity(),"Fail to get song data ...", Toast.LENGTH_SHORT).show();
			}

		}
	
		//if from notification and "track_id" is not null, than play that song
		if(isrcFromNoti != null){
			// Looks up the notified track and, if found, plays it and opens the player drawer;
			// clearing the id afterwards stops a later reload from playing it again.
			String[] song = new CommonMethods().getSongFromTackId(getActivity(),isrcFromNoti);
			if(song != null && song.length > 0){
				MainActivity.PlaySong(song);
				MainActivity.mainPlayerDrawer.open();
			}
			isrcFromNoti = null;
		}

		// Clears the ad view's margins and gives the list a bottom margin of
		// padding_bottom_adview.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) fll.getLayoutParams();
        params.setMargins(0, 0, 0, 0);

		int padding = (int) getResources().getDimension(R.dimen.padding_bottom_adview);
		ViewGroup.MarginLayoutParams Listparams = (ViewGroup.MarginLayoutParams)lv_SongList.getLayoutParams();
        Listparams.setMargins(0, 0, 0, padding);	
	}

	/**
	 * Audio objects of the most recent matching program; getAudiodata rebuilds it for each match.
	 */
	JSONArray AdditionalArray;

	/**
	 * Scans the stored program list for entries whose programid matches, ignoring case. For each
	 * one it sets the title bar, copies its audio objects and passes them with the title to
	 * ConvertJsonToStringArray. A JSONException, such as a missing key, ends the whole scan.
	 */
	private void getAudiodata(String program_id) {

		 // One output array is shared by every matching program.
		 JSONArray songlistArray = new JSONArray();

		SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
				"MY_SHARED_PREF", Context.MODE_PRIVATE);
		JSONArray ProgramListJsonArr;
		JSONObject programJsonObj;
		try {
			ProgramListJsonArr = new JSONArray(sharedPreferences.getString("ProgramlistArray",null));

			for (int i = 0; i < ProgramListJsonArr.length(); i++) {
				programJsonObj = ProgramListJsonArr.getJSONObject(i);
				String strProgramI_D = programJsonObj.getString("programid");

				if (program_id.equalsIgnoreCase(strProgramI_D)) {
					String title = programJsonObj.getString("title");
					
					MainActivity.customTitleText.setText(title);

					JSONArray jsonArrayTemp = programJsonObj.getJSONArray("audio");
					// Programs without audio entries are skipped.
					if (jsonArrayTemp == null || jsonArrayTemp.length() == 0)
						continue;

					AdditionalArray = new JSONArray();
					for (int j = 0; j < jsonArrayTemp.length(); j++) {
						// An entry that can't be read as an object is logged and skipped; the
						// remaining entries are still copied.
						try {
							JSONObject getObject = jsonArrayTemp.getJSONObject(j);
							AdditionalArray.put(getObject);

						} catch (JSONException e1) {
							e1.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					String title_of_song = programJsonObj.getString("title");
					ArrayList<String> playlist_title = new ArrayList<>();
					playlist_title.add(title_of_song);

					new CommonMethods().ConvertJsonToStringArray(cContext, playlist_title, AdditionalArray, songlistArray);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Advances the carousel by one and wraps to 0 past the end. Example: with three banners and
	 * item 2 selected, PicPosition becomes 3, which is not below 3, so the selection goes back to
	 * 0. With no banner data the next index is set without a bound check.
	 */
	private void myslideshow() {
		// A banner click or onPause sets handlerWait to 1, which freezes the carousel until
		// onStart or onResume resets it.
		if (handlerWait == 1)
			return;
		Handler handlerForSlideshow = new Handler() {
			@Override
			public void handleMessage(Message message) {
					coverFlow.setAdapter(new ImageAdapter(cContext));
					isBannerdataNull = false;
			}
		};

		PicPosition = coverFlow.getSelectedItemPosition() + 1;
		if (Constants.banner_Data == null || PicPosition < Constants.banner_Data.length) {
			coverFlow.setSelection(PicPosition, true);
		} else {
			PicPosition = 0;
			coverFlow.setSelection(PicPosition, true);
		}
	}

	/**
	 * The click handler opens the tapped banner's songs and stops the slideshow; the selection
	 * handler records cover_position for it.
	 */
	private void setupListeners(CoverFlow coverFlow) {
		coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (bClickOnBanner)
					return;
				handlerWait = 1;
				bClickOnBanner = true;
				// The program id comes from the clicked view's tag, and the title from the banner
				// row at cover_position, the index last reported by the selection listener.
				DisplayBannerSongs(view.getTag().toString(), Constants.banner_Data[cover_position][2]);
				iListItemType = Constants.iSongList;
			}
		});

		coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				cover_position = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	/**
	 * The tag has the form id,title as set in ImageAdapter.getView, and only the part before the
	 * first comma is used. Example: the tag 12,Morning gives programId 12.
	 */
	protected void DisplayBannerSongs(String bannerTag, String bannerTitle) {
		Constants.programId = bannerTag.split(",")[0];
		tv_listTitle.setText(bannerTitle);
		SetListViewAdapter(Constants.programId);
	}

	/**
	 * Builds one full-size ImageView per row of Constants.banner_Data, using column 0 as id,
	 * column 1 as image URL and column 2 as title.
	 */
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;

		/**
		 * Replaces the fragment's static context with the one given.
		 */
		public ImageAdapter(Context c) {
			cContext = c;
		}

		@Override
		public int getCount() {

			// Also records in isBannerdataNull whether banner data is present.
			if (Constants.banner_Data == null) {
				isBannerdataNull = true;
				return 0;
			} else {
				isBannerdataNull = false;
			}
			return Constants.banner_Data.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
		      		convertView = new ImageView(cContext);
		      		}
			
			String imagePath;
			String bannerUrl = Constants.banner_Data[position][1]; //banner image
			 String banner_id = Constants.banner_Data[position][0];

			 String bannerTitle = Constants.banner_Data[position][2];
		
			// A null URL or a single space shows only the placeholder background.
			if (bannerUrl == null || bannerUrl.equalsIgnoreCase(" ")) {
				
				convertView.setBackground(cContext.getResources().getDrawable(R.drawable.image_bg));
			} else {
								
				// Keeps the text from the last slash onward, slash included, to name the cached
				// file; a URL without a slash gives index -1, and substring then throws.
				final String image = bannerUrl.substring(bannerUrl.lastIndexOf("/"));
				imagePath = Constants.ApplicationCachePath + "/bannerImages/" + image;
				// setBackground exists from Jelly Bean on; older versions use
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					convertView.setBackground(cContext.getResources().getDrawable(R.drawable.image_bg));
				} else {
					convertView.setBackgroundDrawable(cContext.getResources().getDrawable(R.drawable.image_bg));
				}
				 CommonMethods.setImageView((ImageView)convertView, imagePath);

			}

			// DisplayBannerSongs later splits this tag to get the program id.
			convertView.setTag(banner_id+","+bannerTitle);

			Gallery.LayoutParams lp = new Gallery.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			convertView.setLayoutParams(lp);
			((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_XY);

			return convertView;

		}
	}

	@Override
	public void onPause() {
		// Stops the banner runnable; onResume starts it again.
		handlerWait = 1;
		handler.removeCallbacks(runnable);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		handlerWait = 0;
		// One chain at a time: the one onStart began is replaced
		handler.removeCallbacks(runnable);
		// After resuming, the first banner step runs five seconds later.
		handler.postDelayed(runnable, 5000);
		System.out.println("In home fragment resume");
	}

	int iStartIndex = 0;

	private Handler handler = new Handler();
	// Moves the banner to the next item every five seconds until the fragment pauses
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The reschedule check runs under the slideShow lock, while the advance itself runs
			// outside it.
			synchronized (slideShow) {
				if (handlerWait != 1) {
					handler.postDelayed(this, 5000);
				}
			}
			myslideshow();
		}

	};

	public static int cover_position = 0;

	/**
	 * Copies the chosen row's fields into the current-song values in Constants and tags the
	 * download button with the row. Rows of length 7 take the track id from the YOUTTUBE_URI
	 * column, all other rows from TRACK_ID. AudioData must be non-null and position must be in
	 * range.
	 */
	public void SetCurrentSong(int position) {
		
		// Arrays.copyOf copies only the outer array, so each row is still the same String[] as in
		// Constants.AudioData.
		data = Arrays.copyOf(Constants.AudioData, Constants.AudioData.length);
		
		Constants.strCurrentSong_Name = data[position][Constants.SONG_TITILE];
		Constants.strCurrentSong_URL = data[position][Constants.SONG_URI];
		Constants.strCurrentSong_Thumbnail_URL = data[position][Constants.IMAGE_URI];
		Constants.strCurrentSong_Panel_URL = data[position][Constants.IMAGE_URI2];
		Constants.strCurrentSong_Artist_Name = data[position][Constants.ARTIST_NAME];
		Constants.strCurrentSong_Duration = data[position][Constants.SONG_DURATION];
		if (data[position].length == 7)
			Constants.strCurrentSong_TrackId = data[position][Constants.YOUTTUBE_URI];
		else
			Constants.strCurrentSong_TrackId = data[position][Constants.TRACK_ID];

		MainActivity.download.setTag(data[position]);
	}

	/**
	 * Walks the view tree depth first. It clears mainLayout backgrounds inside LinearLayouts and
	 * sets song title and artist text to normal_text_color; onItemClick calls it before marking
	 * the new selection.
	 */
	public static void setViewTransparent(ViewGroup v, Context context) {
		for (int i = 0; i < v.getChildCount(); ++i) {
			if (v.getChildAt(i) instanceof ViewGroup)
				setViewTransparent((ViewGroup) v.getChildAt(i), context);

			if (v.getChildAt(i) instanceof LinearLayout
					&& v.getChildAt(i).findViewById(R.id.mainLayout) != null) {
				v.getChildAt(i).findViewById(R.id.mainLayout).setBackgroundColor(Color.TRANSPARENT);
			}

			if (v.getChildAt(i) instanceof TextView) {
				if (v.getChildAt(i).findViewById(R.id.txtPrimary_SongTitle) != null)
					((TextView) v.getChildAt(i).findViewById(R.id.txtPrimary_SongTitle))
							.setTextColor(ContextCompat.getColor(context,R.color.normal_text_color));

				if (v.getChildAt(i).findViewById(R.id.txtSecondary_SongArtist) != null)
					((TextView) v.getChildAt(i).findViewById(R.id.txtSecondary_SongArtist))
							.setTextColor(ContextCompat.getColor(context,R.color.normal_text_color));
			}
		}
	}

	RelativeLayout album_details_layout;
	TextView album_primary_bold_text;
	TextView album_secondary_lite_text;

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {

		if (MainActivity.adView != null && MainActivity.adView.isShown()) {
			MainActivity.adView.setVisibility(View.GONE);
		}

		strTitle = tv_listTitle.getText().toString();
		
		// Rows with no data or no song URI are ignored.
		if(Constants.AudioData == null)			
			return;

		if(Constants.AudioData[position] == null)
			return;
		
		if(Constants.AudioData[position][Constants.SONG_URI] == null)
			return;
		
		// The no-network toast does not stop the click; the steps below still run.
		if (!Utilities.isNetworkAvailable(getActivity())) {
			
			Toast toastInstance = new Toast(MainActivity.cContext);
			toastInstance.setDuration(Toast.LENGTH_SHORT);
			toastInstance.setGravity(Gravity.BOTTOM, 0, 80);
			custom_text.setText("Network Not Available");
			toastInstance.setView(layout);
			toastInstance.show();

		}
		ll_main_holder_Coverflow.setVisibility(View.GONE);
		ll_homeCoverflowWrapper.setVisibility(View.GONE);

		// While the video player is visible, the tap stops here, after the carousel has been
		// hidden.
		if (MainActivity.youTubeView.getVisibility() == View.VISIBLE)
			return;

		// Logs the user path with the title of the current list; iPosition must be a valid index
		// into astrListTitle.
		if (Constants.astrListTitle != null && Constants.astrListTitle.length > 0) {
			CommonMethods.callFlurryAgentForUserPath(getActivity(), "Song Program List",
					Constants.astrListTitle[iPosition][Constants.LIST_TITLE], "Song");
		}

		if (MainActivity.mainPlayerDrawer.getVisibility() == View.VISIBLE
				&& getActivity().findViewById(R.id.slidingPlayerContainer).getVisibility() == View.VISIBLE) {
			lv_SongList.setPadding(0, 0, 0, 0);
		}

		setViewTransparent(lv_SongList, cContext);
		CommonMethods.setItemSelected(view, cContext);

		TextView tvSongDuration = (TextView) view.getRootView()
				.findViewById(R.id.songTotalDurationLabel);
		// Durations are stored with a dot and shown with a colon; for example, 4.05 becomes 4:05.
		tvSongDuration.setText(Constants.AudioData[position][Constants.SONG_DURATION].replace(".", ":"));

		// A song is added to the queue only if it isn't already there.
		if (!CommonMethods.CheckSongExistsinPlayerQueue(Constants.AudioData[position])) {
			Constants.player_queue.add(Constants.AudioData[position]);
		}

		// The background image changes only when no player exists or the player is not playing.
		if ((GenericOnTouchListner.mediaPlayer != null && !GenericOnTouchListner.mediaPlayer
				.isPlaying())
				|| GenericOnTouchListner.mediaPlayer == null) {
			CommonMethods.setBackgroundImage(view,
					Constants.AudioData[position][Constants.IMAGE_URI2], view.getContext());
		}

		// Tapping the song that is already current toggles play and pause through whichever button
		// is showing. With no media player yet, or for a different song, the row is made current
		// and playback is started.
		if (Constants.strCurrentSong_URL.equalsIgnoreCase(Constants.AudioData[position][Constants.SONG_URI])
				&& MainActivity.youTubeView.getVisibility() != View.VISIBLE) {
			if (GenericOnTouchListner.mediaPlayer != null) {
				if (MainActivity.playButton.getVisibility() == View.VISIBLE) {
					GenericOnTouchListner.playButtonClick(MainActivity.playButton);
				} else {
					GenericOnTouchListner.pauseButtonClick(MainActivity.pauseButton);
				}
			} else {
				SetCurrentSong(position);
				CommonMethods.setItemSelected(view, cContext);
				MainActivity.firePlayButtonTouch(Constants.AudioData[position][Constants.SONG_URI]);
			}
		} else {
			SetCurrentSong(position);
			CommonMethods.setItemSelected(view, cContext);
			MainActivity.firePlayButtonTouch(Constants.AudioData[position][Constants.SONG_URI]);
		}
	}
	
	/**
	 * Rotates iPosition through astrListTitle with wrap-around: left from 0 goes to the last
	 * index, and right from the last index goes to 0. Example: with four titles, left at 0 gives 3
	 * and right at 3 gives 0. The title and type that are read are then applied through
	 * setListType and the title view, unless either one is null.
	 */
	@Override
	public void onClick(View view) {
		

		int iListTitleLength;
		String list_item_type="";

		// With no lists, or an empty entry at iPosition, there is nothing to rotate.
		if(Constants.astrListTitle == null)
			return;
		
		if(Constants.astrListTitle[iPosition] == null)
			return;
		
		if(Constants.astrListTitle[iPosition].length == 0)
			return;

		
		// Guards against re-entry while a title change is in progress; the flag is cleared once
		// the new title and type are read.
		if (clickBeingProcessed) {
			return;
		} else {
			clickBeingProcessed = true;
			switch (view.getId()) {
				case R.id.btnLeft:
					if (iPosition == 0) {
						iListTitleLength = Constants.astrListTitle.length;

						strTitle = Constants.astrListTitle[iListTitleLength - 1][Constants.LIST_TITLE];
						list_item_type = Constants.astrListTitle[iListTitleLength - 1][Constants.LIST_ITEM_TYPE];
						iPosition = iListTitleLength - 1;
					} else {
						strTitle = Constants.astrListTitle[iPosition - 1][Constants.LIST_TITLE];
						list_item_type = Constants.astrListTitle[iPosition - 1][Constants.LIST_ITEM_TYPE];
						iPosition--;
					}
					break;
	
				case R.id.btnRight:
				case R.id.ll_btn_right:
					if (iPosition == (Constants.astrListTitle.length - 1)) {
						strTitle = Constants.astrListTitle[0][Constants.LIST_TITLE];
						list_item_type = Constants.astrListTitle[0][Constants.LIST_ITEM_TYPE];
						iPosition = 0;
					} else {
						strTitle = Constants.astrListTitle[iPosition + 1][Constants.LIST_TITLE];
						list_item_type = Constants.astrListTitle[iPosition + 1][Constants.LIST_ITEM_TYPE];	
						iPosition++;
					}
				break;
			}
			
			clickBeingProcessed = false;
			if(list_item_type == null || strTitle == null)
				return;
			
			setListType(list_item_type);
			tv_listTitle.setText(strTitle);
			
		}
	}

	boolean clickBeingProcessed = false;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Switching fires on ACTION_DOWN for the two arrow buttons and the right one's holder.
			// Returning false lets the event continue to the view.
			if (v.getId() == R.id.btnLeft || v.getId() == R.id.btnRight || v.getId() == R.id.ll_btn_right)
				onClick(v);
			break;

		case MotionEvent.ACTION_UP:
			break;
		}
		return false;
	}


	/**
	 * Queues every row of Constants.AudioData that is not already queued, then makes row 0 current
	 * and starts its playback. If a player exists but is paused, the duration label and background
	 * image are set from row 0 first. AudioData must hold at least one row.
	 */
	public void PlayAll(View view) {

		for (int i = 0; i < Constants.AudioData.length; i++) {
			if (!CommonMethods.CheckSongExistsinPlayerQueue(Constants.AudioData[i]))
				Constants.player_queue.add(Constants.AudioData[i]);
		}

		if (GenericOnTouchListner.mediaPlayer != null && !GenericOnTouchListner.mediaPlayer
				.isPlaying()) {
			TextView tvSongDuration = (TextView) view.getRootView()
					.findViewById(R.id.songTotalDurationLabel);
			tvSongDuration.setText(Constants.AudioData[0][Constants.SONG_DURATION]
					.replace(".", ":"));
			CommonMethods.setBackgroundImage(view, Constants.AudioData[0][Constants.IMAGE_URI2],
					view.getContext());
			if (Constants.strCurrentSong_URL
					.equalsIgnoreCase(Constants.AudioData[0][Constants.SONG_URI])) {
				SetCurrentSong(0);
				MainActivity.firePlayButtonTouch(Constants.AudioData[0][Constants.SONG_URI]);
			} else {
				SetCurrentSong(0);
				MainActivity.firePlayButtonTouch(Constants.AudioData[0][Constants.SONG_URI]);
			}

		} else {
			SetCurrentSong(0);
			MainActivity.firePlayButtonTouch(Constants.AudioData[0][Constants.SONG_URI]);
		}
	}

	/**
	 * In both branches, with no network it opens the network alert and returns; with a network it
	 * does nothing further.
	 */
	public void downloadSong() {
		if (Constants.iList_Download == 2
				|| Constants.iList_Download == 3) {

			if (!Utilities.isNetworkAvailable(getActivity())) {
				CommonMethods.openNetworkAlert(getActivity());
				return;
			}
		}
		else {
			if (!Utilities.isNetworkAvailable(getActivity())) {
				CommonMethods.openNetworkAlert(getActivity());
				return;
			}
		}
	}

}
