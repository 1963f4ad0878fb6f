/*
 * Robolectric tests for the two video screens and for rebuilding the catalog after the process
 * restarts. By default the videos button opens PreVideoList, whose rows open WebViewActivity on a
 * YouTube page; once the ISENABLED shared preference is true, it opens VideoActivity with an
 * embedded YouTube player instead. Every video tap is checked twice: by a SaveDownload request
 * reaching ContentServer and by a FlurryAgent event. The restart test clears the shared statics by
 * hand and then builds each screen directly to prove it reloads its own data.
 */
package com.priterex.sai_baba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.youtube.player.YouTubePlayer;
import com.priterex.sai_baba.util.VideoListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

	/**
	 * Reads a child TextView by id and returns its text as a String.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void assertStreamReported(String title) throws InterruptedException {
		// Polls because the request arrives after the tap returns; matching uses contains, so any
		// SaveDownload request carrying "name=" plus the title passes.
		Host.waitFor(() -> ContentServer.received.stream().anyMatch(r -> r.contains("SaveDownload") && r.contains("name=" + title)));
		assertTrue(FlurryAgent.events.stream().anyMatch(e -> e.startsWith("video") && e.contains(title)));
	}

	@Test
	public void videoListShowsTheVideosAndATapOpensItsWebPage() throws Exception {
		SplashActivity menu = Host.launchToHomeMenu();
		menu.findViewById(R.id.btnVideos).performClick();
		PreVideoList list = Host.launchNext(PreVideoList.class);
		ListView videos = (ListView) list.findViewById(R.id.videoList);
		View first = videos.getChildAt(0), second = videos.getChildAt(1);
		assertEquals("Shirdi Darshan", text(first, R.id.txtPrimary_SongTitle));
		assertEquals("Palkhi Utsav 2026", text(second, R.id.txtPrimary_SongTitle));
		assertEquals("Sai Sansthan", text(second, R.id.txtSecondary_SongArtist));
		// The first row starts in the pressed colour before any tap.
		int pressed = list.getColor(R.color.press_text_color);
		assertEquals(pressed, ((TextView) first.findViewById(R.id.txtPrimary_SongTitle)).getCurrentTextColor());
		// a video with no image still gets its row
		String[][] noImage = { Constants.VideoData[0].clone() };
		// A one-row copy with an empty image field checks that the adapter still builds the row
		// and its title.
		noImage[0][Constants.IMAGE_URI] = "";
		assertEquals("Shirdi Darshan", text(new VideoListAdapter(list, noImage, "video", 1).getView(0, null, videos),
				R.id.txtPrimary_SongTitle));

		// The tapped row takes the pressed colour, the stream is reported, and the page intent
		// carries the row index 1 as the int extra "VideoData".
		videos.performItemClick(second, 1, 1);
		assertEquals(pressed, ((TextView) second.findViewById(R.id.txtPrimary_SongTitle)).getCurrentTextColor());
		assertStreamReported("Palkhi Utsav");
		Intent page = shadowOf(list).getNextStartedActivity();
		assertEquals(1, page.getIntExtra("VideoData", -1));

		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		assertEquals("Palkhi Utsav 2026", text(web.getWindow().getDecorView(), R.id.tv_videotitle));
		WebView webView = (WebView) web.findViewById(R.id.webView);
		// The page URL ends with the YouTube id of row 1, and a dialog is already showing once
		// setup returns.
		assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("?yid=yt0palkhi02"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// the page's player asks for full screen, then leaves it
		WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
		View video = new View(web);
		// A one-element array lets the lambda record the call, because a lambda can only capture
		// effectively final locals but can still change an array element.
		boolean[] hidden = { false };
		// Showing the custom view moves it into videoLayout, hides the rest of the screen as
		// INVISIBLE and sets FLAG_FULLSCREEN; hiding runs the given callback and undoes all three.
		chrome.onShowCustomView(video, () -> hidden[0] = true);
		FrameLayout videoLayout = (FrameLayout) web.findViewById(R.id.videoLayout);
		assertEquals(video, videoLayout.getChildAt(0));
		assertEquals(View.INVISIBLE, web.findViewById(R.id.nonVideoLayout).getVisibility());
		assertTrue((web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		chrome.onHideCustomView();
		assertTrue(hidden[0]);
		assertEquals(0, videoLayout.getChildCount());
		assertEquals(View.VISIBLE, web.findViewById(R.id.nonVideoLayout).getVisibility());
		assertEquals(0, web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

		web.onBackPressed();
		assertTrue(web.isFinishing());
	}

	@Test
	public void youTubeScreenCuesTheFirstVideoAndPlaysTheTappedOne() throws Exception {
		SplashActivity menu = Host.launchToHomeMenu();
		// commit writes the flag at once, so the videos button opens VideoActivity rather than
		// PreVideoList.
		Host.app().getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE).edit().putBoolean("ISENABLED", true).commit();
		menu.findViewById(R.id.btnVideos).performClick();
		VideoActivity screen = Host.launchNext(VideoActivity.class);
		// passTime(0) runs the queued player setup; the first video is only cued, then tapping row
		// 1 loads it and starts playing.
		Host.passTime(0);
		ListView videos = (ListView) screen.findViewById(R.id.videoList);
		YouTubePlayer.RecordingPlayer player = cuedPlayer(screen);
		assertEquals("yt0darshan1", player.cuedVideo);

		View second = videos.getChildAt(1);
		videos.performItemClick(second, 1, 1);
		assertEquals("yt0palkhi02", player.loadedVideo);
		assertTrue(player.playing);
		assertEquals(screen.getColor(R.color.press_text_color),
				((TextView) second.findViewById(R.id.txtPrimary_SongTitle)).getCurrentTextColor());
		assertStreamReported("Palkhi Utsav");

		// Back from the YouTube screen starts SplashActivity and finishes this one.
		screen.onBackPressed();
		Host.launchNext(SplashActivity.class);
		assertTrue(screen.isFinishing());
	}

	/** What a process restart leaves: the statics empty, and MainSplash has not run. */
	private static void restartProcess() {
		// The chained assignment clears all four catalog arrays in one statement.
		Constants.AudioData = Constants.VideoData = Constants.WallpaperData = Constants.banner_Data = null;
		Constants.programId = "";
		Constants.player_queue.clear();
		MainSplash.context = null;
	}

	@Test
	public void afterAProcessRestartTheSongAndVideoScreensRebuildTheirDataFromTheStoredCatalog() throws Exception {
		Host.launchToHomeMenu();
		// The song row is kept before the wipe so it can be passed back in the notification extra.
		String[] song = Constants.AudioData[0];
		restartProcess();
		// the system brings back the song screen that a song-info notification had opened
		Host.preparePlayer();
		Robolectric.buildActivity(MainActivity.class,
				new Intent(Host.app(), MainActivity.class).putExtra("FromNotificationSongURL", song)).setup();
		// Idling the main looper runs the queued work that fills the song list from the stored
		// catalog.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, HomeFragment.lv_SongList.getAdapter().getCount());

		restartProcess();
		PreVideoList list = Robolectric.buildActivity(PreVideoList.class).setup().get();
		assertEquals(2, ((ListView) list.findViewById(R.id.videoList)).getAdapter().getCount());
		restartProcess();
		VideoActivity screen = Robolectric.buildActivity(VideoActivity.class).setup().get();
		assertEquals("Palkhi Utsav", Constants.VideoData[1][Constants.SONG_TITILE]);
		assertEquals(2, ((ListView) screen.findViewById(R.id.videoList)).getAdapter().getCount());
		Host.passTime(0);
		assertEquals("yt0darshan1", cuedPlayer(screen).cuedVideo);
	}

	/** The player the stand-in handed VideoActivity. */
	private static YouTubePlayer.RecordingPlayer cuedPlayer(VideoActivity screen) throws Exception {
		// player is private in VideoActivity, so reflection reads it; the cast exposes cuedVideo,
		// loadedVideo and playing for the checks.
		java.lang.reflect.Field field = VideoActivity.class.getDeclaredField("player");
		field.setAccessible(true);
		return (YouTubePlayer.RecordingPlayer) field.get(screen);
	}
}
