/*
 * Downloads banner, thumbnail, song and wallpaper files one list entry at a time. Each entry holds
 * a location at index 0 and a type at index 1. Entries arrive as a "fileName" string-array extra,
 * either from a direct start or from this service's own receiver, which turns a DOWNLOAD_IMAGE_
 * broadcast into such a start. onStartCommand appends the entry and runs processDownload, which
 * hands the first entry to DownloadSongsAndImages, removes it and recurses until the list is
 * empty.
 */
package com.priterex.sai_baba.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.priterex.sai_baba.Constants;
import com.priterex.sai_baba.DownloadSongsAndImages;

import java.util.ArrayList;
import java.util.Iterator;

public class DownloadServicesImages8 extends Service {
	// Data members
	public ArrayList<String[]> downloadList = new ArrayList<String[]>();

	/**
	 * Add files that need to be downloaded
	 * 
	 * @param strFilePath
	 */
	public void addToDownloadList(String[] strFilePath) {
		downloadList.add(strFilePath);
	}

	public DownloadServicesImages8() {
	}

	private final BroadcastReceiver downloadImageBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Matches the action registered in onCreate; the array arrives as strPassedFileName
			// and is passed on as fileName, which onStartCommand reads.
			if(intent.getAction().equalsIgnoreCase("DOWNLOAD_IMAGE_" + Constants.appName)){
				//Parse the output .. Start the Image download service
				Intent startIntent = new Intent(context, DownloadServicesImages8.class);
				String[] strPassedFileName = intent.getStringArrayExtra("strPassedFileName");
				startIntent.putExtra("fileName", strPassedFileName);
				context.startService(startIntent);
			}
				
		}
	};
	@Override
	public void onCreate() {
		super.onCreate();
		 IntentFilter filter = new IntentFilter();
		 filter.addAction("DOWNLOAD_IMAGE_" + Constants.appName);
		 // The receiver stays registered for the life of the service; onDestroy unregisters it, so
		 // the two calls must stay paired.
		 this.registerReceiver(downloadImageBroadcast, filter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(downloadImageBroadcast);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Receive intent containing the file to be downloaded. Add it to
		// downloadList
		if (intent.getStringArrayExtra("fileName") != null) {
			addToDownloadList(intent.getStringArrayExtra("fileName"));
			// handle downloads;
			processDownload();
		}

		return START_NOT_STICKY;
	}

	private void processDownload() {

		Iterator<String[]> iterator = downloadList.iterator();

		while (iterator.hasNext()) {
			// The type checks below are separate contains tests, so a type string holding both
			// banner and thumbnail starts both downloads.
			String[] strFileData = iterator.next();

			// If it is a banner - download asap
			if (strFileData[1].contains("banner")) {
				new DownloadSongsAndImages(getBaseContext(), true,
						strFileData[0], 1, "", "", "", "", 0);

			}

			// Then download thumbnail
			if (strFileData[1].contains("thumbnail")) {
				new DownloadSongsAndImages(getBaseContext(), true,
						strFileData[0], 3, "", "", "", "", 0);

			}

			// Then download the song
			if (strFileData[1].contains("song")) {

				new DownloadSongsAndImages(getBaseContext(), true,
						strFileData[0], 2, "", "", "", "", 1);

			}

			// Then download wallpaper
			if (strFileData[1].contains("wallpaper")) {
				new DownloadSongsAndImages(getBaseContext(), true,
						strFileData[0], 4, "", "", "", "", 0);

			}

			// CheckFile returns true, so every entry is removed after its first pass and the loop
			// never reaches a second entry; the recursion below then takes the next one.
			if (CheckFile()) {
				iterator.remove();
				break;
			}
		}
		if (!downloadList.isEmpty()) {
			processDownload();
		}
	}

	private boolean CheckFile() {

		return true;
	}

}
