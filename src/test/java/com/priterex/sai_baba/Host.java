package com.priterex.sai_baba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.content.ComponentName;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.priterex.sai_baba.services.DownloadServicesImages8;
import com.priterex.sai_baba.services.NotificationReceiverService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/**
 * Does the system's part around the app under Robolectric: the content server behind the proxy
 * setting, permissions, storage, running started services and the passing of time.
 */
public class Host {

	private static ContentServer server;
	private static final Map<Class<?>, Service> services = new HashMap<>();

	/** Starts the content server once and points the JVM's HTTP proxy at it. */
	public static void startContentServer() throws Exception {
		if (server == null)
			server = new ContentServer(0, new File("stubs/contentserver"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		ContentServer.received.clear();
		services.clear();
		// The app keeps its state in statics, which outlive a test
		Constants.AudioData = Constants.VideoData = Constants.WallpaperData = Constants.banner_Data = null;
		Constants.player_queue.clear();
		Constants.strCurrentSong_URL = "";
		Constants.programId = "";
		GenericOnTouchListner.mediaPlayer = null;
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A device with an IMEI, storage mounted and the permissions the user granted. */
	public static void grantPermissions() {
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** Runs the main looper, and the services the app started, until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			runStartedServices();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		if (!condition.getAsBoolean())
			throw new AssertionError("timed out");
	}

	public static void passTime(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Hands each started service's intent to its one running instance, as the system does. */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				Service service = services.get(cls);
				if (service == null) {
					service = Robolectric.buildService(cls, intent).create().get();
					services.put(cls, service);
				}
				service.onStartCommand(intent, 0, 1);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next activity the app started, launched and shown. */
	public static <T extends Activity> T launchNext(Class<T> expected) {
		Intent next = shadowOf(app()).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(expected.getName()))
			throw new AssertionError("expected " + expected.getSimpleName() + " but got " + next);
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/**
	 * Launches MainSplash. The image download service that it starts on a thread of its own is up
	 * before the catalog answer comes, as the system starts a service at once.
	 */
	public static MainSplash launchSplash() {
		services.put(DownloadServicesImages8.class, Robolectric.buildService(DownloadServicesImages8.class).create().get());
		return Robolectric.buildActivity(MainSplash.class).setup().get();
	}

	/** A first launch with network and permissions, through the catalog load to the home menu. */
	public static SplashActivity launchToHomeMenu() throws Exception {
		startContentServer();
		grantPermissions();
		launchSplash();
		waitFor(() -> Constants.banner_Data != null);
		passTime(2);
		return launchNext(SplashActivity.class);
	}

	/** The player service, bound and started as one instance, and the device's media framework. */
	public static NotificationReceiverService preparePlayer() {
		NotificationReceiverService service = Robolectric.buildService(NotificationReceiverService.class).create().get();
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), NotificationReceiverService.class),
				service.onBind(null));
		services.put(NotificationReceiverService.class, service);
		// every song lasts 4:35
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(275000, 0));
		return service;
	}

	/** The home menu's songs button: MainActivity on its program grid, its player service bound as the system binds it. */
	public static MainActivity openSongs(SplashActivity menu) {
		preparePlayer();
		menu.findViewById(R.id.btnSongs).performClick();
		MainActivity main = launchNext(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Taps the image of the program at this place in the grid (0 or 1) and shows its song list. */
	public static HomeFragment openProgram(MainActivity main, int place) {
		ListView grid = (ListView) main.findViewById(R.id.list_view);
		View row = grid.getAdapter().getView(0, null, grid);
		row.findViewById(place == 0 ? R.id.item_thunbnail1 : R.id.item_thunbnail2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (HomeFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Taps the song at this position of the song list. */
	public static void tapSong(int position) {
		ListView list = HomeFragment.lv_SongList;
		list.performItemClick(list.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger down on the view. */
	public static void touch(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100,
				MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** A finger down and up at the middle of the view, through its window as the system hands it. */
	public static void finger(View v) {
		int[] place = new int[2];
		v.getLocationInWindow(place);
		float x = place[0] + v.getWidth() / 2f, y = place[1] + v.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Waits until the cache folder holds the file. */
	public static File cached(String path) throws InterruptedException {
		File file = new File(Constants.ApplicationCachePath + path);
		waitFor(file::exists);
		return file;
	}
}
