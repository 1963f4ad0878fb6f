/*
 * Tests the launch path: the splash loading the catalog into Constants and the "MY_SHARED_PREF"
 * store, the home menu, launches from a stored catalog or a notification, failed and offline
 * loads, permission answers, menu navigation and push token registration. Each test resets the
 * app's static state through Host.startContentServer, and ContentServer.received records the
 * requests the app sends.
 */
package com.priterex.sai_baba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private SharedPreferences store() {
		return Host.app().getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
	}

	@Test
	public void firstLaunchLoadsTheCatalogAndOpensTheHomeMenu() throws Exception {
		SplashActivity menu = Host.launchToHomeMenu();

		// A first launch stores the raw catalog, the server settings and ISENABLED as false.
		assertTrue(store().getString("AllData", "").contains("programlist"));
		assertTrue(store().getString("SERVERURL", "").contains("Shirdi Sai Trust"));
		assertFalse(store().getBoolean("ISENABLED", true));
		// Values come from the stub catalog: the second song's title, the second video's YouTube
		// id, three wallpapers and the second banner's third field.
		assertEquals("Sai Ram Sai Shyam", Constants.AudioData[1][Constants.SONG_TITILE]);
		assertEquals("yt0palkhi02", Constants.VideoData[1][Constants.YOUTTUBE_URI]);
		assertEquals(3, Constants.WallpaperData.length);
		assertEquals("Bhajan Sandhya", Constants.banner_Data[1][2]);
		assertEquals("Songs", ((Button) menu.findViewById(R.id.btnSongs)).getText().toString());
		// The visit report reaches the server on its own schedule, so the test waits for it.
		Host.waitFor(() -> ContentServer.received.stream().anyMatch(r -> r.contains("SaveVisit") && r.contains("appid=1")));
		// the images the catalog names are fetched into the cache
		assertTrue(Host.cached("/bannerImages/b1.jpg").length() > 0);
		assertTrue(Host.cached("/albumThumbnails/t1.jpg").length() > 0);
	}

	@Test
	public void launchWithStoredCatalogOpensFromTheStoreAndRefreshesIt() throws Exception {
		Host.startContentServer();
		Host.grantPermissions();
		// A stored catalog with empty lists is enough for the splash to open the home menu without
		// the server.
		store().edit().putString("AllData", "{\"programlist\":[],\"wallpaper\":[],\"banner\":[]}").commit();

		Host.launchSplash();
		Host.passTime(2);
		Host.launchNext(SplashActivity.class);
		// The refresh replaces the stored catalog with the server's, which names "Sai Aartis".
		Host.waitFor(() -> store().getString("AllData", "").contains("Sai Aartis"));
	}

	@Test
	public void splashOpenedFromANotificationOpensTheHomeMenuOnce() throws Exception {
		Host.startContentServer();
		Host.grantPermissions();
		store().edit().putString("AllData", "{\"programlist\":[],\"wallpaper\":[],\"banner\":[]}").commit();

		Robolectric.buildActivity(MainSplash.class, new Intent(Host.app(), MainSplash.class)
				.putExtra("FromNotificationSongURL", new String[] { "song" })).setup();
		Intent menu = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals("song", menu.getStringArrayExtra("NotificationArray")[0]);
		Host.passTime(2);
		// No second home menu follows after the splash's 2 s delay.
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
	}

	@Test
	public void firstLaunchWhoseCatalogFailsToLoadSaysSo() throws Exception {
		Host.startContentServer();
		Host.grantPermissions();
		// A port bound and then closed refuses connections, so the catalog request through the
		// proxy fails.
		try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		MainSplash splash = Host.launchSplash();
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.exitmsg) != null);
		assertEquals(splash.getString(R.string.dialog_offline_message),
				((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.exitmsg)).getText().toString());
		// The loading dialog must be gone once the failure dialog shows.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	@Test
	public void offlineFirstLaunchShowsTheOfflineDialogWhoseOkOpensSettings() throws Exception {
		Host.startContentServer();
		Host.grantPermissions();
		// With no active network the splash shows the offline dialog at once, with no waiting.
		shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		MainSplash splash = Robolectric.buildActivity(MainSplash.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(splash.getString(R.string.dialog_offline_message),
				((TextView) dialog.findViewById(R.id.exitmsg)).getText().toString());
		dialog.findViewById(R.id.exitOK).performClick();

		Intent next = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Settings.ACTION_SETTINGS, next.getAction());
		// The OK button opens the system settings and finishes the splash.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void permissionAnswersLoadTheCatalogOrSayADenial() throws Exception {
		Host.startContentServer();
		MainSplash splash = Robolectric.buildActivity(MainSplash.class).setup().get();
		// Without grantPermissions the splash asks for three permissions on creation.
		String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
		assertEquals(3, asked.length);

		// -1 is PERMISSION_DENIED and 0 PERMISSION_GRANTED; one denial among three gives the
		// toast, and all granted starts the catalog load.
		int[] denied = { -1, 0, 0 };
		splash.onRequestPermissionsResult(111, asked, denied);
		assertEquals("Some Permission is Denied", ShadowToast.getTextOfLatestToast());

		splash.onRequestPermissionsResult(111, asked, new int[] { 0, 0, 0 });
		Host.waitFor(() -> Constants.banner_Data != null);
	}

	@Test
	public void homeMenuOpensEachScreenAndSetsItsFlag() throws Exception {
		SplashActivity menu = Host.launchToHomeMenu();

		menu.findViewById(R.id.btnVideos).performClick();
		assertTrue(Constants.bVideoButton);
		assertEquals(PreVideoList.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		// With ISENABLED true the Videos button opens VideoActivity instead of PreVideoList.
		store().edit().putBoolean("ISENABLED", true).commit();
		menu.findViewById(R.id.btnVideos).performClick();
		assertEquals(VideoActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		menu.findViewById(R.id.btnWallpapers).performClick();
		assertTrue(Constants.bWallpaper);
		// The screen flags are exclusive: choosing wallpapers clears the video flag.
		assertFalse(Constants.bVideoButton);
		assertEquals(Wallpaper_Gallery.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		menu.findViewById(R.id.btnSongs).performClick();
		assertTrue(Constants.bSongButton);
		assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		menu.findViewById(R.id.btnAbout).performClick();
		assertTrue(Constants.bAboutButton);
		AboutUs about = Host.launchNext(AboutUs.class);
		assertEquals(Constants.appName, ((TextView) about.findViewById(R.id.title)).getText().toString());
		assertTrue(shadowOf((android.webkit.WebView) about.findViewById(R.id.txt_setting_static)).getLastLoadDataWithBaseURL().data
				.contains("Sai Baba bhajans"));
		// The home icon opens the home menu again and finishes About.
		about.findViewById(R.id.homeicon).performClick();
		assertNotNull(Host.launchNext(SplashActivity.class));
		assertTrue(about.isFinishing());
	}

	@Test
	public void pushTokenIsRegisteredWithTheServer() throws Exception {
		Host.startContentServer();
		// A new push token is sent to the server's RegisterData call as deviceid.
		Robolectric.buildService(com.priterex.sai_baba.services.MyFirebaseInstanceIDService.class).create().get()
				.onNewToken("token-42");
		Host.waitFor(() -> ContentServer.received.stream().anyMatch(r -> r.contains("RegisterData") && r.contains("deviceid=token-42")));
	}
}
