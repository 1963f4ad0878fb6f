/*
 * Robolectric tests that drive the song side of the app, from the program grid through the song
 * list, its banner carousel, playback, the player drawer, the options menu links, call and
 * audio-focus interruptions and the purchase dialog. Before every test, openSongs reaches
 * MainActivity from the home menu, so each test begins on the program grid. Playback state lives
 * in static fields of GenericOnTouchListner, MainActivity, HomeFragment and Constants, and the
 * assertions read those statics directly. Time moves only through Host.passTime and Host.waitFor,
 * so timers, song completion and carousel steps happen only where a test asks for them.
 */
package com.priterex.sai_baba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SongsTest {

	/**
	 * Replaced before every test, so no test sees an activity another test has changed.
	 */
	private MainActivity main;

	@Before
	public void openSongs() throws Exception {
		// The SplashActivity returned by launchToHomeMenu is handed to openSongs, which returns
		// the MainActivity that the songs button opened from it.
		main = Host.openSongs(Host.launchToHomeMenu());
	}

	/**
	 * Builds the expected source from the 64K media path plus the file name, so "sai2.mp3" must
	 * match the player's whole data source, not just its file name.
	 */
	private static void assertPlays(String file) {
		assertEquals(DataSource.toDataSource("http://server.example/media/64K/" + file),
				shadowOf(GenericOnTouchListner.mediaPlayer).getDataSource());
	}

	/**
	 * Reads the static player directly, so it is only called after a song has started; on a null
	 * player the call throws NullPointerException.
	 */
	private static boolean isPlaying() {
		return GenericOnTouchListner.mediaPlayer.isPlaying();
	}

	@Test
	public void programGridOpensTheSongListAndBackReturnsToTheHomeMenu() throws Exception {
		// Each grid row carries two programs, one in txt1 and one in txt2.
		ListView grid = (ListView) main.findViewById(R.id.list_view);
		// three programs: the third has a row of its own
		assertEquals(2, grid.getAdapter().getCount());
		// Builds row 0 fresh with no recycled view, so its two text fields show the first and
		// second programs side by side.
		View row = grid.getAdapter().getView(0, null, grid);
		assertEquals("Sai Aartis", ((TextView) row.findViewById(R.id.txt1)).getText().toString());
		assertEquals("Sai Bhajans", ((TextView) row.findViewById(R.id.txt2)).getText().toString());

		// Index 1 is "Sai Bhajans", and both the title bar and the song list switch to it.
		Host.openProgram(main, 1);
		assertEquals("Sai Bhajans", MainActivity.customTitleText.getText().toString());
		assertEquals(2, HomeFragment.lv_SongList.getAdapter().getCount());

		// The first back press goes from the song list to PreHomePage; waitFor polls because the
		// fragment swap is not in place when onBackPressed returns.
		main.onBackPressed();
		Host.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof PreHomePage);
		// The second back press leaves MainActivity for SplashActivity, which launchNext picks up
		// before the finishing check.
		main.onBackPressed();
		Host.launchNext(SplashActivity.class);
		assertTrue(main.isFinishing());
	}

	@Test
	public void songListShowsRowsAndBannersWhichStepOnAndOpenTheirProgram() throws Exception {
		HomeFragment home = Host.openProgram(main, 0);
		// Child 1 is the second song of "Sai Aartis"; its title and artist fill the two text rows.
		View row = HomeFragment.lv_SongList.getChildAt(1);
		assertEquals("Madhyan Aarti", ((TextView) row.findViewById(R.id.txtPrimary_SongTitle)).getText().toString());
		assertEquals("Sai Bhakta Mandal", ((TextView) row.findViewById(R.id.txtSecondary_SongArtist)).getText().toString());

		assertEquals(2, HomeFragment.coverFlow.getAdapter().getCount());
		// With two banners the carousel wraps: after passTime(5), position 1 becomes (1 + 1) % 2 =
		// 0 and position 0 becomes 1.
		int shown = HomeFragment.coverFlow.getSelectedItemPosition();
		Host.passTime(5);
		assertEquals((shown + 1) % 2, HomeFragment.coverFlow.getSelectedItemPosition());

		View banner = HomeFragment.coverFlow.getAdapter().getView(1, null, HomeFragment.coverFlow);
		// The banner's tag joins its program id and program name with a comma.
		assertEquals("102,Bhajan Sandhya", banner.getTag());
		// Set to the clicked index so that the handler opens banner 1, whichever of the static or
		// the click position it reads.
		HomeFragment.cover_position = 1;
		HomeFragment.coverFlow.performItemClick(banner, 1, 1);
		// Opening the banner loads its program: the list title takes the banner name, the top
		// title the program name, and AudioData is reloaded with that program's songs.
		assertEquals("Bhajan Sandhya", ((TextView) main.findViewById(R.id.tv_listTitle)).getText().toString());
		assertEquals("Sai Bhajans", MainActivity.customTitleText.getText().toString());
		assertEquals("Om Sai Namo Namah", Constants.AudioData[0][Constants.SONG_TITILE]);
		assertEquals(2, HomeFragment.lv_SongList.getAdapter().getCount());
	}

	@Test
	public void listTitleArrowsWrapAround() {
		Host.openProgram(main, 0);
		// A three-entry table makes the wrap visible at both ends: from index 0, left goes to 2
		// ("Videos"), then right wraps from 2 to 0 ("Aartis"), then right moves to 1 ("Bhajans").
		Constants.astrListTitle = new String[][] { { "Aartis", "song" }, { "Bhajans", "song" }, { "Videos", "video" } };
		HomeFragment.iPosition = 0;
		TextView title = (TextView) main.findViewById(R.id.tv_listTitle);
		View left = main.findViewById(R.id.btnLeft), right = main.findViewById(R.id.btnRight);

		Host.touch(left);
		assertEquals("Videos", title.getText().toString());
		Host.touch(right);
		assertEquals("Aartis", title.getText().toString());
		Host.touch(right);
		assertEquals("Bhajans", title.getText().toString());
	}

	@Test
	public void tappingSongsPlaysPausesAndWalksTheQueue() throws Exception {
		Host.openProgram(main, 0);
		// Row 1 is "Madhyan Aarti", whose stream is sai2.mp3; "04:35" is 4 × 60 + 35 = 275
		// seconds.
		Host.tapSong(1);
		assertPlays("sai2.mp3");
		assertTrue(isPlaying());
		assertEquals("Madhyan Aarti", MainActivity.player_handle_title.getText().toString());
		assertEquals("Sai Bhakta Mandal", MainActivity.player_handle_subtitle.getText().toString());
		assertEquals("04:35", MainActivity.songTotalDurationLabel.getText().toString());
		assertEquals(View.VISIBLE, MainActivity.pauseButton.getVisibility());
		assertEquals(View.GONE, MainActivity.playHandleButton.getVisibility());
		// the stream is cached as it plays
		Host.cached("/songs/sai2.mp3ctemp1");

		// Tapping the song already playing toggles it: the second tap pauses and shows the play
		// button, and the third tap resumes.
		Host.tapSong(1);
		assertFalse(isPlaying());
		assertEquals(View.VISIBLE, MainActivity.playButton.getVisibility());
		Host.tapSong(1);
		assertTrue(isPlaying());

		// the queue holds the first song (seeded) and this one: next wraps to the first
		Host.touch(MainActivity.nextButton);
		// With two songs queued, next from the second wraps to sai1.mp3, and previous brings
		// sai2.mp3 back.
		assertPlays("sai1.mp3");
		Host.touch(MainActivity.previousButton);
		assertPlays("sai2.mp3");

		// a finished song goes on to the next one, or repeats
		Host.passTime(276);
		assertPlays("sai1.mp3");
		Host.touch(MainActivity.repeatnormalplaylist);
		Host.passTime(276);
		assertPlays("sai1.mp3");
		assertTrue(isPlaying());
	}

	@Test
	public void closedHandleButtonsTakeAFingerAndTheRestOfTheHandleWorksTheDrawer() throws Exception {
		Host.openProgram(main, 0);
		Host.tapSong(1);
		// passTime(1) between gestures keeps each finger press apart from the one before it.
		Host.passTime(1);
		Host.finger(MainActivity.pauseHandleButton);
		assertFalse(isPlaying());
		Host.passTime(1);
		Host.finger(MainActivity.playHandleButton);
		assertTrue(isPlaying());
		Host.passTime(1);
		Host.finger(MainActivity.player_handle_nextClick);
		assertPlays("sai1.mp3");
		// Pressing the handle's buttons works the player and leaves the drawer closed; pressing
		// the handle title opens the drawer once passTime(1) lets its opening run.
		assertFalse(MainActivity.mainPlayerDrawer.isOpened());

		Host.finger(MainActivity.player_handle_title);
		Host.passTime(1);
		assertTrue(MainActivity.mainPlayerDrawer.isOpened());
	}

	@Test
	public void seekBarFollowsAndSeeksAndShareSendsTheSong() throws Exception {
		Host.openProgram(main, 0);
		Host.tapSong(0);
		Host.passTime(3);
		SeekBar bar = GenericOnTouchListner.seekBar;
		// Max 275 is the song length in seconds; the progress check waits until the bar has
		// followed at least the 3 seconds that passed.
		Host.waitFor(() -> bar.getMax() == 275 && bar.getProgress() >= 3);

		// Calls the listener with fromUser true, as a drag would; progress 100 seconds becomes a
		// seek to 100 × 1000 = 100000 ms once passTime(0) runs the queued work.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 100, true);
		Host.passTime(0);
		assertEquals(100000, GenericOnTouchListner.mediaPlayer.getCurrentPosition());

		Host.touch(MainActivity.share);
		// Share starts a chooser that wraps the send intent in EXTRA_INTENT, and that intent's
		// text begins with "title - artist" for the playing song.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Kakad Aarti - Sai Bhakta Mandal"));
	}

	@Test
	public void optionsMenuPlaysAllAndOpensServerLinks() throws Exception {
		// on the program grid a link opens, and play all has no songs to play
		MainActivity.customOptionImage.performClick();
		// On the grid no program is open, so play all starts nothing and mediaPlayer stays null,
		// while item 0 still launches its link with the MENUNAME extra.
		PopupMenu onGrid = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(onGrid).getOnMenuItemClickListener().onMenuItemClick(onGrid.getMenu().findItem(R.id.menu_album_play_all));
		shadowOf(onGrid).getOnMenuItemClickListener().onMenuItemClick(onGrid.getMenu().findItem(0));
		assertEquals("Shirdi Sai Trust", shadowOf(main).getNextStartedActivity().getStringExtra("MENUNAME"));
		assertEquals(null, GenericOnTouchListner.mediaPlayer);

		Host.openProgram(main, 1);
		MainActivity.customOptionImage.performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Link items use their position as the menu id, so findItem(0) and findItem(1) are the
		// first and second server links.
		Menu menu = popup.getMenu();
		assertEquals("Shirdi Sai Trust", menu.findItem(0).getTitle().toString());
		assertEquals("Daily Darshan", menu.findItem(1).getTitle().toString());

		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(R.id.menu_album_play_all));
		// The player is created after the click returns, so the test polls before checking that
		// play all started the program's first song and queued both songs.
		Host.waitFor(() -> GenericOnTouchListner.mediaPlayer != null);
		assertPlays("sai4.mp3");
		assertEquals(2, Constants.player_queue.size());

		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(1));
		Intent link = shadowOf(main).getNextStartedActivity();
		assertEquals("Daily Darshan", link.getStringExtra("MENUNAME"));
		// OpenWebView is built from the very intent the menu started, so it shows the link's title
		// and loads its page.
		OpenWebView page = Robolectric.buildActivity(OpenWebView.class, link).setup().get();
		assertEquals("Daily Darshan", ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertEquals("http://server.example/media/links/darshan.html",
				shadowOf((WebView) page.findViewById(R.id.webview1)).getLastLoadedUrl());
		// The external link hands the page to another app through ACTION_VIEW, and the home icon
		// finishes the page.
		page.findViewById(R.id.external_link).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
		page.findViewById(R.id.homeicon).performClick();
		assertTrue(page.isFinishing());

		// A null active network makes the app see no connection, so the link shows the custom
		// offline toast instead of starting a page.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(0));
		assertEquals("Please check your internet connection",
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_message)).getText().toString());
	}

	@Test
	public void callsAndAudioFocusPauseAndResume() throws Exception {
		Host.openProgram(main, 0);
		Host.tapSong(0);
		// Ringing pauses the song; idle resumes it only after passTime(1) lets the resume run.
		MainActivity.wht.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "");
		assertFalse(isPlaying());
		MainActivity.wht.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "");
		Host.passTime(1);
		assertTrue(isPlaying());

		// a song the user paused stays paused after the call
		Host.touch(MainActivity.pauseButton);
		MainActivity.wht.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "");
		MainActivity.wht.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "");
		assertFalse(isPlaying());
		Host.touch(MainActivity.playButton);

		// The focus listener comes from the app's last audio-focus request: a transient loss
		// pauses and a gain resumes.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) main.getSystemService(Context.AUDIO_SERVICE))
				.getLastAudioFocusRequest().listener;
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertFalse(isPlaying());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(isPlaying());
	}

	@Test
	public void purchaseDialogShowsTheSongAndStaysUnpaid() {
		// the drawer's download offers the song playing
		Host.openProgram(main, 0);
		Host.tapSong(1);
		Host.touch(MainActivity.download);
		// "Madhyan Aarti" (13 characters) is shown whole but still gets "..." appended.
		assertEquals("Buy \"Madhyan Aarti...\" Song", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
				.findViewById(R.id.dialogTitle_purchase)).getText().toString());

		// Cloning gives a new array, so setting the title leaves AudioData[0] as it was.
		String[] song = Constants.AudioData[0].clone();
		song[Constants.SONG_TITILE] = "Sai Baba Kakad Aarti Morning Special Edition";
		MainActivity.purchaseSong(song);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// A 44-character title is cut to its first 25 characters, "Sai Baba Kakad Aarti Morn",
		// before "..." is added.
		assertEquals("Buy \"Sai Baba Kakad Aarti Morn...\" Song",
				((TextView) dialog.findViewById(R.id.dialogTitle_purchase)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString().contains("320Kbps"));
		dialog.findViewById(R.id.negativeButton).performClick();
		assertFalse(dialog.isShowing());

		MainActivity.purchaseSong(song);
		AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
		// The network goes away after the dialog is shown, so the check happens when buy is
		// pressed: an offline alert appears and the purchase dialog stays open.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		buy.findViewById(R.id.positiveButton).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(alert);
		assertEquals(main.getString(R.string.dialog_offline_message), shadowOf(alert).getMessage().toString());
		assertTrue(buy.isShowing());
	}
}
