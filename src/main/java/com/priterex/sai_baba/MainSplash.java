/*
 * Splash screen that gets the content catalog ready, then hands off to SplashActivity. onCreate
 * sets shared flags in Constants and calls Permissions. Once storage and phone-state access are
 * granted, or on versions before M, LoadDataOffline and saveUserVisit run. LoadDataOffline uses
 * the catalog cached in MY_SHARED_PREF when it exists and refreshes it in the background;
 * otherwise it fetches the catalog with a blocking progress dialog. Both paths feed
 * getDataFromJson, which fills the static arrays and Constants tables, and then Wait starts
 * SplashActivity after two seconds. Every onStart also starts the image download service and an
 * analytics session on a new thread.
 */
package com.priterex.sai_baba;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.flurry.android.FlurryAgent;
import com.priterex.sai_baba.services.DownloadServicesImages8;
import com.priterex.sai_baba.services.MyFirebaseInstanceIDService;
import com.priterex.sai_baba.util.UnCaughtException;
import com.priterex.sai_baba.util.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainSplash extends Activity {

	/**
	 * Static, so the Volley callbacks and the onStart thread can reach it; onDestroy swaps it for
	 * the application context.
	 */
	public static Context context;
	public boolean bLoadingSuccess = false;

	private ProgressDialog pDialog;

	/**
	 * Static catalog slices filled by getDataFromJson and SortTasks, so they outlive this
	 * activity.
	 */
	public static JSONArray wallpaperArray;
	public static JSONArray audioArray;
	public static JSONArray videoArray;
	public static JSONArray progListArray;
	public static JSONArray CRBTarray;

	/**
	 * Parsed "data" object of the catalog, from the network response or from the cached AllData
	 * string.
	 */
	public JSONObject dataObject;
	SharedPreferences sharedPreferences;
	public SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainsplash);

		context = this;

		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(MainSplash.this));
		startService(new Intent(getBaseContext(),MyFirebaseInstanceIDService.class));

		//Setting Location for storing files
		Constants.ApplicationCachePath = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName();

		System.out.println("Package Name = " + Constants.ApplicationCachePath);

		Constants.sharedPreferences = getSharedPreferences(Constants.MyPREFERENCES, Context.MODE_PRIVATE);
		Constants.iNumberOfAttempts = 0;
		// Both flags default to true when their key has never been written.
		Constants.bisFirstTime = Constants.sharedPreferences.getBoolean("isFirstTime", true);
		Constants.bUpdate = Constants.sharedPreferences.getBoolean("bUpdate", true);
		try {

			// Reset on every launch, so a flag left over from an earlier run cannot stick.
			Constants.bOffline = false;
			if (!Utilities.isNetworkAvailable(context))
				Constants.bOffline = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		CommonMethods cm = new CommonMethods();

		// Ads are set up only when a network is available at launch.
		if (Utilities.isNetworkAvailable(MainSplash.this))
			cm.ConfigureAd(MainSplash.this);
		Constants.bIsFirstTimeToLoadData = true;

		// Starts data loading, either now or later from onRequestPermissionsResult.
		Permissions();

		// Permissions has already run, so loading may already be under way; the isFinishing check
		// in Wait stops a second SplashActivity launch.
		if (getIntent() != null && getIntent().getStringArrayExtra("FromNotificationSongURL") != null) {
			String inputString[] = getIntent().getStringArrayExtra("FromNotificationSongURL");
			Intent intent = new Intent(MainSplash.this, SplashActivity.class);
			Bundle mNotifyBundle = new Bundle();
			mNotifyBundle.putStringArray("NotificationArray", inputString);
			intent.putExtras(mNotifyBundle);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Posts to the main looper, so the launch runs on the UI thread two seconds after the catalog
	 * is ready.
	 */
	private void Wait() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// A splash opened from a notification has already handed on to SplashActivity and finished
				if (isFinishing())
					return;
				// Launch SplashActivity, forwarding the notification ISRC if present
				Intent intent = new Intent(context,SplashActivity.class);
				// Only the ISRC extra is forwarded, as "fromNotification", with
				// FLAG_ACTIVITY_NEW_TASK set.
				Bundle bundle = getIntent().getExtras();
				if(bundle != null)
				{
					Object objTitle = bundle.get("ISRC");
					if(objTitle != null)
					{
						intent.putExtra("fromNotification", objTitle.toString());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
				}
				startActivity(intent);

				// Zero resources turn off the transition animation to SplashActivity.
				overridePendingTransition(0, 0);
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The catalog refresh may still answer: it gets the application, not this finished screen
		if (context == this)
			context = getApplicationContext();
	}

	/*******************************
	 * Permissions Start
	 **********************************/

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Each entry starts as granted, so a permission left out of the request because it was
		// already held still passes the check. For example, if only READ_PHONE_STATE was asked for
		// and denied, the other two stay granted but the check fails.
		Map<String, Integer> perms = new HashMap<String, Integer>();

		switch (requestCode) {
			case 111:
				// Initialize the map with all requested permissions
				perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
				perms.put(android.Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
				perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
				// Fill with actual results from user
				for (int i = 0; i < permissions.length; i++)
				{
					perms.put(permissions[i], grantResults[i]);
				}

				System.out.println("Permission from OnResults = " + perms);
				// Check for all permissions
				if (perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&& perms.get(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
						&& perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						) {
					// process the normal flow
					LoadDataOffline();
					saveUserVisit();
				}else {

					// Nothing is loaded on denial, so the splash stays open with no data.
					Toast.makeText(context, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	public void Permissions()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			List<String> permissionsNeeded = new ArrayList<String>();

			final List<String> permissionsList = new ArrayList<String>();

			// A false return means the permission is missing and the system would show no
			// rationale; it still ends up in permissionsList.
			if (!addPermission(permissionsList, android.Manifest.permission.READ_PHONE_STATE))
				permissionsNeeded.add("Read Phone");
			if (!addPermission(permissionsList, android.Manifest.permission.READ_EXTERNAL_STORAGE))
				permissionsNeeded.add("Read External");
			if (!addPermission(permissionsList, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
				permissionsNeeded.add("Write EXTStorage");
			if (permissionsList.size() > 0) {
				if (permissionsNeeded.size() > 0) {

					requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
							111);
					System.out.println("Permission set count = " + permissionsList.toArray(new String[permissionsList.size()]));
					return;
				}
				requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
						111);
			} else {
				LoadDataOffline();
				saveUserVisit();
			}
		} else {
			LoadDataOffline();
			saveUserVisit();
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private boolean addPermission(List<String> permissionsList, String permission)
	{
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			permissionsList.add(permission);
			if (!shouldShowRequestPermissionRationale(permission))
				return false;
		}
		return true;
	}

	/******************************* Permissions End   **********************************/

	@Override
	public void onStart() {
		super.onStart();
			// Runs on every start, so returning to this screen starts the service and session
			// again.
			CallServices();
	}

	private void CallServices(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Gives this worker thread a looper; no loop is run here.
				Looper.prepare();
				Intent intent = new Intent(MainSplash.this.getApplicationContext(),DownloadServicesImages8.class);
				MainSplash.this.getApplicationContext().startService(intent);
				FlurryAgent.onStartSession(MainSplash.context.getApplicationContext(), "YOUR_FLURRY_API_KEY");
			}
		}).start();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * First-run fetch of the whole catalog. On success it caches it, parses it, schedules Wait and
	 * closes the dialog. On a parse or network error it closes the dialog and shows the offline
	 * alert.
	 */
	private void loadDataFromVolley()
	{
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		// The token is appended directly to the configured base URL; the POST has no body.
		String URLSTRING = BuildConfig.GETALLDATAURL + Constants.tokenId;

		JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, URLSTRING, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					dataObject = response.getJSONObject("data");
					JSONArray programlistArray = dataObject.getJSONArray("programlist");

					// Every key here must be present; a missing serverurl, fixurls or
					// youtubeViewEnable throws before commit, so nothing is cached.
					sharedPreferences = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
					editor = sharedPreferences.edit();
					editor.putString("AllData", dataObject.toString()); // data
					editor.putString("ProgramlistArray", programlistArray.toString()); // programlist
					JSONArray serverurlArray = dataObject.getJSONArray("serverurl");
					editor.putString("SERVERURL", String.valueOf(serverurlArray)); // serverurl

					//youtubeViewEnable
					JSONObject jsonObjectForYouTube = dataObject.getJSONObject("fixurls");
					boolean bYoutubeViewEnable = jsonObjectForYouTube.getBoolean("youtubeViewEnable");

					editor.putBoolean("ISENABLED", bYoutubeViewEnable);
					editor.commit();

					// Always true here, because getJSONObject throws instead of returning null.
					if (dataObject != null) {

						getDataFromJson(dataObject);

						Wait();
					}
					if (pDialog != null) {
						if (pDialog.isShowing()) {
							pDialog.dismiss();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					pDialog.dismiss();
					openOfflineAlert(context);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				pDialog.dismiss();
				openOfflineAlert(context);
			}
		});

		// Timeout starts at 5000 ms, with the library's default retry count and backoff
		// multiplier.
		jsObjRequest.setRetryPolicy(
				new DefaultRetryPolicy(
						5000,
						DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
				));

		requestQueue.add(jsObjRequest);

		// Volley delivers responses on the main thread, so the listener cannot run before this
		// method returns; pDialog is therefore set by then.
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("Loading Please wait...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();

	}

	/**
	 * Background refresh: the same request as loadDataFromVolley, but with no dialog and no Wait.
	 * Failures are only logged, and the cached copy stays as it was.
	 */
	private void loadDataFromVolleyOnThread() {
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		String URLSTRING = BuildConfig.GETALLDATAURL + Constants.tokenId;

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URLSTRING, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// Refreshes the static arrays as well as the cache, so screens already open
					// may see the new catalog.
					dataObject = response.getJSONObject("data");

					// Getting the Tasks Array
					progListArray = dataObject.getJSONArray("programlist");

					sharedPreferences = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
					editor = sharedPreferences.edit();
					editor.putString("AllData", dataObject.toString()); // data
					editor.putString("ProgramlistArray", progListArray.toString()); // programlist
					JSONArray serverurlArray = dataObject.getJSONArray("serverurl");
					editor.putString("SERVERURL", String.valueOf(serverurlArray)); // serverurl

					JSONObject jsonObjectForYouTube = dataObject.getJSONObject("fixurls");
					boolean bYoutubeViewEnable = jsonObjectForYouTube.getBoolean("youtubeViewEnable");
					editor.putBoolean("ISENABLED", bYoutubeViewEnable);
					editor.commit();
					if (dataObject != null) {
						getDataFromJson(dataObject);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		});
		requestQueue.add(request);
	}

	/**
	 * Copies programlist, wallpaper and banner into static state and queues an image download for
	 * each wallpaper and banner URI. Any exception, including a null data argument, is logged and
	 * returns false, leaving tables filled up to the entry that failed.
	 */
	public boolean getDataFromJson(JSONObject data) {

		try {

			// Getting the Tasks Array
			if (data.getJSONArray("programlist") != null) {
				progListArray = data.getJSONArray("programlist");
			}

			// sort tasks
			SortTasks(progListArray);

			// Each row of WallpaperData is {id, imageuri}.
			wallpaperArray = data.getJSONArray("wallpaper");
			Constants.WallpaperData = new String[wallpaperArray.length()][];
			for (int i = 0; i < wallpaperArray.length(); i++) {
				JSONObject wallpaper = wallpaperArray.getJSONObject(i);
				Constants.WallpaperData[i] = new String[] { wallpaper.getString("id"), wallpaper.getString("imageuri") };
				CommonMethods.requestImageDownload(context, wallpaper.getString("imageuri"), "wallpaper");
			}
			// Each row of banner_Data is {programid, imageuri, title}.
			JSONArray bannerArray = data.getJSONArray("banner");
			Constants.banner_Data = new String[bannerArray.length()][];
			for (int i = 0; i < bannerArray.length(); i++) {
				JSONObject banner = bannerArray.getJSONObject(i);
				Constants.banner_Data[i] = new String[] { banner.getString("programid"), banner.getString("imageuri"), banner.getString("title") };
				CommonMethods.requestImageDownload(context, banner.getString("imageuri"), "banner");
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Walks the program list and, per entry, picks its audio or video array by tracktype, matched
	 * without regard to case. A bad entry is logged and skipped.
	 */
	private void SortTasks(JSONArray jArray) {
		ArrayList<String> song_names = new ArrayList<String>();

		if (jArray != null && jArray.length() != 0) {

			audioArray = new JSONArray();
			videoArray = new JSONArray();

			// song_names keeps growing across entries, while audioArray and videoArray hold the
			// arrays of the latest matching entries.
			for (int i = 0; i < jArray.length(); i++) {
				try {

					JSONObject jsonObject = jArray.getJSONObject(i); // loading
																		// each
																		// task
																		// object

					String songlinkA = jsonObject.getString("audio");
					String tracktype = jsonObject.getString("tracktype");
					if (songlinkA != null && !songlinkA.equals("")) {
						if (tracktype != null && tracktype.equalsIgnoreCase("audio")) {
							// For an entry with tracktype "Audio" and a non-empty audio value,
							// audioArray becomes that entry's audio array and its title is added.
							audioArray = jsonObject.getJSONArray("audio");
							song_names.add(jsonObject.getString("title"));
						}
					}

					String songlinkV = jsonObject.getString("video");

					if (songlinkV != null && songlinkV.length() > 0) {
						if (tracktype != null && tracktype.equalsIgnoreCase("video")) {

							videoArray = jsonObject.getJSONArray("video");
							song_names.add(jsonObject.getString("title"));

						}
					}

					// Called once per entry, each time with the titles gathered so far.
					new CommonMethods().ConvertJsonToStringArray(context,song_names, audioArray, videoArray);

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Needs READ_PHONE_STATE, which is why saveUserVisit runs only after the permission check.
	 */
	public String getIMEI(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	/**
	 * Posts one visit record as form fields: the device id, appid, zero coordinates, the local
	 * time formatted to the second, and firstTime "0". The reply and any error are ignored.
	 */
	private void saveUserVisit() {

		final String imei = getIMEI(MainSplash.this);
		// Create Time and Date and convert to toString
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		final String currentDateandTime = df.format(new Date());

		System.out.print("Curr Time And Date = " + currentDateandTime);

		// The token is appended to the configured base URL, as for the catalog request.
		String saveUserVisitURL = BuildConfig.SAVEUSERVISITE + Constants.tokenId;



		StringRequest getRequest = new StringRequest(Request.Method.POST, saveUserVisitURL, new Response.Listener<String>()  {
			@Override
			public void onResponse(String response) {
				if (response != null)
					if (response.contains("success")) {

					}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("imei", imei);
				params.put("appid",Constants.appid);
				params.put("latitude", "0");
				params.put("longitude", "0");
				params.put("Datetime", currentDateandTime);
				params.put("firstTime", "0");
				return params;
			}
		};
		RequestQueue requestQueue = Volley.newRequestQueue(MainSplash.this);
		requestQueue.add(getRequest);

	}

	private void LoadDataOffline() {
		// AllData is written only after a full successful fetch, so its absence means no catalog
		// has been cached yet.
		sharedPreferences = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
		String data = sharedPreferences.getString("AllData", null); // key of the
																// value you
																// want
		if (data == null) { // Load the data for the first time

			// With no cache and no network there is nothing to show, so the offline alert ends the
			// launch.
			if (Utilities.isNetworkAvailable(context)) {
				loadDataFromVolley();
			} else {
				openOfflineAlert(context);
			}

		} else { // Load the data from Shared Preferance
			if (data != null) {
				try {
					dataObject = new JSONObject(data);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			// If the cached text fails to parse, dataObject can still be null here;
			// getDataFromJson then returns false and Wait still runs.
			getDataFromJson(dataObject);

			// The cached catalog is enough to go on, so the splash is scheduled before any refresh
			// finishes.
			Wait();
			// If network available then refresh the data in background
			if (Utilities.isNetworkAvailable(context)) {
				// This thread only queues the request; Volley does the network work on its own
				// threads.
				Thread background = new Thread() {

					public void run() {

						loadDataFromVolleyOnThread();
					}
				}; // start thread
				background.start();
			}

		}
	}

	/**
	 * Shows the offline message. Its OK button opens the system Settings in a new task and
	 * finishes this splash.
	 */
	public void openOfflineAlert(final Context context) {
		final AlertDialog a = new AlertDialog.Builder(context).create();
		Constants.ERR_MSG_SHOWN = false;

		// Shown before setContentView, so the dialog's own content has been built and is then
		// replaced by the custom layout, whose views findViewById can then reach.
		a.show();

		a.setContentView(R.layout.messagedialogexit);

		TextView message = (TextView) a.findViewById(R.id.exitmsg);

		// set message

		message.setText(R.string.dialog_offline_message);

		Button ok_button = (Button) a.findViewById(R.id.exitOK);
		// set button message
		ok_button.setText(R.string.button_ok_label);
		// handle event
		ok_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Constants.ERR_MSG_SHOWN = false;
				a.dismiss();

				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				MainSplash.this.finish();
			}
		});

	}
}
