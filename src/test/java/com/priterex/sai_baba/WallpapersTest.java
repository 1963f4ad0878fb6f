/*
 * Robolectric tests for Wallpaper_Gallery, which lists wallpapers two to a row, shows one at a
 * time in a full view with left and right steps, and saves the shown wallpaper to external storage
 * and the media scanner. Before each test w1, w2 and w3 are put in the cache and the gallery is
 * opened from the home menu. Which wallpaper is showing is read back from the HTML last loaded
 * into the static fullImage WebView, and saved files are compared by length with the server's
 * copies.
 */
package com.priterex.sai_baba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WallpapersTest {

	private SplashActivity menu;
	private Wallpaper_Gallery gallery;
	private ListView grid;

	@Before
	public void openGallery() throws Exception {
		menu = Host.launchToHomeMenu();
		for (String name : new String[] { "w1", "w2", "w3" })
			Host.cached("/wallpaper/" + name + ".jpg");
		menu.findViewById(R.id.btnWallpapers).performClick();
		gallery = Host.launchNext(Wallpaper_Gallery.class);
		// passTime(0) runs the gallery's pending loading before the grid is read.
		Host.passTime(0);
		grid = (ListView) gallery.findViewById(R.id.ImagesList);
	}

	/** A short tap: down, then up. */
	private static void tap(View view) {
		// Sends down and up at the same point 100 ms apart straight to the view, so its touch
		// listener sees a complete short tap.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private String shownImage() {
		String html = shadowOf(Wallpaper_Gallery.fullImage).getLastLoadDataWithBaseURL().data;
		// Takes the text from just after "dilwale/" (8 characters) to the end of ".jpg"; for
		// example ".../dilwale/w3.jpg" gives "w3.jpg".
		return html.substring(html.indexOf("dilwale/") + 8, html.indexOf(".jpg") + 4);
	}

	private int visibility(int id) {
		return gallery.findViewById(id).getVisibility();
	}

	@Test
	public void galleryShowsCachedWallpapersTwoToARowAndTheFullViewStepsThroughThem() throws Exception {
		// Three wallpapers at two per row make two rows.
		assertEquals(2, grid.getAdapter().getCount());
		View firstRow = grid.getAdapter().getView(0, null, grid);
		ImageView first = (ImageView) firstRow.findViewById(R.id.item_thunbnail1);
		assertTrue(first.getDrawable() != null);

		// The full view takes over from the grid and starts at the first wallpaper it holds,
		// w3.jpg here, so the left arrow is hidden and download is shown.
		tap(first);
		assertEquals(View.VISIBLE, Wallpaper_Gallery.fullImage.getVisibility());
		assertEquals("w3.jpg", shownImage());
		assertEquals(View.GONE, visibility(R.id.leftbtn));
		assertEquals(View.VISIBLE, visibility(R.id.downloadimg));
		assertEquals(View.GONE, grid.getVisibility());

		// Right steps through w1 and then w2; at the last one the right arrow hides, and left goes
		// back to w1.
		gallery.findViewById(R.id.rightbtn).performClick();
		assertEquals("w1.jpg", shownImage());
		assertEquals(View.VISIBLE, visibility(R.id.leftbtn));
		gallery.findViewById(R.id.rightbtn).performClick();
		assertEquals("w2.jpg", shownImage());
		assertEquals(View.GONE, visibility(R.id.rightbtn));
		gallery.findViewById(R.id.leftbtn).performClick();
		assertEquals("w1.jpg", shownImage());

		// The first back press leaves the full view, bringing the grid back and hiding both
		// arrows; the second returns to the home menu.
		gallery.onBackPressed();
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, visibility(R.id.leftbtn));
		assertEquals(View.GONE, visibility(R.id.rightbtn));
		gallery.onBackPressed();
		Host.launchNext(SplashActivity.class);
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void galleryOpenedBeforeTheWallpapersAreCachedListsThemAndTheLastRowShowsItsOneSlot() throws Exception {
		// Emptying the cache folder before a second gallery opens shows the rows come from the
		// catalog, not from files on disk.
		for (File file : new File(Constants.ApplicationCachePath + "/wallpaper").listFiles())
			file.delete();
		menu.findViewById(R.id.btnWallpapers).performClick();
		ListView uncached = (ListView) Host.launchNext(Wallpaper_Gallery.class).findViewById(R.id.ImagesList);
		Host.passTime(0);
		assertEquals(2, uncached.getAdapter().getCount());

		// Row 1 holds only the third wallpaper, so its second slot is GONE; reusing that view for
		// row 0 must make the slot visible again.
		View last = grid.getAdapter().getView(1, null, grid);
		assertEquals(View.VISIBLE, last.getVisibility());
		assertEquals(View.VISIBLE, last.findViewById(R.id.item_thunbnail1).getVisibility());
		assertEquals(View.GONE, last.findViewById(R.id.item_thunbnail2).getVisibility());
		// the row reused for the first two wallpapers shows both
		assertEquals(View.VISIBLE, grid.getAdapter().getView(0, last, grid).findViewById(R.id.item_thunbnail2).getVisibility());
	}

	@Test
	public void downloadSavesTheShownWallpaperAndRegistersIt() throws Exception {
		// Row 1's first thumbnail opens w2.jpg, which download then saves.
		tap(grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_thunbnail1));
		assertEquals("w2.jpg", shownImage());
		gallery.findViewById(R.id.downloadimg).performClick();

		File saved = new File(Environment.getExternalStorageDirectory(), Constants.appName + "/w2.jpg");
		// Polls until the file exists and the media scanner has its path, since both happen after
		// the click returns.
		Host.waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()) && saved.exists());
		assertEquals(new File("stubs/contentserver/media/wallpaper/singleapp/dilwale/w2.jpg").length(), saved.length());

		// With no active network, download only shows the toast.
		shadowOf((ConnectivityManager) gallery.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		gallery.findViewById(R.id.downloadimg).performClick();
		assertEquals("Network is not available. Cannot Download.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aJpegWallpaperIsSavedUnderItsWholeName() throws Exception {
		// Called directly with a ".jpeg" name to check that the saved file keeps the whole name
		// and has the same length as the server's copy.
		Wallpaper_Gallery.DownloadImages("w4.jpeg");
		File saved = new File(Environment.getExternalStorageDirectory(), Constants.appName + "/w4.jpeg");
		Host.waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()) && saved.exists());
		assertEquals(new File("stubs/contentserver/media/wallpaper/singleapp/dilwale/w4.jpeg").length(), saved.length());
	}
}
