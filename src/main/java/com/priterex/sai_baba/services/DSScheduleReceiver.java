/*
 * On any broadcast, logs a line and starts DownloadServices8 with an intent that carries no
 * extras.
 */
package com.priterex.sai_baba.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the DownloadServices when the broadcast is received.
 *
 */
public class DSScheduleReceiver extends BroadcastReceiver {

	public DSScheduleReceiver() {
	
	}

	@Override
	public void onReceive(Context context, Intent intent) {
        System.out.println("DOWNLOAD ROUTINE  Boot up Done.. Starting Service .... ");

        // DownloadServices8 downloads only on a downloadNextSong extra, so this start only takes
        // it out of the foreground and keeps it sticky.
        Intent startDSServiceIntent = new Intent(context, DownloadServices8.class);
        context.startService(startDSServiceIntent);
    }

	
}
