/*
 * Lists the app's videos and hands a tapped one to WebViewActivity. onCreate builds a custom
 * action bar, marks video mode in Constants and fills the list from Constants.VideoData,
 * rebuilding that data from the AllData JSON in shared preferences when it is empty. A tap, when a
 * network is available, highlights the row, records the video id as the current URL, reports the
 * stream on a background thread and starts WebViewActivity with the row position. Back leaves
 * through SplashActivity, and landscape orientation hides the action bar and blocks Back.
 */
package com.priterex.sai_baba;

import android.app.ActionBar;
import android.app.Activity;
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

import com.google.android.youtube.player.YouTubePlayerView;
import com.priterex.sai_baba.util.UnCaughtException;
import com.priterex.sai_baba.util.Utilities;
import com.priterex.sai_baba.util.VideoListAdapter;

import org.json.JSONObject;

public class PreVideoList extends Activity {

    public static Context cContext;
    private YouTubePlayerView youTubeView;
    private static final int RECOVERY_REQUEST = 1;
    public ListView lv_SongList;
    public ActionBar mActionBar;
    public static ImageView customOptionImage;
    public String strVideoId;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, or the window throws. It gives the window
        // an action bar for showActionBar to configure.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.activity_pre_video_list);
        showActionBar();
        // cContext is static and is read by the click listener, CallVideoSong, its reporting
        // thread and CallAdapter, so it is set before CallAdapter runs.
        cContext = this;
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        lv_SongList = (ListView) findViewById(R.id.videoList);

        Constants.bVideoButton = true;
        Constants.bSongButton = false;

        CallAdapter();

        lv_SongList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // With no network the tap does nothing here. CallVideoSong has its own check that
                // shows an alert, but it is reached only when this check passes.
                if (Utilities.isNetworkAvailable(cContext)) {
                    CallVideoSong(view, position);

                    Intent intent=new Intent(PreVideoList.this,WebViewActivity.class);
                    // The VideoData extra carries the int row position, not the video data.
                    intent.putExtra("VideoData",position);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * VsongName is set by CallVideoSong and read later by the reporting thread. It keeps its
     * previous value, null at first, when VideoData is empty.
     */
    String VsongName = null;

    private void CallVideoSong(View view, int position) {

        if (!Utilities.isNetworkAvailable(PreVideoList.this)) {
            CommonMethods.openNetworkAlert(PreVideoList.this);
            return;
        }

        // position indexes VideoData rows, so it must match the adapter's row order. The column
        // indexes come from Constants.
        if (Constants.VideoData != null && Constants.VideoData.length > 0) {

            strVideoId = Constants.VideoData[position][Constants.YOUTTUBE_URI];
            Constants.strCurrentSongYoutube_URL = strVideoId;
            VsongName = Constants.VideoData[position][Constants.SONG_TITILE];

            // HomeFragment.setViewTransparent is applied to the whole list first, and then only
            // the tapped row gets a white border and the pressed text color.
            HomeFragment.setViewTransparent(lv_SongList, cContext);

            LinearLayout lnml = (LinearLayout) view
                    .findViewById(R.id.mainLayout);
            TextView txtSongName = (TextView) view
                    .findViewById(R.id.txtPrimary_SongTitle);
            TextView txtArtistName = (TextView) view
                    .findViewById(R.id.txtSecondary_SongArtist);

            txtSongName.setTextColor(ContextCompat.getColor(cContext,
                    R.color.press_text_color));
            lnml.setBackgroundResource(R.drawable.set_white_border);
            txtArtistName.setTextColor(ContextCompat.getColor(cContext,
                    R.color.press_text_color));
        }


        // Reporting runs on a new thread so the tap handler returns at once. Any exception is
        // printed and dropped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Report the streamed video to Flurry and to the server
                    CommonMethods.callFlurryAgentForUserPath(cContext, "video", VsongName, "Video song streaming");
                    CommonMethods.UpdateDownloadORStreamOnServer(3, VsongName, 1, cContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    private void CallAdapter() {
        // The first video becomes the current URL before any tap, so it has a value even when
        // nothing is selected.
        if (Constants.VideoData != null && Constants.VideoData.length > 0) {
            strVideoId = Constants.VideoData[0][Constants.YOUTTUBE_URI];
            Constants.strCurrentSongYoutube_URL = strVideoId;
            VideoListAdapter rowsAdapter = new VideoListAdapter(cContext,
                    Constants.VideoData, "video", 1);
            lv_SongList.setAdapter(rowsAdapter);
        } else {
            try {
                MainSplash ms = new MainSplash();
                MainSplash.context = cContext;
                // AllData defaults to "0", which is taken as nothing saved. Otherwise it is parsed
                // into the new MainSplash's dataObject and handed to getDataFromJson, with
                // MainSplash.context set first.
                SharedPreferences pref = getSharedPreferences("MY_SHARED_PREF",
                        Context.MODE_PRIVATE);
                String dataObjectData = pref
                        .getString("AllData", "0");
                if (dataObjectData != null
                        && !dataObjectData.equalsIgnoreCase("0"))
                    ms.dataObject = new JSONObject(dataObjectData);

                if (ms.dataObject != null)
                    ms.bLoadingSuccess = ms.getDataFromJson(ms.dataObject);

                // VideoData is checked again after parsing, and the list is bound only if it now
                // has rows. Any failure, including bad JSON, leaves the list empty.
                if (Constants.VideoData != null
                        && Constants.VideoData.length > 0) {
                    // Calling Song list adapter here
                    VideoListAdapter rowsAdapter = new VideoListAdapter(
                            cContext, Constants.VideoData, "video", 1);
                    lv_SongList.setAdapter(rowsAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    private void showActionBar() {
        mActionBar = getActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater inflator = LayoutInflater.from(this);

        View v = inflator.inflate(R.layout.action_bar_title, null);
        TextView title = (TextView) v.findViewById(R.id.title);
        ImageView imgHome = (ImageView) v.findViewById(R.id.homeicon);

        customOptionImage = (ImageView) v.findViewById(R.id.options_btn);
        // The options button is hidden but keeps its listener. Its menu acts on whatever fragment
        // is in content_frame, cast to HomeFragment.
        customOptionImage.setVisibility(View.INVISIBLE);
        // home image click

        imgHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The home icon acts exactly like Back, so it too is ignored in full screen.
                PreVideoList.this.onBackPressed();
            }
        });

        title.setText(R.string.custom_title_text);

        // options menu click

        customOptionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(PreVideoList.this,
                        customOptionImage);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.main, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        HomeFragment fragment = (HomeFragment) getFragmentManager()
                                .findFragmentById(R.id.content_frame);
                        switch (item.getItemId()) {
                            case R.id.menu_album_play_all:
                                fragment.PlayAll(fragment.album_btnPlayAll);
                                break;
                            case R.id.menu_download_all:
                                fragment.downloadSong();
                                break;
                        }
                        return true;
                    }
                });

                popup.show();
            }
        });

        mActionBar.setCustomView(v);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
    }

    @Override
    public void onBackPressed() {

        // In landscape fullScreen is true and Back does nothing. Otherwise the activity closes,
        // SplashActivity starts and finish ends this one.
        if (!fullScreen) {
            super.onBackPressed();
            Intent i = new Intent(PreVideoList.this, SplashActivity.class);
            startActivity(i);
            finish();
        }
    }

    public boolean fullScreen = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is read from the current resources rather than newConfig. It sets
        // fullScreen, which onBackPressed checks.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // land
            mActionBar.hide();
            fullScreen = true;

        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {// Port
            mActionBar.show();
            fullScreen = false;
        }
    }

}
