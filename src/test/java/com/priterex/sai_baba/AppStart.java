/*
 * Drives the app as a user would, screen by screen, and prints the visible texts, list rows and
 * web page text of each one. Host supplies the server, permissions, time and the launch of each
 * activity the app starts. launchNext takes the next started activity, so every click must come
 * before its launchNext. print walks the window's view tree, and any showing dialog, through
 * collect.
 */
package com.priterex.sai_baba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: the app launched under Robolectric from MainSplash against the
 * content server, as a user goes from screen to screen, printing what each screen shows.
 * Not one of the tests (surefire leaves it out unless asked for by name).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Host.startContentServer();
		Host.grantPermissions();
		MainSplash splash = Host.launchSplash();
		print("MainSplash", splash);
		// The catalog has loaded once banner_Data is set; the 2 s that follow let the splash start
		// the home menu.
		Host.waitFor(() -> Constants.banner_Data != null);
		Host.passTime(2);
		SplashActivity menu = Host.launchNext(SplashActivity.class);
		print("Home menu (SplashActivity)", menu);

		MainActivity main = Host.openSongs(menu);
		print("Songs: program grid (MainActivity)", main);
		Host.openProgram(main, 0);
		print("Songs: song list (HomeFragment)", main);
		Host.tapSong(0);
		Host.passTime(2);
		print("Songs: playing the first song", main);
		// Reports the URL GenericOnTouchListner.streamUrl gives for the current song, the total
		// duration label and whether the media player is playing.
		System.out.println("  player: " + GenericOnTouchListner.streamUrl(Constants.strCurrentSong_URL) + ", "
				+ MainActivity.songTotalDurationLabel.getText() + (GenericOnTouchListner.mediaPlayer.isPlaying() ? ", playing" : ""));

		menu.findViewById(R.id.btnVideos).performClick();
		print("Videos (PreVideoList)", Host.launchNext(PreVideoList.class));
		// Waits for three wallpaper images in the cache before the gallery opens, so it has images
		// to show.
		for (String name : new String[] { "w1", "w2", "w3" })
			Host.cached("/wallpaper/" + name + ".jpg");
		menu.findViewById(R.id.btnWallpapers).performClick();
		Wallpaper_Gallery gallery = Host.launchNext(Wallpaper_Gallery.class);
		Host.passTime(1);
		print("Wallpapers (Wallpaper_Gallery)", gallery);
		menu.findViewById(R.id.btnAbout).performClick();
		print("About (AboutUs)", Host.launchNext(AboutUs.class));
	}

	private static void print(String screen, Activity activity) {
		List<String> lines = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), lines, "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			collect(dialog.getWindow().getDecorView(), lines, "dialog: ");
		System.out.println("\n=== " + screen + " ===");
		for (String line : lines)
			System.out.println("  " + line);
	}

	/** The texts of the views a user sees, and the rows of each list. */
	private static void collect(View view, List<String> lines, String prefix) {
		// An invisible view is skipped with all its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			// Each adapter row is built fresh with no recycled view and reported as one line; a
			// row with no text prints "(image)".
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				List<String> row = new ArrayList<>();
				collect(adapter.getView(i, null, (ViewGroup) view), row, "");
				lines.add(prefix + "row " + (i + 1) + ": " + (row.isEmpty() ? "(image)" : String.join(" | ", row)));
			}
		} else if (view instanceof WebView) {
			ShadowWebView page = shadowOf((WebView) view);
			// Text loaded with a base URL wins over the last loaded URL; tags become spaces and
			// runs of whitespace collapse to one.
			String shown = page.getLastLoadDataWithBaseURL() != null ? page.getLastLoadDataWithBaseURL().data : page.getLastLoadedUrl();
			lines.add(prefix + "page: " + String.valueOf(shown).replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), lines, prefix);
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			lines.add(prefix + ((TextView) view).getText());
		}
	}
}
