package com.priterex.sai_baba.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.priterex.sai_baba.BuildConfig;
import com.priterex.sai_baba.CommonMethods;
import com.priterex.sai_baba.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers the device's push token with the server when the messaging SDK hands it one.
 */
public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

	@Override
	public void onNewToken(String token) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", Constants.appid);
		params.put("deviceid", token);
		params.put("devicetype", "android");
		CommonMethods.postToServer(this, BuildConfig.REGISTNOTIID + Constants.tokenId, params);
	}
}
