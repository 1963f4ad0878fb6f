package com.priterex.sai_baba;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers shared by the screens: catalog rows, the player queue, cached images, dialogs, reports and ads.
 */
public class CommonMethods {

	private static InterstitialAd interstitialAd;

	/**
	 * Fills AudioData from the audio items, VideoData from the video items and astrListTitle from the
	 * titles, and asks for each row's images to be downloaded.
	 */
	public void ConvertJsonToStringArray(Context context, ArrayList<String> titles, JSONArray audio, JSONArray video)
			throws JSONException {
		Constants.AudioData = toRows(context, audio);
		Constants.VideoData = toRows(context, video);
		Constants.astrListTitle = new String[titles.size()][];
		for (int i = 0; i < titles.size(); i++)
			Constants.astrListTitle[i] = new String[] { titles.get(i), "song" };
	}

	private static String[][] toRows(Context context, JSONArray items) throws JSONException {
		String[][] rows = new String[items.length()][];
		for (int i = 0; i < items.length(); i++) {
			rows[i] = toRow(items.getJSONObject(i));
			requestImageDownload(context, rows[i][Constants.IMAGE_URI], "thumbnail");
			if (!rows[i][Constants.IMAGE_URI2].equals(rows[i][Constants.IMAGE_URI]))
				requestImageDownload(context, rows[i][Constants.IMAGE_URI2], "thumbnail");
		}
		return rows;
	}

	private static String[] toRow(JSONObject item) {
		String[] row = new String[Constants.SONG_ROW_LENGTH];
		row[Constants.SONG_TITILE] = item.optString("title");
		row[Constants.ARTIST_NAME] = item.optString("artist");
		row[Constants.IMAGE_URI] = item.optString("imageuri");
		row[Constants.SONG_URI] = item.optString("songuri");
		row[Constants.IMAGE_URI2] = item.optString("panelimageuri");
		row[Constants.SONG_DURATION] = item.optString("duration");
		row[Constants.YOUTTUBE_URI] = item.optString("youtubeid");
		row[Constants.TRACK_ID] = item.optString("isrc");
		row[Constants.PROMOTIONAL_TITLE] = item.optString("promotionaltitle");
		return row;
	}

	/**
	 * Hands [url, type] to DownloadServicesImages8 through the broadcast it registers.
	 */
	public static void requestImageDownload(Context context, String url, String type) {
		Intent intent = new Intent("DOWNLOAD_IMAGE_" + Constants.appName);
		intent.putExtra("strPassedFileName", new String[] { url, type });
		context.sendBroadcast(intent);
	}

	/**
	 * The AudioData row with this track id, else the one in any program of the stored catalog; null
	 * when none.
	 */
	public String[] getSongFromTackId(Context context, String trackId) {
		if (Constants.AudioData != null)
			for (String[] row : Constants.AudioData)
				if (trackId.equalsIgnoreCase(row[Constants.TRACK_ID]))
					return row;
		SharedPreferences pref = context.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
		try {
			JSONArray programs = new JSONObject(pref.getString("AllData", "{}")).optJSONArray("programlist");
			for (int i = 0; programs != null && i < programs.length(); i++) {
				JSONArray audio = programs.getJSONObject(i).getJSONArray("audio");
				for (int j = 0; j < audio.length(); j++)
					if (trackId.equalsIgnoreCase(audio.getJSONObject(j).optString("isrc")))
						return toRow(audio.getJSONObject(j));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean CheckSongExistsinPlayerQueue(String[] strSong) {
		for (String[] queued : Constants.player_queue)
			if (queued[Constants.SONG_URI].equalsIgnoreCase(strSong[Constants.SONG_URI]))
				return true;
		return false;
	}

	/**
	 * The title of the song with this URL in the queue or the current list, else null.
	 */
	public static String getTrackTitle(String url, Context context) {
		ArrayList<String[]> songs = new ArrayList<String[]>(Constants.player_queue);
		if (Constants.AudioData != null)
			Collections.addAll(songs, Constants.AudioData);
		for (String[] song : songs)
			if (song[Constants.SONG_URI].equalsIgnoreCase(url))
				return song[Constants.SONG_TITILE];
		return null;
	}

	/**
	 * Highlights a list row: white border, pressed text colour.
	 */
	public static void setItemSelected(View view, Context context) {
		LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
		TextView title = (TextView) view.findViewById(R.id.txtPrimary_SongTitle);
		TextView artist = (TextView) view.findViewById(R.id.txtSecondary_SongArtist);
		mainLayout.setBackgroundResource(R.drawable.set_white_border);
		title.setTextColor(ContextCompat.getColor(context, R.color.press_text_color));
		artist.setTextColor(ContextCompat.getColor(context, R.color.press_text_color));
	}

	/**
	 * Shows the song's cached panel image behind the player's details.
	 */
	public static void setBackgroundImage(View view, String imageUrl, Context context) {
		View panel = view.getRootView().findViewById(R.id.songDetailsLayout);
		File image = new File(cachedThumbnailPath(imageUrl));
		if (panel != null && image.exists())
			panel.setBackground(new BitmapDrawable(context.getResources(), image.getPath()));
	}

	public static String cachedThumbnailPath(String imageUrl) {
		return Constants.ApplicationCachePath + "/albumThumbnails" + imageUrl.substring(imageUrl.lastIndexOf("/"));
	}

	public static void setImageView(ImageView imageView, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		// A file not cached yet, or not readable, leaves the view empty rather than showing an
		// image it held before
		imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
	}

	public static void setWallpaperImagView(ImageView imageView, String path) {
		setImageView(imageView, path);
	}

	public static void openNetworkAlert(Context context) {
		new AlertDialog.Builder(context).setMessage(R.string.dialog_offline_message)
				.setPositiveButton(R.string.button_ok_label, null).show();
	}

	/**
	 * Reports a stream or a download of a song to the server.
	 */
	public static void UpdateDownloadORStreamOnServer(int type, String name, int count, Context context) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", Constants.appid);
		params.put("type", String.valueOf(type));
		params.put("name", name);
		params.put("count", String.valueOf(count));
		postToServer(context, BuildConfig.SAVECLICKCOUNT + Constants.tokenId, params);
	}

	/**
	 * Posts the form to the server on Volley's threads; a failure is only logged.
	 */
	public static void postToServer(Context context, String url, final Map<String, String> params) {
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		Volley.newRequestQueue(context).add(request);
	}

	public static void callFlurryAgentForUserPath(Context context, String screen, String item, String action) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("item", item);
		params.put("action", action);
		FlurryAgent.logEvent(screen, params);
	}

	/**
	 * Free megabytes on external storage.
	 */
	public static long getDiskSpaceAvailable() {
		return Environment.getExternalStorageDirectory().getUsableSpace() / (1024 * 1024);
	}

	/**
	 * Registers a saved image with the media store; the media scanner reads its title and date from
	 * the file.
	 */
	public static void saveMediaEntry(String path, String title, String description, String orientation, long time,
			Context context) {
		MediaScannerConnection.scanFile(context, new String[] { path }, new String[] { "image/jpeg" }, null);
	}

	public void ConfigureAd(Context context) {
		interstitialAd = new InterstitialAd(context);
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	public static void Displayinterstitial(Context context) {
		if (interstitialAd != null && interstitialAd.isLoaded())
			interstitialAd.show();
	}

	/**
	 * Asks for a banner ad in the ad view that the given view holds.
	 */
	public static void loadAd(View view) {
		MainActivity.adView = (AdView) view.findViewById(R.id.album_details_adView);
		if (MainActivity.adView != null)
			MainActivity.adView.loadAd(new AdRequest.Builder().build());
	}
}
