/*
 * A MediaPlayer that, for http sources, also saves a copy of the stream into a song cache so later
 * plays can read the local file. setDataSource takes one of four routes: any non-http path plays
 * directly; when free disk space is low the URL streams without caching; an existing cache file
 * plays from disk; otherwise it starts downloadAndStream in the background (unless the app is
 * paused) and streams the URL in the meantime. The download thread writes to the cache path plus
 * "temp1" and updates the public counters. On failure it deletes the partial file and posts a
 * message to the handler, which shows a toast and sets bError.
 */
package com.priterex.sai_baba;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class WhiteMediaPlayer extends MediaPlayer {

    /**
     * Free space from CommonMethods.getDiskSpaceAvailable; values below 10 skip caching.
     */
    public long megAvailable ;
    public int iSongDuration=0;
    /**
     * Size of the last chunk read, or -1 once the stream ends.
     */
    public int iNoOfByteRead = 0;
    public int totalSize = 0;
    public boolean bError=false;
    /**
     * Running byte sum across every download on this player; this class never resets it.
     */
    public int iTotalNoOfByte=0;
    protected static  final int ERROR_MESSEGE=0;



    /**
     * Bound to the looper of the thread that constructs the player, so the error toast runs there
     * and not on the download thread.
     */
    final Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            if (msg.arg1 == ERROR_MESSEGE)
            {
                new GenericOnTouchListner().showToast("Song playing failed due to server error. Please try again");
                bError=true;
            }
            // Returning false lets Handler's own handleMessage run as well.
            return false;
        }

    });


    public void setCurrentSongDuration(int iSongDuration) {
        this.iSongDuration = iSongDuration;
    }

    @Override
    public void setDataSource(String path) {
        // Local files and also https URLs fail this test and go straight to MediaPlayer; errors
        // are printed, not thrown.
        if (!path.startsWith("http:")) {
            try {
                super.setDataSource(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        megAvailable =  CommonMethods.getDiskSpaceAvailable();
        // Under 10 the URL streams without caching.
        if(megAvailable<10) {
            try {
                super.setDataSource(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // Takes the last path segment with its leading slash and adds "c"; for example,
        // ".../a/song.mp3" maps to ApplicationCachePath + "/songs/song.mp3c".
        String cacheSongName = path.substring(path.lastIndexOf("/"));
        String cachePath = Constants.ApplicationCachePath + "/songs" + cacheSongName + "c";

        File cacheDir = new File(cachePath);
        // A cached file is used as it is, and no download starts.
        if (cacheDir.exists()) {

            try {
                super.setDataSource(cachePath);

            } catch (Exception e) {

                try {
                    e.printStackTrace();

                } catch (Exception e1) {

                    e1.printStackTrace();
                }

            }
            return;
        }
        // The download starts only while the app is not paused; either way the URL itself is
        // streamed right away.
        if (Constants.bAppPause == false) {
            downloadAndStream(path, cachePath);
        }
        try {
            super.setDataSource(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true at once; the outcome of the download is reported only through the handler, and
     * only on error.
     */
    public boolean downloadAndStream(final String strUrl,final String strDataSourceUri) {

        Thread t = new Thread() {
            public void run() {
                BufferedOutputStream bos_c = null;
                HttpURLConnection connection_c = null;
                BufferedInputStream bin_c = null;
                InputStream in_c = null;

                try {

                    String Path = Constants.ApplicationCachePath+"/songs";
                    File file = new File(Path);

                    // If the songs folder can be neither created nor found, the thread returns
                    // silently.
                    if (!file.mkdirs() && !file.exists()) {
                        file.mkdirs();
                        return;
                    }
                    File f = new File(strDataSourceUri + "temp1");

                    // A failure to open the temp file is reported through the handler.
                    try {
                        bos_c = new BufferedOutputStream(new FileOutputStream(f));
                    } catch (Exception ex) {
                        if (bos_c != null)
                            bos_c.close();
                        if (f.exists())
                            new File(strDataSourceUri+ "temp1").delete();
                        Message msg = new Message();
                        msg.arg1 = ERROR_MESSEGE;
                        msg.obj = strUrl;
                        handler.sendMessage(msg);

                        ex.printStackTrace();
                    }

                    URL url = new URL(strUrl);

                    connection_c = (HttpURLConnection) url.openConnection();
                    connection_c.setDoInput(true);
                    connection_c.connect();
                    // For an HTTP error status getInputStream throws, which lands in the catch
                    // below.
                    connection_c.getResponseCode();

                    in_c = connection_c.getInputStream();

                    // -1 when the response has no Content-Length.
                    totalSize =connection_c.getContentLength();


                    bin_c = new BufferedInputStream(in_c);
                    // The body is copied in 6400-byte chunks, and each chunk is flushed to the
                    // file.
                    byte[] byteArray = new byte[6400];

                    while ((iNoOfByteRead = bin_c.read(byteArray, 0,byteArray.length)) != -1)
                    {
                        iTotalNoOfByte += iNoOfByteRead;

                        bos_c.write(byteArray, 0, iNoOfByteRead);
                        bos_c.flush();
                        Arrays.fill(byteArray, (byte) 0);
                    }
                    bos_c.close();
                    bin_c.close();
                    in_c.close();
                    connection_c.disconnect();

                } catch (Exception ex) {

                    // On any failure the partial temp file is deleted and an error message is
                    // posted.
                    ex.printStackTrace();
                    new File(strDataSourceUri+ "temp1").delete();
                    Message msg = new Message();
                    msg.arg1 = ERROR_MESSEGE;
                    handler.sendMessage(msg);
                    msg.obj = strUrl;
                }
            }
        };
        t.start();

        return true;
    }
}
