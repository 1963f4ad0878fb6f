/*
 * Plays one chosen video inside a WebView that can take over the whole screen for full-screen
 * playback. onCreate wires the layout views into a VideoEnabledWebChromeClient and shows a
 * progress dialog. When Constants.bVideoButton is set, it reads a list position from the intent,
 * and CallVideoSong resolves the title and video id from Constants.VideoData and reports the
 * stream on a background thread. loadVideo then configures the WebView and loads the player page
 * for that id, and InsideWebViewClient shows and hides the shared dialog as pages start and
 * finish. Lifecycle callbacks pause and resume the WebView through reflection, and orientation
 * changes hide the title in landscape.
 */
package com.priterex.sai_baba;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priterex.sai_baba.util.Utilities;

import java.lang.reflect.InvocationTargetException;

public class WebViewActivity extends Activity {

    TextView tv_videotitle;
    private VideoEnabledWebView webView;
    private VideoEnabledWebChromeClient webChromeClient;
    /**
     * Set to true in landscape and false in portrait by onConfigurationChanged.
     */
    public boolean fullScreen = false;
    /**
     * Row index into Constants.VideoData; 99999 means no row is looked up, and a missing intent
     * extra gives row 0.
     */
    int videoposition;
    /**
     * Stays null unless CallVideoSong finds a row while the network is up; onCreate loads the
     * video only when this is non-null.
     */
    public String strVideoId;
    /**
     * Static application context, so the reporting thread in CallVideoSong can use a context.
     */
    public static Context cContext;
    ProgressBar loadingbar;
    /**
     * Shared by onCreate and InsideWebViewClient: shown on every page start and dismissed on every
     * page finish, or right away when there is no video.
     */
    ProgressDialog dialog;
    String data;
    /**
     * Display title, also passed to the analytics call and the server update.
     */
    String VsongName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        tv_videotitle = ((TextView) findViewById(R.id.tv_videotitle));
        webView = (VideoEnabledWebView) findViewById(R.id.webView);
        cContext = getApplicationContext();

        // Initialize the VideoEnabledWebChromeClient and set event handlers
        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading video...");
        // The dialog is already showing here, so every path out of onCreate must end in either
        // loadVideo, whose client dismisses it, or the dismiss below.
        dialog.show();

        // The client is given the normal layout, the container used for full-screen video, the
        // loading view and the WebView, and it reports full-screen switches through the callback
        // set below.
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView)

        {
            // Progress is not tracked here; the dialog is closed by InsideWebViewClient

            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        }

        ;

        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen)

            {
                // Hide or restore the system chrome when the video enters or leaves full screen
                if (fullscreen) {
                    // Entering full screen hides the status bar and keeps the screen awake while
                    // the video fills the display.
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    // setSystemUiVisibility exists from API 14; low profile dims the on-screen
                    // navigation.
                    if (Build.VERSION.SDK_INT >= 14) {
                        //noinspection all
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    // Both flags are cleared, so leaving full screen restores the status bar and
                    // the normal screen timeout.
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= 14) {
                        //noinspection all
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }

            }
        });

        // Only on this path is a video chosen; otherwise strVideoId stays null and the dialog is
        // dismissed below.
        if (Constants.bVideoButton) {
            if (getIntent() != null) {
                videoposition = getIntent().getIntExtra("VideoData", 0);
            }
            CallVideoSong();

        }
        // With no video chosen there is no page to load
        if (strVideoId != null)
            loadVideo(strVideoId);
        else
            dialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Resumes the WebView through reflection; any failure is only printed, so the activity
            // still resumes. It pairs with the call in onPause.
            Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null).invoke(webView, (Object[]) null);
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        } catch (NoSuchMethodException nsme) {
            nsme.printStackTrace();
        } catch (InvocationTargetException ite) {
            ite.printStackTrace();
        } catch (IllegalAccessException iae) {
            iae.printStackTrace();
        }
    }


    /**
     * Fills VsongName, the title view and strVideoId from the chosen row. When offline it shows
     * the network alert and returns early, leaving strVideoId null so onCreate dismisses the
     * dialog.
     */
    private void CallVideoSong() {

        if (!Utilities.isNetworkAvailable(this)) {
            CommonMethods.openNetworkAlert(this);
            return;
        }
        // With position 99999 no row is read, but the reporting thread below still runs, with
        // VsongName null.
        if (videoposition != 99999) {

            // The promotional title wins when it is non-empty; for example, a null or "" value
            // falls back to the song title.
            if (Constants.VideoData[videoposition][Constants.PROMOTIONAL_TITLE] != null && !Constants.VideoData[videoposition][Constants.PROMOTIONAL_TITLE].equalsIgnoreCase(""))
            {
                VsongName=Constants.VideoData[videoposition][Constants.PROMOTIONAL_TITLE];
                tv_videotitle.setText(VsongName);
            }
            else
            {
                VsongName= Constants.VideoData[videoposition][Constants.SONG_TITILE];
                tv_videotitle.setText(VsongName);
            }

            strVideoId = Constants.VideoData[videoposition][Constants.YOUTTUBE_URI];

            // Also kept globally as the current song's video reference.
            Constants.strCurrentSongYoutube_URL = strVideoId;


        }

        // The analytics call and the server update run off the main thread, and any exception
        // there is printed and ignored.
        Thread t = new Thread(new Runnable() {

            public void run() {

                try {
                    CommonMethods.callFlurryAgentForUserPath(cContext, "video",
                            VsongName, "Video song streaming");

                    CommonMethods.UpdateDownloadORStreamOnServer(3, VsongName,
                            1, cContext);

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
        t.start();



    }

    @Override
    protected void onPause() {
        super.onPause();
        try {

            // Mirrors onResume: pauses the WebView through reflection and only prints a failure.
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);

        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        } catch (NoSuchMethodException nsme) {
            nsme.printStackTrace();
        } catch (InvocationTargetException ite) {
            ite.printStackTrace();
        } catch (IllegalAccessException iae) {
            iae.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Blanks the page after the default back handling has started finishing the activity.
        webView.clearView();

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Landscape hides the title and marks fullScreen; any other orientation value leaves both
        // unchanged.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tv_videotitle.setVisibility(View.GONE);
            fullScreen = true;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            fullScreen = false;
            tv_videotitle.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Both clients are attached before loadUrl, so the first page's start and finish already reach
     * the dialog and full-screen handling works from the start.
     */
    private void loadVideo(String videoId) {
        webView.getSettings().setJavaScriptEnabled(true);

        // Bind the custom WebChromeClient to the WebView
        webView.setWebChromeClient(webChromeClient);
        // Call private class InsideWebViewClient
        webView.setWebViewClient(new InsideWebViewClient());

        // Turns on plugins and DOM storage and uses the default cache for the embedded player
        // page.
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.requestFocusFromTouch();
        webView.getSettings().setJavaScriptEnabled(true);
        // The id is appended as the yid query parameter without encoding.
        webView.loadUrl("http://video-host.example/commonfiles/vyt.php?yid=" + videoId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    /**
     * Keeps all navigation inside this WebView and drives the activity's shared dialog.
     */
    private class InsideWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Loading the URL in the same view and returning true keeps links out of an outside
            // browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new navigation, including redirects, shows the dialog again until
            // onPageFinished runs.
            dialog.show();

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dialog.dismiss();
        }
    }


}
