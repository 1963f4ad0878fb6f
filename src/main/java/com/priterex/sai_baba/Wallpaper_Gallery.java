/*
 * Shows a list of wallpaper thumbnails, a full-size viewer with previous and next arrows, and a
 * download button that saves the chosen image to external storage. onCreate wires the views and
 * calls showImages, whose worker thread runs CheckSDCard to fill strDBWallImages from
 * Constants.WallpaperData and FileNameStrings from the cache folder, then installs a WallAdt
 * adapter on the UI thread. When onTouch gets a short tap on a tagged ImageView, it reads the tag
 * as an index, stores it in the static iPosition, renders the remote image in the WebView and
 * hides the list. The arrow listeners move iPosition, and the download button passes the current
 * name to DownloadImages. Constants.bonBack records that the viewer is open, so onBackPressed
 * returns to the list before it leaves for SplashActivity.
 */
package com.priterex.sai_baba;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.sai_baba.util.NotificationHelper;
import com.priterex.sai_baba.util.UnCaughtException;
import com.priterex.sai_baba.util.Utilities;
import com.priterex.sai_baba.util.WallAdt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

public class Wallpaper_Gallery extends Activity implements View.OnTouchListener
{
	/**
	 * Static so that the static DownloadImages can build dialogs, toasts and handlers; set to this
	 * activity in onCreate before any listener can run.
	 */
	public static Context mContext;
	public static WebView fullImage;

	public static Button downloadimage;

	public static ListView gridView;
	public static DisplayMetrics displaymetrics;

	/**
	 * Index into strDBWallImages of the image in the full view. onTouch and both arrow listeners
	 * read it and write it, and the download buttons read it when clicked.
	 */
	public static int iPosition;
	/**
	 * The cached image files, re-read from the wallpaper cache folder before each arrow or touch
	 * decision. Its length bounds the right arrow.
	 */
	private File[] listFile;
	public static WallAdt adapter;
	/**
	 * Names of the files found in the cache folder, in listing order. The arrows skip loading when
	 * the entry at the new index contains ".jpgtemp" or ".jpegtemp".
	 */
	private static String[] FileNameStrings;
	/**
	 * File names taken from the catalog URIs, one slot per Constants.WallpaperData row. A row
	 * whose URI is null leaves null here.
	 */
	static String[] strDBWallImages;
	public static String strUrl, destinationDirName, imgName;
	static InputStream localInputStream;
	public File file;
	public static int height;
	public static int width;
	public static int screenWidth;
	public static int screenHeight;
	public static ImageView rightimg;
	public static ImageView leftimg;
	public ProgressBar progress;
	ArrayList<String[][]> arrWallList;
	/**
	 * Running byte count for the download in progress, reset to 0 before each read loop. It is
	 * static, so it is shared across calls.
	 */
	static int downloadedSize;
	/**
	 * Time of the last ACTION_DOWN, which onTouch uses to measure how long the press lasted.
	 */
	private long time;
	public static LinearLayout ll;
	
	ProgressDialog progressDialog;
	/**
	 * Set to 1 by showImages, which waits in its loop while it is non-zero.
	 */
	int iThreadCount = 0;

	static int iLocalNotificaitonId;
	private static NotificationHelper mNotificationHelper;

	/**
	 * Value put in Message.arg1 to make the download handler show "Download failed" after closing
	 * the dialog.
	 */
	public static int ERROR_MESSEGE = 1;
	Thread wallpaperTask;
	ProgressDialog progressDialog1;
	private Handler handler = null;

	@SuppressLint({ "SetJavaScriptEnabled", "CutPasteId" })
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Constants.bAppPause = false;
		// Installed as the default handler, so uncaught exceptions from every thread, the worker
		// threads below included, reach UnCaughtException.
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
		// The custom title feature must be requested before setContentView, and setFeatureInt can
		// only apply the title layout after it.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.gallery);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.action_bar_title);

		TextView custom_title_textview = (TextView) findViewById(R.id.title);

		View adView = findViewById(R.id.album_details_adView);

		// The interstitial and the banner ad are loaded only when a network is available;
		// otherwise the banner view is hidden.
		if (Utilities.isNetworkAvailable(Wallpaper_Gallery.this))
		{
			CommonMethods.Displayinterstitial(this);
			CommonMethods.loadAd(getWindow().getDecorView().getRootView());
		}
		else
		{
			adView.setVisibility(View.GONE);
		}

		/* header styles start */
		ImageView homeicon = (ImageView) findViewById(R.id.homeicon);
		ImageView options_btn = (ImageView) findViewById(R.id.options_btn);
		options_btn.setVisibility(View.GONE);

		mContext = this;

		homeicon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		custom_title_textview.setText(R.string.custom_title_text);

		displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Screen height minus 200 pixels; for example, a 1920-pixel-tall display gives 1720.
		height = displaymetrics.heightPixels;
		height = height - 200;
		width = displaymetrics.widthPixels;
		fullImage = (WebView) findViewById(R.id.fullImage);
		// An initial scale of 100 shows the page at 100% with no zoom.
		fullImage.setInitialScale(100);

		downloadimage = (Button) findViewById(R.id.downloadimg);
		rightimg = (ImageView) findViewById(R.id.rightbtn);
		leftimg = (ImageView) findViewById(R.id.leftbtn);

		downloadimage.setVisibility(View.GONE);
		
		gridView = (ListView) findViewById(R.id.ImagesList);
		// The list stays empty until the worker thread in showImages creates the WallAdt adapter.
		gridView.setAdapter(null);

		showImages();

		file = new File(Constants.ApplicationCachePath + "/wallpaper");

		listFile = file.listFiles(new FilenameFilter()
		{
			public boolean accept(File dir, String name)
			{
				return name.endsWith(".jpeg") || name.endsWith(".jpg")
						|| name.endsWith(".png");
			}
		});

		rightimg.setOnClickListener(new View.OnClickListener()
		{
			// The index is copied from iPosition at each click. The inner download listener reads
			// this field at its own click time, so it gets the value set by the latest arrow
			// click.
			int position = iPosition;

			@Override
			public void onClick(View v)
			{
				position = iPosition;
				if (!Utilities.isNetworkAvailable(Wallpaper_Gallery.this))
				{
					Toast.makeText(
							Wallpaper_Gallery.this,
							"Network is not available. You may not be able to download or view.",
							Toast.LENGTH_LONG).show();
					return;
				}

				file = new File(Constants.ApplicationCachePath + "/wallpaper");

				listFile = file.listFiles(new FilenameFilter()
				{
					public boolean accept(File dir, String name)
					{
						return name.endsWith(".jpeg") || name.endsWith(".jpg")
								|| name.endsWith(".png");
					}
				});
				// The right arrow hides once the new index is the last cached file; for example,
				// with 5 cached files, moving from 3 to 4 hides it.
				position++;
				if (position == listFile.length - 1)
				{
					rightimg.setVisibility(View.GONE);
				}
				else
				{
					rightimg.setVisibility(View.VISIBLE);
				}
				leftimg.setVisibility(View.VISIBLE);
				if (!(FileNameStrings[position].contains(".jpgtemp") || FileNameStrings[position]
						.contains(".jpegtemp")))
				{
					String image_uri = Constants.strBaseUrl
							+ "/wallpaper/singleapp/dilwale/"
							+ strDBWallImages[position];					
					try
					{
						// Builds an HTML page with a black background and the image URL, scaled to
						// the screen width in pixels and 60% of the height, rather than loading
						// the URL directly.
						String PORTFOLIO_IMAGES_HTML = "<html><head><style>body {position:fixed; overflow:hidden;text-align:center; vertical-align:middle;padding-top:25%;background-color: black; height: 100%; width: 100%; } </style></head><body>"
								+ "<img src=\""
								+ image_uri
								+ "\" width="
								+ width
								+ " height=60% align=middle style=\"vertical-align:middle;overflow:hidden;\" /></body></html>";
						fullImage.loadDataWithBaseURL(
								"file:///android_res/drawable/",
								PORTFOLIO_IMAGES_HTML, "text/html", "UTF-8",
								null);
					}
					catch (Exception e)
					{
						// Fallback: the WebView loads the cached copy from the wallpaper cache
						// folder. It uses iPosition, which this handler only updates at its end.
						e.printStackTrace();
						String imagePath = "file:///"
								+ Constants.ApplicationCachePath
								+ "/wallpaper/"
								+ strDBWallImages[iPosition];
						fullImage.loadUrl(imagePath);
						if (!Utilities.isNetworkAvailable(Wallpaper_Gallery.this))
						{
							Toast.makeText(
									mContext,
									"Network is not available. Showing thumbnail. You may not be able to download this file.",
									Toast.LENGTH_LONG).show();
							return;
						}
					}
				}

				downloadimage.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (!Utilities.isNetworkAvailable(mContext))
						{
							Toast.makeText(
									mContext,
									"Network is not available. Cannot download image from server.",
									Toast.LENGTH_SHORT).show();
							return;
						}
						DownloadImages(strDBWallImages[position]);
					}
				});
				// Publishes the new index so that onTouch, the other arrow and the next click
				// start from it.
				iPosition = position;
			}
		});
		leftimg.setOnClickListener(new View.OnClickListener()
		{
			int position = 0;

			@Override
			public void onClick(View v)
			{
				position = iPosition;

				if (!Utilities.isNetworkAvailable(Wallpaper_Gallery.this))
				{
					Toast.makeText(
							Wallpaper_Gallery.this,
							"Network is not available. You may not be able to download or view.",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// The check runs before the decrement, so leaving index 1 for 0 hides the left
				// arrow.
				if (position == 1)
				{
					leftimg.setVisibility(View.GONE);
				}
				else
				{
					leftimg.setVisibility(View.VISIBLE);
				}
				position--;
				rightimg.setVisibility(View.VISIBLE);

				if (!(FileNameStrings[position].contains(".jpgtemp") || FileNameStrings[position]
						.contains(".jpegtemp")))
				{
					String image_uri = Constants.strBaseUrl
							+ "/wallpaper/singleapp/dilwale/"
							+ strDBWallImages[position];
					try
					{
						String PORTFOLIO_IMAGES_HTML = "<html><head><style>body {position:fixed; overflow:hidden;text-align:center; vertical-align:middle;padding-top:25%;background-color: black; height: 100%; width: 100%; } </style></head><body>"
								+ "<img src=\""
								+ image_uri
								+ "\" width="
								+ width
								+ " height=60% align=middle style=\"vertical-align:middle;overflow:hidden;\" /></body></html>";
						fullImage.loadDataWithBaseURL(
								"file:///android_res/drawable/",
								PORTFOLIO_IMAGES_HTML, "text/html", "UTF-8",
								null);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						String imagePath = "file:///"
								+ Constants.ApplicationCachePath
								+ "/wallpaper/"
								+ strDBWallImages[iPosition];
						fullImage.loadUrl(imagePath);
					}
				}
				// Replaces the download button's listener so that it downloads the entry at this
				// listener's current position.
				downloadimage.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (!Utilities.isNetworkAvailable(mContext))
						{
							Toast.makeText(mContext,
									"Network is not available. Cannot download.",
									Toast.LENGTH_SHORT).show();
							return;
						}
						DownloadImages(strDBWallImages[position]);
					}
				});
				iPosition = position;
			}
		});

		Point size = new Point();
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		display.getSize(size);
		// Both values are derived from the display width: a 1080-pixel-wide screen gives 980 for
		// screenWidth and 1180 for screenHeight.
		screenWidth = size.x - 100;
		screenHeight = size.x + 100;
	}

	/**
	 * Shows a non-cancelable progress dialog, loads the catalog on a worker thread and posts the
	 * adapter setup back to the UI thread.
	 */
	public void showImages()
	{

		progressDialog = ProgressDialog.show(mContext,
				"Getting Wallpaper ", "Please wait....", true, false);

		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		
		// Created on the calling thread so that handleMessage dismisses the dialog on the thread
		// that showed it.
		final Handler hand = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				progressDialog.dismiss();
			}
		};
		iThreadCount = 1;
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{

				// Gives the worker thread a Looper, which CheckSDCard needs if it creates a Toast
				// on this thread.
				Looper.prepare();
				try
				{
					CheckSDCard();
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// Runs on the UI thread because a ListView's adapter may only be
							// changed from there; WallAdt gets both name arrays that CheckSDCard
							// filled.
							adapter = new WallAdt(mContext, strDBWallImages,
									FileNameStrings);
							gridView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
					});
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		}).start();

		// Polls every 2 seconds on the calling thread. As soon as the list reports enabled, it
		// tells the handler to dismiss the dialog and leaves the loop.
		while (iThreadCount != 0)
		{
			try
			{
				Thread.sleep(2000);
				if (gridView.isEnabled())
				{
					hand.sendEmptyMessage(0);
					break;
				}
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared again in onCreate, so Constants.bAppPause is true only while the activity is
		// paused.
		Constants.bAppPause = true;

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// onBackPressed resets this flag to false when it leaves for SplashActivity.
		Constants.bSongButton = true;
	}

	// Action-bar //
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The home item opens SplashActivity and finishes this activity, and the item is still
		// passed to the superclass.
		if (item.getItemId() == android.R.id.home)
		{
			Intent i = new Intent(this, SplashActivity.class);
			startActivity(i);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fills FileNameStrings from the cache folder and strDBWallImages from
	 * Constants.WallpaperData, in the catalog's order, as the grid shows them.
	 */
	private void CheckSDCard()
	{
		// When storage is not mounted, the field file keeps whatever value it had before, and the
		// directory check below runs on that value.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
			Toast toast = Toast.makeText(this, "Error! No SDCARD Found!",
					Toast.LENGTH_LONG);
			toast.show();
		}
		else
		{
			file = new File(Constants.ApplicationCachePath + "/wallpaper");
			// mkdirs creates the cache folder the first time, so listFiles below returns an array
			// rather than null for a missing folder.
			file.mkdirs();
		}

		if (file.isDirectory())
		{
			listFile = file.listFiles(new FilenameFilter()
			{
				public boolean accept(File dir, String name)
				{
					return name.endsWith(".jpeg") || name.endsWith(".jpg")
							|| name.endsWith(".png");
				}
			});

			FileNameStrings = new String[listFile.length];
			strDBWallImages = new String[Constants.WallpaperData.length];

			String strFileName = FileNameStrings.length > 0 ? FileNameStrings[0] : null;

			// The loop follows WallpaperData's length; listFile names only the files cached so far.
			for (int i = 0; i < Constants.WallpaperData.length; i++)
			{

				if (i < listFile.length)
					FileNameStrings[i] = listFile[i].getName();

				String strImgUri = Constants.WallpaperData[i][Constants.WALL_IMAGEURI2];

				if (strImgUri != null && strImgUri.contains(".jpg"))
				{
					strImgUri = strImgUri.substring(
							strImgUri.lastIndexOf("/"),
							strImgUri.indexOf(".jpg") + 4);

					if (strImgUri != null && strImgUri.contains("/"))
					{
						strImgUri = strImgUri.replace("/", "");
					}
				}
				else if (strImgUri != null && strImgUri.contains(".jpeg"))
				{
					strImgUri = strImgUri.substring(
							strImgUri.lastIndexOf("/"),
							strImgUri.indexOf(".jpeg") + 5);
					if (strImgUri != null && strImgUri.contains("/"))
					{
						strImgUri = strImgUri.replace("/", "");
					}
				}
				strDBWallImages[i] = strImgUri;
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// bonBack is true only while onTouch's full view is open. The first back press restores
		// the list and clears the flag; the next one goes to SplashActivity.
		if (Constants.bonBack)
		{
			Constants.bonBack = false;
			fullImage.setVisibility(View.GONE);
			downloadimage.setVisibility(View.GONE);
			rightimg.setVisibility(View.GONE);
			leftimg.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		}
		else
		{
			Constants.bSongButton = false;
			Intent i = new Intent(this, SplashActivity.class);
			startActivity(i);
			// Passing 0 for both animations switches to SplashActivity with no transition.
			overridePendingTransition(0, 0);
			finish();
		}
	}

	@SuppressLint("NewApi")
	private int getScale()
	{
		int width;
		Point size = new Point();
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		display.getSize(size);
		width = size.x;

		// The display width as a percentage of 600 pixels: a 1080-pixel screen gives 1080 / 600 ×
		// 100 = 180.
		Double val = new Double(width) / new Double(600);
		val = val * 100d;
		return val.intValue();
	}

	/**
	 * Static, so it depends on mContext having been set by onCreate. The handler below binds to
	 * the calling thread's Looper, so it must be called from a thread that has one, such as the UI
	 * thread in the button listeners.
	 */
	public static void DownloadImages(final String fileName)
	{
		final ProgressDialog progressDialog = new ProgressDialog(mContext);
		
		progressDialog.setMessage("Downloading image...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
		// Cancel only dismisses the dialog; the read loop sees that the dialog is no longer
		// showing and stops.
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
		progressDialog.show();

		// Every outcome closes the dialog here. When arg1 equals ERROR_MESSEGE, a failure toast is
		// also shown.
		final Handler hand = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				progressDialog.dismiss();
				if (msg.arg1 == ERROR_MESSEGE)
					Toast.makeText(mContext, "Download failed", Toast.LENGTH_SHORT).show();
			}
		};
		
		new Thread(new Runnable() 
		{
			@Override
			public void run()
			{
				// Images are saved in a folder named Constants.appName at the root of external
				// storage.
				destinationDirName = Environment.getExternalStorageDirectory()
						+ "/" + Constants.appName;
				File tofile = new File(destinationDirName);

				if (!tofile.exists())
				{
					boolean isDirectoryCreated = tofile.mkdirs();
					if (!isDirectoryCreated)
						Log.d("DSAI", "failed to create Dilwale directory"
								+ destinationDirName);
				}
				
				// Keeps only the part after the last "/"; a name without any "/" is kept whole.
				strUrl = fileName.substring(fileName.lastIndexOf("/") + 1);
				
				Constants.DownloadTitle = strUrl;
				
				try
				{
					imgName = URLEncoder.encode(strUrl, "utf-8");
				}
				catch (UnsupportedEncodingException e1)
				{
					e1.printStackTrace();
				}
				
				// URLEncoder does form encoding, which turns spaces into "+", whereas a URL path
				// needs "%20". For example, "my pic.jpg" becomes "my+pic.jpg" and then
				// "my%20pic.jpg".
				imgName = imgName.replace("+", "%20");
				
				// Replacing the whole string with imgName leaves strUrl equal to the encoded name.
				strUrl = strUrl.replace(strUrl, imgName);
				
				// An encoded name has "/" as "%2F", so indexOf("/") is usually -1 and the cut
				// starts at 0. It keeps the whole name, whatever its extension.
				strUrl = strUrl.substring(strUrl.indexOf("/") + 1);

				// The local name keeps the encoding; for example, "my pic.jpg" is written as
				// "<dir>/my%20pic.jpgdwnld".
				String filepath = destinationDirName + "/" + strUrl + "dwnld";

				// Written under the "dwnld" name and renamed once complete
				File destFile = new File(filepath);

				// The remote URL is Constants.strBaseUrl1 followed by "singleapp/dilwale/" and the
				// encoded name.
				strUrl = Constants.strBaseUrl1 +"singleapp/dilwale/"+ strUrl;
				
				// Set when the user cancels the download before it completes
				boolean retryImageDownload = false;
				
				try
				{
					URL url = new URL(strUrl);
					HttpURLConnection c = (HttpURLConnection) url
							.openConnection();
					c.connect();
					c.getResponseCode();
					localInputStream = c.getInputStream();
					int len = c.getContentLength();
					BufferedOutputStream localBufferedOutputStream = null;

					BufferedInputStream localBufferedInputStream = new BufferedInputStream(
							localInputStream);
					// Reads at most 50000 bytes per pass.
					byte[] arrayOfByte = new byte[50000];
					int bytesRead = 0;

					try
					{
						localBufferedOutputStream = new BufferedOutputStream(
								new FileOutputStream(destFile));
					}
					catch (Exception e)
					{
						// When the file stream cannot be opened, the handler is told that the
						// download failed.
						if (localBufferedOutputStream != null)
						{
							localBufferedOutputStream.close();
							localBufferedOutputStream = null;
						}
						e.printStackTrace();
						Message messege = new Message();
						messege.arg1 = ERROR_MESSEGE;
						hand.sendMessage(messege);
					}

					downloadedSize = 0;
					while (true)
					{
						bytesRead = localBufferedInputStream.read(arrayOfByte);
						// Stops at the end of the stream, or once the file's size on disk equals
						// the Content-Length.
						if (bytesRead == -1 || destFile.length() == len)
						{
							break;
						}
						if(!progressDialog.isShowing())
						{
							retryImageDownload=true;
							break;
						}
						
						localBufferedOutputStream.write(arrayOfByte, 0,
								bytesRead);
						downloadedSize += bytesRead;

						// Percent of Content-Length; for example, 25000 bytes of 100000 gives 25.
						int progress = (int) ((downloadedSize * 100) / len);
						 
						progressDialog.setProgress(progress);
					}
					localBufferedOutputStream.close();
					localBufferedInputStream.close();
					localInputStream.close();
					c.disconnect();
					// A finished download drops the "dwnld" suffix to take its final name; a
					// cancelled one has its partial file deleted below.
					if (!retryImageDownload)
					{
						File downloading = new File(filepath);
						// Cuts from the last "dwnld", so "<dir>/abc.jpgdwnld" becomes
						// "<dir>/abc.jpg".
						String newfilepath = filepath.substring(0,
								filepath.lastIndexOf("dwnld"));
						File downloaded = new File(newfilepath);
						File downloadedTemp = new File(newfilepath + "swp");
						// When a file with the final name already exists, it is first moved to the
						// "swp" name so that the finished download can take the final name before
						// saveMediaEntry records it.
						if (downloaded.exists())
						{
							downloaded.renameTo(downloadedTemp);
							downloading.renameTo(downloaded);
							// code for adding entry to MediaStoreEntry
							
							CommonMethods.saveMediaEntry(newfilepath, "Dilwale","Dilwale", "Non", Calendar.getInstance().getTimeInMillis(), mContext);
						
							downloadedTemp.renameTo(downloaded);
						}
						else
						{
							downloading.renameTo(downloaded);
							// code for adding entry to MediaStoreEntry
							
							CommonMethods.saveMediaEntry(newfilepath, "Dilwale","Dilwale","Non",Calendar.getInstance().getTimeInMillis(), mContext);
							
						}
					}
					else
					{
						File downloading = new File(filepath);
						downloading.delete();
					}
					
					// After a cancel no message is sent, because the dialog is already closed.
					if (!retryImageDownload)
					{
						hand.sendEmptyMessage(0);
					}
				}
				catch (Exception e)
				{
					// Any network or file failure ends here: the dialog is closed and the user told.
					progressDialog.dismiss();
					Message messege = new Message();
					messege.arg1 = ERROR_MESSEGE;
					hand.sendMessage(messege);
					
				}
			}
		}).start();
	}

	/**
	 * Forwards every third percent (0, 3, 6, …) to the notification, and only when a
	 * NotificationHelper has been set.
	 */
	private static void onProgressUpdate(int percent)
	{
		if ((mNotificationHelper != null) && (percent % 3 == 0))
		{
			mNotificationHelper.progressUpdate(percent);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Returning true for ACTION_DOWN consumes the gesture, so the matching ACTION_UP is
			// delivered to this listener.
			time = Calendar.getInstance().getTimeInMillis();
			return true;
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// Ignore long presses
			if ((Calendar.getInstance().getTimeInMillis() - time > 1000))
			{
				return false;
			}

			// Without a network, the tap is refused and the list stays as it is.
			if (!Utilities.isNetworkAvailable(Wallpaper_Gallery.this))
			{
				Toast.makeText(
						mContext,
						"Network is not available. Showing thumbnail. You may not be able to download this file.",
						Toast.LENGTH_LONG).show();
				return false;
			}

			if (view instanceof ImageView)
			{
				if (view.getTag() != null)
				{
					// The tag must hold a decimal index; it becomes the shared position for the
					// arrows and the download button.
					iPosition = Integer.parseInt(view.getTag().toString());
					fullImage.setVisibility(View.VISIBLE);
					rightimg.setVisibility(View.VISIBLE);
					leftimg.setVisibility(View.VISIBLE);
					file = new File(Constants.ApplicationCachePath
							+ "/wallpaper");
					listFile = file.listFiles(new FilenameFilter()
					{
						public boolean accept(File dir, String name)
						{
							return name.endsWith(".jpeg")
									|| name.endsWith(".jpg")
									|| name.endsWith(".png");
						}
					});
					// Hides the left arrow on the first item and the right arrow on the last
					// cached file, for example on index 4 when 5 files are cached.
					if (iPosition == 0)
					{
						leftimg.setVisibility(View.GONE);
					}
					if (iPosition == listFile.length - 1)
					{
						rightimg.setVisibility(View.GONE);
					}

					// Unlike in the arrow listeners, the path after Constants.strBaseUrl has no
					// leading slash here.
					String image_uri = Constants.strBaseUrl
							+ "wallpaper/singleapp/dilwale/"
							+ strDBWallImages[iPosition];
					try
					{
						String PORTFOLIO_IMAGES_HTML = "<html><head><style>body {position:fixed; overflow:hidden;text-align:center; vertical-align:middle;padding-top:25%;background-color: black; height: 100%; width: 100%; } </style></head><body>"
								+ "<img src=\""
								+ image_uri
								+ "\" width="
								+ width
								+ " height=60% align=middle style=\"vertical-align:middle;overflow:hidden;\" /></body></html>";

						fullImage.loadDataWithBaseURL(
								"file:///android_res/drawable/",
								PORTFOLIO_IMAGES_HTML, "text/html", "UTF-8",
								null);

					}
					catch (Exception e)
					{
						e.printStackTrace();
						String imagePath = "file:///"
								+ Constants.ApplicationCachePath
								+ "/wallpaper/"
								+ strDBWallImages[iPosition];
						fullImage.loadUrl(imagePath);
						if (!Utilities.isNetworkAvailable(this))
						{
							Toast.makeText(
									mContext,
									"Network is not available. Showing thumbnail. You may not be able to download this file.",
									Toast.LENGTH_LONG).show();
						}
					}

					gridView.setVisibility(View.GONE);
					// Marks the full view as open so that the next back press restores the list
					// instead of leaving.
					Constants.bonBack = true;
					downloadimage.setVisibility(View.VISIBLE);
					downloadimage.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if (!Utilities.isNetworkAvailable(mContext))
							{
								Toast.makeText(mContext,
										"Network is not available. Cannot Download.",
										Toast.LENGTH_LONG).show();
								return;
							}
							// Reads iPosition at click time, so after arrow moves it downloads the
							// image currently shown.
							DownloadImages(strDBWallImages[iPosition]);
						}
					});

				}
			}
		}
		// Only ACTION_DOWN consumes the event; every other action returns false.
		return false;
	}
}
