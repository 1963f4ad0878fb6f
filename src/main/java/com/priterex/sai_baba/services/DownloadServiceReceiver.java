/*
 * On any broadcast, starts DownloadServices8 with an intent that carries no extras, the same start
 * DSScheduleReceiver makes but without its log line.
 */
package com.priterex.sai_baba.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadServiceReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent startDSServiceIntent = new Intent(context, DownloadServices8.class);
    	context.startService(startDSServiceIntent);
		
	}

}
