/*
 * Fills a list of songs, each a String array row whose columns are picked by Constants indexes,
 * with title, artist, a cached thumbnail and a colour marking. getView inflates a new row for
 * every call and stores its views in static fields. It colours mp3 rows red when they are the
 * current song, in a "Player queue" list, or are already in the player queue, in any other list.
 * Thumbnails appear only when ThubnailExists finds a cached file larger than 1000 bytes.
 */
package com.priterex.sai_baba.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterex.sai_baba.CommonMethods;
import com.priterex.sai_baba.Constants;
import com.priterex.sai_baba.R;

import java.io.File;

public class NotificationListAdapter extends BaseAdapter {

    private Context context;
    /**
     * One row per song. getCount returns its length, and columns are read with Constants.SONG_URI,
     * SONG_TITILE, ARTIST_NAME and IMAGE_URI.
     */
    private String[][] mtitle;
    String duration = "4.0";
    private String filename = "";
    private LayoutInflater inflater;
    public static TextView tv_SongTitle, tv_SongArtist;
    public static ImageView imv_SongThumb;
    /**
     * Null when the two-argument constructor is used, which makes mp3 rows use the player-queue
     * check for their colour.
     */
    private String strListTitle;

    public NotificationListAdapter(Context context, String[][] mtitle) {
        this.context = context;
        this.mtitle = mtitle;
    }

    /** A list shown under a title; "Player queue" marks only the playing song. */
    public NotificationListAdapter(Context context, String[][] mtitle, String strListTitle) {
        this(context, mtitle);
        this.strListTitle = strListTitle;
    }

    @Override
    public int getCount() {
        return mtitle.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the song row.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.notification_list_item,
                parent, false);

        tv_SongTitle = (TextView) itemView
                .findViewById(R.id.txtPrimary_SongTitle2);

        tv_SongArtist = (TextView) itemView
                .findViewById(R.id.txtSecondary_SongArtist2);
        imv_SongThumb = (ImageView) itemView
                .findViewById(R.id.item_thunbnail2);

        // Rows whose URI is null or lacks ".mp3" keep the layout's default text colours.
        String strSongUrl = mtitle[position][Constants.SONG_URI];
        if (strSongUrl != null && strSongUrl.contains(".mp3")) {
            if (strListTitle != null
                    && strListTitle.equalsIgnoreCase("Player queue")) {
                if (Constants.strCurrentSong_URL
                        .equalsIgnoreCase(strSongUrl)) {
                    tv_SongArtist.setTextColor(Color.RED);
                    tv_SongTitle.setTextColor(Color.RED);
                } else {
                    tv_SongArtist.setTextColor(Color.BLACK);
                    tv_SongTitle.setTextColor(Color.BLACK);
                }
            } else if (CommonMethods.CheckSongExistsinPlayerQueue(mtitle[position])) {
                tv_SongArtist.setTextColor(Color.RED);
                tv_SongTitle.setTextColor(Color.RED);
            } else {
                tv_SongArtist.setTextColor(Color.BLACK);
                tv_SongTitle.setTextColor(Color.BLACK);
            }
        }
        // Null title or artist columns fall back to Constants.DownloadTitle and
        // Constants.ArtistTitle.
        if (mtitle[position][Constants.SONG_TITILE] == null) {
            tv_SongTitle.setText(Constants.DownloadTitle);
        } else {
            tv_SongTitle
                    .setText(mtitle[position][Constants.SONG_TITILE]);
        }

        if (mtitle[position][Constants.ARTIST_NAME] == null) {
            tv_SongArtist.setText(Constants.ArtistTitle);
        } else {
            tv_SongArtist
                    .setText(mtitle[position][Constants.ARTIST_NAME]);
        }
        // ThubnailExists runs first and returns false for a null path, so equalsIgnoreCase is only
        // reached with a non-null value.
        if (ThubnailExists(mtitle[position][Constants.IMAGE_URI], context)
                && !mtitle[position][Constants.IMAGE_URI]
                .equalsIgnoreCase("")) {
            // Takes the URI from its last "/" onward, slash included. For example, "x/y/a.jpg"
            // gives "/a.jpg", so the file read is the same one ThubnailExists checked.
            String str = mtitle[position][Constants.IMAGE_URI]
                    .substring(
                            mtitle[position][Constants.IMAGE_URI]
                                    .lastIndexOf("/"),
                            mtitle[position][Constants.IMAGE_URI]
                                    .length());
            // This field is overwritten by each row that has a thumbnail.
            filename = Constants.ApplicationCachePath
                    + "/albumThumbnails" + str;

            try {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                Bitmap image = BitmapFactory.decodeFile(filename, options);

                imv_SongThumb.setImageBitmap(image);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return itemView;
    }

    /**
     * Creates the albumThumbnails cache folder if it is missing, even when it then returns false.
     * The file name is the part after the last "/", so "h/x/a.jpg" checks "a.jpg". Files of 1000
     * bytes or less count as absent.
     */
    public static boolean ThubnailExists(String imagePath, Context context) {
        if (imagePath != null) {
            String strThumbnailPath = Constants.ApplicationCachePath
                    + "/albumThumbnails";

            File fileDirectory = new File(strThumbnailPath);
            if (!fileDirectory.exists()) {
                fileDirectory.mkdirs();
            }
            String[] fileName = imagePath.split("/");
            String thumbName = fileName[fileName.length - 1];

            File file = new File(strThumbnailPath + "/" + thumbName);

            if (file.exists() && file.length() > 1000) {
                return true;
            }
        }
        return false;
    }

}
