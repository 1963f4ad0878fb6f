package com.priterex.sai_baba.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.priterex.sai_baba.DownloadSongsAndImages;
import com.priterex.sai_baba.util.NotificationHelper;
import com.priterex.sai_baba.util.NotificationHelperFactory;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Downloads queued [path, type] entries: banner, thumbnail and wallpaper entries right away, and
 * at most one song while bDownloadStarted is false.
 */
public class DownloadServices8 extends Service {

	// Data members
	private ArrayList<String[]> downloadList = new ArrayList<String[]>();

	/**
	 * Static, so it is shared by every instance; this class sets it but never clears it.
	 */
	public static boolean bDownloadStarted = false;

	public ArrayList<String[]> dirtyList = new ArrayList<String[]>();
	public static final String syncToken = new String();
    public static NotificationHelper notification;

    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotificationManager;

    public static int iDownloadClose = 0;

	/**
	 * Add files that need to be downloaded
	 * 
	 * @param strFilePath
	 */
	public void addToDownloadList(String[] strFilePath) {
		// Entries match on element 0 ignoring case, so strFilePath[0] must be non-null; a
		// duplicate is dropped and the first entry kept.
		if (downloadList == null)
			return;
		// Do not add duplicates
		int iCount = 0;
		while (iCount < downloadList.size()) {
			if (strFilePath[0].equalsIgnoreCase(downloadList.get(iCount)[0])) {
				break;
			}
			iCount++;
		}
		// Only reaching the end of the list without a break means no match was found.
		if (iCount == downloadList.size())
			downloadList.add(strFilePath);
	}

	public DownloadServices8() {

	}

	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	int iCount = 0;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // A stopForeground request only drops foreground state, and START_NOT_STICKY keeps the
        // system from restarting the service for it.
        if (intent != null && intent.getStringExtra("stopForeground") != null) {
            stopForeground(true);
            return START_NOT_STICKY;

        } else {
            // Every other start also leaves foreground first; foreground is entered again below
            // only when a download actually begins.
            stopForeground(true);
        }

		if (intent != null && intent.getStringExtra("downloadNextSong") != null) {

            if (bDownloadStarted) {
                return START_STICKY;
            }

            if (downloadList.size() == 0) {
                stopForeground(true);
                stopSelf();
                return START_STICKY;
            }

            notification = NotificationHelperFactory
                    .getInstance(this.getApplicationContext(), "");

            // Foreground must be entered before the downloads start so they run under the
            // notification.
            startForeground(10000, notification.createNotificationForForeground());

            processDownload();
        }

		return START_STICKY;
	}

	private void processDownload() {
		Log.e("Download Service1", "Download Service1");
		if (downloadList.size() == 0) {
            stopForeground(true);
			stopSelf();
		}

		Iterator<String[]> iterator = downloadList.iterator();

		while (iterator.hasNext()) {
			String[] strFileData = iterator.next();
			// Null entries are skipped and remain in the list.
			if (strFileData == null)
				continue;
			// If it is a banner - download asap
			if (strFileData[1].contains("banner")) {
				new DownloadSongsAndImages(getBaseContext(), true,
						strFileData[0], 1, "", "", "", "", 0);
				iterator.remove();
				continue;
			}

			// Then download thumbnail
			if (strFileData[1].contains("thumbnail")) {
				new DownloadSongsAndImages(getBaseContext(), true,
						strFileData[0], 3, "", "", "", "", 0);
				iterator.remove();
				continue;
			}

			// Then download wallpaper
			if (strFileData[1].contains("wallpaper")) {
				new DownloadSongsAndImages(getBaseContext(), true,
						strFileData[0], 4, "", "", "", "", 0);
				iterator.remove();
				continue;
			}

			// Then download the song
			if (strFileData[1].contains("song") && !bDownloadStarted) {
				// Only the first song is downloaded
				// Only two-element song entries start a download, and leave the list once started.
				// Either way the loop stops at the first song.
				if (strFileData.length == 2) {
					new DownloadSongsAndImages(getBaseContext(), true,
							strFileData[0], 2, "", "", "", "", 1);
					bDownloadStarted = true;
					iterator.remove();
				}
				break;
			}

		}

		// The above code makes sure banner,thumbnail and song image files are
		// downloaded from the list
		// Now handle the next item on the list..
		if (downloadList != null && downloadList.size() > 0) {
			// If something other than a song is left at the head of the list, process the list again
			if(downloadList.get(0)[1].contains("song")){
				// A song is pending; nothing more to do here
			}
			else {
				processDownload();
			}
		} else {
            // Nothing is left to download, so foreground is dropped and the service stops.
            stopForeground(true);
			stopSelf();
		}

	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onDestroy() {
       
	}

}
