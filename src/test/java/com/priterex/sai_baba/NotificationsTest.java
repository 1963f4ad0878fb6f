/*
 * Tests the app's notifications and background work: the song-info notification under id
 * 100000021, the player service's commands and its 100/200 notifications, push messages, song
 * downloads and what starts the download service, the crash handler, MediaPlayerServer and the
 * notification list adapter. The helpers inflate a posted notification's RemoteViews into real
 * views so a test can read its texts and click its buttons. tap then runs the PendingIntent's
 * delivery and any service it started.
 */
package com.priterex.sai_baba;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.priterex.sai_baba.services.DownloadServiceReceiver;
import com.priterex.sai_baba.services.DownloadServices8;
import com.priterex.sai_baba.services.MyFirebaseMessagingService;
import com.priterex.sai_baba.services.NotificationReceiverService;
import com.priterex.sai_baba.util.NotificationListAdapter;
import com.priterex.sai_baba.util.UnCaughtException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.util.DataSource;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	private static NotificationManager notifications() {
		return (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The notification's own layout as the status bar shows it. */
	private static View shown(Notification notification) {
		// RemoteViews.apply inflates the layout and applies its recorded text, image and click
		// settings.
		return notification.contentView.apply(Host.app(), new FrameLayout(Host.app()));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The cached 160 px thumbnail is shown sampled to half. */
	private static int thumbnailWidth(View view, int id) {
		// Throws ClassCastException unless the image view holds a BitmapDrawable.
		return ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) view.findViewById(id)).getDrawable())
				.getBitmap().getWidth();
	}

	/** A tap on a notification button: its PendingIntent is sent and delivered, and what it started runs. */
	private static void tap(View view, int id) throws Exception {
		view.findViewById(id).performClick();
		// The first idle delivers the sent intent, runStartedServices hands it to the one service
		// instance, and the second idle runs what the service posted in turn.
		Host.passTime(0);
		Host.runStartedServices();
		Host.passTime(0);
	}

	private static void assertPlays(android.media.MediaPlayer player, String file) {
		// Songs stream from the 64K media folder of the stub server, named by file.
		assertEquals(DataSource.toDataSource("http://server.example/media/64K/" + file), shadowOf(player).getDataSource());
	}

	@Test
	public void songInfoNotificationDrivesThePlayerAndBringsTheAppBack() throws Exception {
		SplashActivity menu = Host.launchToHomeMenu();
		// The player service is set up before the Songs click so MainActivity's bind finds it; the
		// controller is kept to pause and resume the activity later.
		Host.preparePlayer();
		menu.findViewById(R.id.btnSongs).performClick();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				shadowOf(Host.app()).getNextStartedActivity()).setup();
		Host.openProgram(controller.get(), 0);
		Host.tapSong(1);
		// Song 1 is Madhyan Aarti; waiting for its thumbnail in the cache lets the notification
		// show the image.
		Host.cached("/albumThumbnails/t2.jpg");

		// Pausing the activity posts the song-info notification.
		controller.pause();
		Notification notification = shadowOf(notifications()).getNotification(100000021);
		View view = shown(notification);
		assertEquals("Madhyan Aarti", text(view, R.id.title));
		assertEquals("Sai Bhakta Mandal", text(view, R.id.song_name));
		assertEquals(80, thumbnailWidth(view, R.id.item_thunbnail1));

		// The play button toggles: first pause, then play again.
		tap(view, R.id.btn_play);
		assertFalse(GenericOnTouchListner.mediaPlayer.isPlaying());
		tap(view, R.id.btn_play);
		assertTrue(GenericOnTouchListner.mediaPlayer.isPlaying());
		// From Madhyan Aarti (sai2.mp3), next plays sai1.mp3, Kakad Aarti, and prev goes back.
		tap(view, R.id.btn_next);
		assertPlays(GenericOnTouchListner.mediaPlayer, "sai1.mp3");
		// the notification is posted again for the song now current
		view = shown(shadowOf(notifications()).getNotification(100000021));
		assertEquals("Kakad Aarti", text(view, R.id.title));
		tap(view, R.id.btn_prev);
		assertPlays(GenericOnTouchListner.mediaPlayer, "sai2.mp3");
		view = shown(shadowOf(notifications()).getNotification(100000021));
		assertEquals("Madhyan Aarti", text(view, R.id.title));

		// Tapping the song info opens DummyActivity, which starts MainActivity and finishes
		// itself.
		tap(view, R.id.ll_songinfo);
		DummyActivity dummy = Host.launchNext(DummyActivity.class);
		Intent back = shadowOf(dummy).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(dummy.isFinishing());

		// Close releases the player and removes the notification.
		tap(view, R.id.close);
		assertNull(GenericOnTouchListner.mediaPlayer);
		assertNull(shadowOf(notifications()).getNotification(100000021));

		// A notification posted again is cleared when the activity resumes.
		notifications().notify(100000021, notification);
		controller.resume();
		assertNull(shadowOf(notifications()).getNotification(100000021));
	}

	@Test
	public void playerServiceCommandsActOnThePlayerAndItsNotification() throws Exception {
		MainActivity main = Host.openSongs(Host.launchToHomeMenu());
		// Commands need the bound service, so the test waits for MainActivity.mBound.
		Host.waitFor(() -> MainActivity.mBound);
		Host.openProgram(main, 0);
		Host.tapSong(1);
		NotificationReceiverService service = MainActivity.mService;

		// A "pause" command stops playback and switches the notification to id 200, PAUSED.
		Host.app().startService(new Intent(Host.app(), NotificationReceiverService.class).putExtra("command", "pause"));
		Host.runStartedServices();
		assertFalse(service.getMediaPlayer().isPlaying());
		View paused = shown(shadowOf(notifications()).getNotification(200));
		assertEquals("Madhyan Aarti", text(paused, R.id.title));

		// Play on the paused notification posts id 100 and cancels 200, so only one shows.
		tap(paused, R.id.btn_play);
		assertTrue(service.getMediaPlayer().isPlaying());
		View playing = shown(shadowOf(notifications()).getNotification(100));
		assertNull(shadowOf(notifications()).getNotification(200));

		tap(playing, R.id.btn_next);
		// The extra idle lets the new song be prepared and started.
		Host.passTime(0);
		assertPlays(service.getMediaPlayer(), "sai1.mp3");
		assertTrue(service.getMediaPlayer().isPlaying());
		assertEquals("Kakad Aarti", text(shown(shadowOf(notifications()).getNotification(100)), R.id.title));
		// The prev button of the earlier playing view still works, as its PendingIntent carries
		// "prev" under request code 1 whatever the state.
		tap(playing, R.id.btn_prev);
		assertPlays(service.getMediaPlayer(), "sai2.mp3");
	}

	@Test
	public void playerServiceBearsAStickyRestartNoPlayerASongOutsideTheQueueAndANewSong() throws Exception {
		Host.launchToHomeMenu();
		NotificationReceiverService service = Host.preparePlayer();
		// A null intent, as after a sticky restart, is answered with START_STICKY.
		assertEquals(android.app.Service.START_STICKY, service.onStartCommand(null, 0, 1));
		// With no player set, pause, next and prev must not throw.
		service.setMediaPlayer(null, null, null, null, Constants.player_queue);
		for (String command : new String[] { "pause", "next", "prev" })
			service.onStartCommand(new Intent().putExtra("command", command), 0, 2);

		// the queue holds the second program's songs; the one playing is not among them
		android.media.MediaPlayer player = new android.media.MediaPlayer();
		// A separate player already playing sai1.mp3 is handed to the service with its title,
		// artist and path.
		player.setDataSource("http://server.example/media/64K/sai1.mp3");
		player.prepare();
		player.start();
		service.setMediaPlayer(player, "Kakad Aarti", "Sai Bhakta Mandal", "/resources/sai1.mp3",
				new ArrayList<>(java.util.Arrays.asList(Constants.AudioData)));
		service.onStartCommand(new Intent().putExtra("command", "prev"), 0, 3);
		Host.passTime(0);
		// For a song outside the queue, prev picks sai5.mp3.
		assertPlays(service.getMediaPlayer(), "sai5.mp3");

		// A "start" with a "url" extra switches playback to that URL.
		service.onStartCommand(new Intent().putExtra("command", "start").putExtra("url", "http://server.example/media/64K/sai4.mp3"), 0, 4);
		Host.passTime(0);
		assertPlays(service.getMediaPlayer(), "sai4.mp3");
		assertTrue(service.getMediaPlayer().isPlaying());
	}

	/** A push message as the messaging SDK hands it to the app. */
	private static void receivePush(String title, String body, String isrc) {
		Bundle message = new Bundle();
		// gcm.n.e set to "1" marks the message as carrying a notification; ISRC is a data field
		// naming the song.
		message.putString("gcm.n.e", "1");
		message.putString("gcm.n.title", title);
		message.putString("gcm.n.body", body);
		message.putString("ISRC", isrc);
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
	}

	@Test
	public void pushMessageShowsANotificationWhoseTapOpensTheAppAndPlaysTheSong() throws Exception {
		Host.launchToHomeMenu();
		Host.preparePlayer();
		receivePush("Aarti time", "Listen to the Madhyan Aarti", "INSAI0000002");

		// The push notification is posted under id 0; sending its content intent opens MainSplash.
		Notification notification = shadowOf(notifications()).getNotification(0);
		assertEquals("Aarti time", notification.extras.getString(Notification.EXTRA_TITLE));
		notification.contentIntent.send();
		Host.passTime(0);
		MainSplash splash = Host.launchNext(MainSplash.class);
		// For a known song the splash finishes at once, and the home menu then opens MainActivity,
		// which plays the song the ISRC names.
		assertTrue(splash.isFinishing());
		Host.launchNext(SplashActivity.class);
		Host.launchNext(MainActivity.class);
		assertPlays(GenericOnTouchListner.mediaPlayer, "sai2.mp3");
		assertEquals("Madhyan Aarti", MainActivity.player_handle_title.getText().toString());
	}

	@Test
	public void pushMessageOfAnUnknownSongOpensTheAppWithoutPlaying() throws Exception {
		Host.launchToHomeMenu();
		Host.preparePlayer();
		// a message with data alone has nothing to show
		Bundle dataOnly = new Bundle();
		dataOnly.putString("ISRC", "INSAI0000002");
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(dataOnly));
		// Without a title and body nothing is posted.
		assertNull(shadowOf(notifications()).getNotification(0));

		receivePush("News", "New songs soon", "UNKNOWN");

		shadowOf(notifications()).getNotification(0).contentIntent.send();
		Host.passTime(0);
		Host.launchNext(MainSplash.class);
		// Here the splash opens the home menu only after its 2 s delay.
		Host.passTime(2);
		Host.launchNext(SplashActivity.class);
		MainActivity main = Host.launchNext(MainActivity.class);
		// The unknown ISRC still reaches MainActivity, which stays open without starting a player.
		assertEquals("UNKNOWN", MainActivity.fromNoti);
		assertNull(GenericOnTouchListner.mediaPlayer);
		assertFalse(main.isFinishing());
	}

	@Test
	public void songDownloadShowsItsProgressAndClearsTheSongFlag() throws Exception {
		Host.launchToHomeMenu();
		// The flag starts set and must be cleared once the download ends; the broadcast carries
		// the server path and the "song" type.
		DownloadServices8.bDownloadStarted = true;
		Intent request = new Intent("DOWNLOAD_IMAGE_" + Constants.appName);
		request.putExtra("strPassedFileName", new String[] { "/resources/sai5.mp3", "song" });
		Host.app().sendBroadcast(request);

		assertTrue(Host.cached("/songs/sai5.mp3").length() > 0);
		Host.waitFor(() -> !DownloadServices8.bDownloadStarted);
		Notification done = shadowOf(notifications()).getNotification(2);
		// Notification 2 names the finished song by its catalog title.
		assertEquals("Download of Song Sai Ram Sai Shyam", done.extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void queuedSongsDownloadOneAfterTheOtherUnderAForegroundNotification() throws Exception {
		Host.launchToHomeMenu();
		// A cleared flag lets the service take the next queued song.
		DownloadServices8.bDownloadStarted = false;
		DownloadServices8 service = Robolectric.buildService(DownloadServices8.class).create().get();
		service.addToDownloadList(new String[] { "/resources/sai4.mp3", "song" });
		service.addToDownloadList(new String[] { "/resources/sai5.mp3", "song" });
		// The downloadNextSong extra makes the service take the next song from its list.
		Intent next = new Intent().putExtra("downloadNextSong", "1");

		service.onStartCommand(next, 0, 1);
		// Starting the first download puts the service in the foreground with a notification.
		assertNotNull(shadowOf(service).getLastForegroundNotification().getSmallIcon());
		assertTrue(Host.cached("/songs/sai4.mp3").length() > 0);
		Host.waitFor(() -> !DownloadServices8.bDownloadStarted);
		service.onStartCommand(next, 0, 2);
		assertTrue(Host.cached("/songs/sai5.mp3").length() > 0);
		// After the second song the list is empty and the service stops itself.
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void alarmBootAndReceiverStartTheDownloadServiceWhichStopsWithNothingQueued() throws Exception {
		MainActivity main = Host.openSongs(Host.launchToHomeMenu());
		// Services started so far are run, so the next started service read below is the alarm's.
		Host.runStartedServices();
		AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		// MainActivity has scheduled an alarm; firing it starts DownloadServices8, which stops
		// itself with nothing queued.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		Host.passTime(0);
		Intent started = shadowOf(Host.app()).getNextStartedService();
		assertEquals(DownloadServices8.class.getName(), started.getComponent().getClassName());
		DownloadServices8 service = Robolectric.buildService(DownloadServices8.class, started).create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());

		// Boot completion and DownloadServiceReceiver each start the same service.
		Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Host.passTime(0);
		assertEquals(DownloadServices8.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
		new DownloadServiceReceiver().onReceive(Host.app(), new Intent());
		assertEquals(DownloadServices8.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());

		service.startForeground(10000, new Notification());
		// The stopForeground extra ends the foreground state and returns START_NOT_STICKY.
		assertEquals(Service_START_NOT_STICKY, service.onStartCommand(new Intent().putExtra("stopForeground", "1"), 0, 2));
		assertTrue(shadowOf(service).isForegroundStopped());
	}

	private static final int Service_START_NOT_STICKY = android.app.Service.START_NOT_STICKY;

	@Test
	public void crashOnAWorkerThreadIsLoggedAndHandedOnAndActivityDestroyClearsTheSongNotification() throws Exception {
		List<Throwable> handedOn = new ArrayList<>();
		// The recording handler is the default first; each UnCaughtException built after it keeps
		// that one as its previous, skipping the other UnCaughtException, so the crash is handed
		// on exactly once.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Host.app()));
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Host.app()));
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		worker.start();
		worker.join();
		assertEquals(1, handedOn.size());
		assertEquals("boom", handedOn.get(0).getMessage());
		// The logged throwable is the same object that was handed on.
		assertTrue(ShadowLog.getLogsForTag("UnCaughtException").get(0).throwable == handedOn.get(0));

		Host.launchToHomeMenu();
		Host.preparePlayer();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		notifications().notify(100000021, new Notification());
		// Destroying MainActivity cancels the song-info notification.
		main.pause().stop().destroy();
		assertNull(shadowOf(notifications()).getNotification(100000021));
	}

	@Test
	public void mediaPlayerServerServesASongFileIntactOnce() throws Exception {
		Path file = Path.of("stubs/contentserver/media/64K/sai5.mp3");
		MediaPlayerServer server = new MediaPlayerServer(file.toString());
		server.start();
		HttpURLConnection connection = null;
		for (int i = 0; i < 100 && connection == null; i++) {
			try {
				// The server starts on its own thread, so connecting retries up to 100 times at 20
				// ms; NO_PROXY bypasses the proxy settings Host sets.
				connection = (HttpURLConnection) new URL("http://127.0.0.1:2000/").openConnection(Proxy.NO_PROXY);
				connection.connect();
			} catch (java.io.IOException notYet) {
				connection = null;
				Thread.sleep(20);
			}
		}
		// Status 200 and a body equal to the file's bytes show the song passes through unchanged.
		assertEquals(200, connection.getResponseCode());
		assertArrayEquals(Files.readAllBytes(file), connection.getInputStream().readAllBytes());
		// After one response the server thread ends within 2 s and closes its socket.
		server.join(2000);
		assertFalse(server.isAlive());
		assertTrue(server.ss.isClosed());

		// with the port taken, a server ends quietly
		try (java.net.ServerSocket taken = new java.net.ServerSocket(2000, 50, java.net.InetAddress.getLoopbackAddress())) {
			MediaPlayerServer busy = new MediaPlayerServer(file.toString());
			List<Throwable> crashes = new ArrayList<>();
			// A busy port must not surface as an uncaught exception.
			busy.setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
			busy.start();
			busy.join(2000);
			assertTrue(crashes.isEmpty());
		}
	}

	@Test
	public void notificationListRowsShowSongsAndMarkQueuedOnesRed() throws Exception {
		Host.launchToHomeMenu();
		Host.cached("/albumThumbnails/t4.jpg");
		// Song 0 is queued, so the plain list shows its title red and the others black.
		Constants.player_queue.add(Constants.AudioData[0]);
		ListView parent = new ListView(Host.app());
		NotificationListAdapter adapter = new NotificationListAdapter(Host.app(), Constants.AudioData);

		View queued = adapter.getView(0, null, parent);
		assertEquals("Om Sai Namo Namah", text(queued, R.id.txtPrimary_SongTitle2));
		assertEquals("Shirdi Singers", text(queued, R.id.txtSecondary_SongArtist2));
		assertEquals(Color.RED, ((TextView) queued.findViewById(R.id.txtPrimary_SongTitle2)).getCurrentTextColor());
		assertEquals(80, thumbnailWidth(queued, R.id.item_thunbnail2));
		View other = adapter.getView(1, null, parent);
		assertEquals(Color.BLACK, ((TextView) other.findViewById(R.id.txtPrimary_SongTitle2)).getCurrentTextColor());

		// in the player queue only the song playing is red
		Constants.player_queue.add(Constants.AudioData[1]);
		Constants.strCurrentSong_URL = Constants.AudioData[1][Constants.SONG_URI];
		// With the "Player queue" title, only the queued song that is current is red, though both
		// are queued.
		NotificationListAdapter queue = new NotificationListAdapter(Host.app(), Constants.AudioData, "Player queue");
		assertEquals(Color.BLACK, ((TextView) queue.getView(0, null, parent).findViewById(R.id.txtPrimary_SongTitle2)).getCurrentTextColor());
		assertEquals(Color.RED, ((TextView) queue.getView(1, null, parent).findViewById(R.id.txtPrimary_SongTitle2)).getCurrentTextColor());
	}
}
