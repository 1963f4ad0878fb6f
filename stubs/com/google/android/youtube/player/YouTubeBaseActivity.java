// Stand-in for the YouTube Android Player API's YouTubeBaseActivity, which no registry serves:
// a plain Activity, so that the screens that host a YouTubePlayerView run.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
