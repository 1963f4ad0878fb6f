/*
 * Holds the column indexes of the song rows, fixed settings and strings, and the static state that
 * the screens, the player, the services and the receivers read and write. CommonMethods fills
 * AudioData, VideoData and astrListTitle from the catalog JSON; the player reads player_queue and
 * strCurrentSong_URL to pick and resume songs. The fields are plain statics, so any screen or
 * service sees the value another one wrote last.
 */
package com.priterex.sai_baba;

import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Settings, column indexes and the state that the screens, the player and the services share.
 */
public class Constants {

	// Column indexes of a song or video row (AudioData, VideoData, player_queue)
	public static final int SONG_TITILE = 0;
	/**
	 * A row is a String array indexed by the constants below; toRow in CommonMethods fills each
	 * index from one JSON key.
	 */
	public static final int ARTIST_NAME = 1;
	public static final int IMAGE_URI = 2;
	/**
	 * The song's stored path; lookups compare it ignoring case, and streamUrl turns its
	 * "/resources/" part into a stream address.
	 */
	public static final int SONG_URI = 3;
	/**
	 * Filled from "panelimageuri"; toRows downloads it only when it differs from IMAGE_URI, so one
	 * image is not fetched twice.
	 */
	public static final int IMAGE_URI2 = 4;
	public static final int SONG_DURATION = 5;
	public static final int YOUTTUBE_URI = 6;
	/**
	 * Filled from "isrc"; getSongFromTackId matches a track id against it ignoring case.
	 */
	public static final int TRACK_ID = 7;
	public static final int PROMOTIONAL_TITLE = 8;
	/**
	 * Must stay one more than the highest index above, since toRow sizes each row with it; a new
	 * column needs a new index and this count raised.
	 */
	public static final int SONG_ROW_LENGTH = 9;

	// Column indexes of an astrListTitle row and of a WallpaperData row
	public static final int LIST_TITLE = 0;
	/**
	 * ConvertJsonToStringArray stores "song" in this column of each title row.
	 */
	public static final int LIST_ITEM_TYPE = 1;
	/**
	 * Shares the value 1 with LIST_ITEM_TYPE because it indexes a different array, WallpaperData.
	 */
	public static final int WALL_IMAGEURI2 = 1;

	// List types
	public static final int iSongList = 1;
	public static final int iAlbumList = 2;
	public static final int iArtistsList = 3;
	public static final int iVideoSongList = 4;

	/**
	 * The receiver strips this prefix, trailing dot included, from intent actions, so
	 * "com.priterex.sai_baba.NEXT" compares as "NEXT".
	 */
	public static final String strPackageName = "com.priterex.sai_baba.";
	public static final String MyPREFERENCES = "SaiBabaPrefs";
	/**
	 * Also forms the broadcast action "DOWNLOAD_IMAGE_" + appName, so changing it changes the
	 * action image downloads are sent under.
	 */
	public static final String appName = "Most Popular Saibaba Songs";
	public static final String appid = "1";
	public static final String tokenId = "sai_baba_app_token";
	public static final String YT_KEY = "YOUR_YOUTUBE_API_KEY";

	// Media: strBaseUrl + STREAM_QALITY + "K/" streams songs, strBaseUrl1 holds the wallpapers
	public static final String strBaseUrl = "http://server.example/media/";
	public static final String strBaseUrl1 = strBaseUrl + "wallpaper/";
	/**
	 * With the stream address rule, "/resources/a.mp3" becomes strBaseUrl + "64K/a.mp3".
	 */
	public static final String STREAM_QALITY = "64";

	public static final String settingAboutUs = "<html><body style=\"background-color:#FFF8E7;color:#4A2C0A;\">"
			+ "<h3>" + appName + "</h3>"
			+ "<p>Listen to the most popular Sai Baba bhajans and aartis, watch the videos and save the wallpapers.</p>"
			+ "<p>Songs stream from our server, and the ones you have played stay on your phone for the next time.</p>"
			+ "</body></html>";
	public static final String fortumoAlertMsg = "<html><body><p>The amount will be charged to your mobile bill."
			+ " Standard operator charges apply.</p></body></html>";

	/**
	 * Root of every cache folder; it must be set before a download or cachedThumbnailPath runs, or
	 * the paths begin with "null".
	 */
	public static String ApplicationCachePath;
	public static SharedPreferences sharedPreferences;

	/**
	 * Null until the catalog is converted; getSongFromTackId and getTrackTitle check for that.
	 */
	public static String[][] AudioData;
	public static String[][] VideoData;
	public static String[][] WallpaperData;
	public static String[][] banner_Data;
	public static String[][] astrListTitle;
	public static String[][] astrProgramListSong;
	public static String[][] astrProgramListSongTemp;
	/**
	 * Starts empty rather than null, so lookups iterate it without a check and playFromQueue
	 * simply returns.
	 */
	public static ArrayList<String[]> player_queue = new ArrayList<String[]>();
	public static ArrayList<String[]> strSongDetails = new ArrayList<String[]>();
	public static ArrayList<String[]> strAlbumDetails = new ArrayList<String[]>();

	public static String programId = "";
	public static String strCurrentSong_Name;
	/**
	 * Starts empty so playButtonClick can call equalsIgnoreCase on it before any song is chosen.
	 */
	public static String strCurrentSong_URL = "";
	public static String strCurrentSong_Thumbnail_URL;
	public static String strCurrentSong_Artist_Name;
	public static String strCurrentSong_Duration;
	public static String strCurrentSong_Panel_URL;
	public static String strCurrentSong_TrackId;
	public static String strCurrentSongYoutube_URL;
	public static String DownloadTitle;
	public static String ArtistTitle;

	public static int iNumberOfAttempts;
	public static int iCurrentList;
	public static int iAlbumState;
	public static int iArtistState;
	public static int iList_Download;

	public static boolean bisFirstTime;
	public static boolean bUpdate;
	public static boolean bOffline;
	public static boolean bIsFirstTimeToLoadData;
	public static boolean ERR_MSG_SHOWN;
	public static boolean bAppPause;
	public static boolean bSongButton;
	public static boolean bVideoButton;
	public static boolean bWallpaper;
	public static boolean bAboutButton;
	public static boolean bonBack;
	/**
	 * Written together with the stored "bpausebtnClicked" preference by the player's storePaused.
	 */
	public static boolean bpausebtnClicked;
	public static boolean bShareFromPlayer;
	public static boolean bSearchViewItemClick;
	public static boolean bInsearchFragment;
	public static boolean bIsSongNoti;
}
