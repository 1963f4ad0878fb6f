// Stand-in for the Flurry analytics agent (the served versions lack onStartSession(Context,String)):
// keeps the session and the logged events in memory and writes them to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlurryAgent {

	public static String sessionKey;
	public static final List<String> events = new ArrayList<String>();

	public static synchronized void onStartSession(Context context, String apiKey) {
		sessionKey = apiKey;
		Log.i("FlurryAgent", "session started");
	}

	public static synchronized void onEndSession(Context context) {
		sessionKey = null;
		Log.i("FlurryAgent", "session ended");
	}

	public static synchronized void logEvent(String eventId, Map<String, String> parameters) {
		events.add(eventId + " " + parameters);
		Log.i("FlurryAgent", eventId + " " + parameters);
	}
}
