package com.priterex.sai_baba;

import android.content.Context;

import com.priterex.sai_baba.services.DownloadServices8;
import com.priterex.sai_baba.util.NotificationHelper;
import com.priterex.sai_baba.util.NotificationHelperFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file on its own thread into the cache folder of its type (1 banner, 2 song,
 * 3 thumbnail, 4 wallpaper), under the URL's file name. It is written as name + "temp" and renamed
 * when complete; a file already cached is not fetched again. A song's stored path is fetched from
 * its stream address. iNotification 1 shows the download notification.
 */
public class DownloadSongsAndImages {

	private static final String[] FOLDERS = { "", "/bannerImages/", "/songs/", "/albumThumbnails/", "/wallpaper/" };

	public DownloadSongsAndImages(final Context context, boolean bStart, final String strUrl, final int iType,
			String strTitle, String strArtist, String strAlbum, String strImage, final int iNotification) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				NotificationHelper notification = null;
				try {
					File dir = new File(Constants.ApplicationCachePath + FOLDERS[iType]);
					dir.mkdirs();
					File file = new File(dir, strUrl.substring(strUrl.lastIndexOf("/") + 1));
					if (file.exists())
						return;
					if (iNotification == 1) {
						notification = NotificationHelperFactory.getInstance(context, strUrl);
						notification.createNotification(iType);
					}
					File temp = new File(file.getPath() + "temp");
					HttpURLConnection connection = (HttpURLConnection) new URL(GenericOnTouchListner.streamUrl(strUrl)).openConnection();
					int length = connection.getContentLength();
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(temp);
					byte[] buffer = new byte[8192];
					int read, total = 0;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
						total += read;
						if (notification != null && length > 0)
							notification.progressUpdate(total * 100 / length);
					}
					out.close();
					in.close();
					temp.renameTo(file);
					if (notification != null)
						notification.completed();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (iNotification == 1)
						DownloadServices8.bDownloadStarted = false;
				}
			}
		}).start();
	}
}
