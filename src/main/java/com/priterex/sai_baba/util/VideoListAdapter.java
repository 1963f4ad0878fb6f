/*
 * Binds a two-dimensional string array to list rows, where each inner array holds one item's
 * fields at column indexes defined in Constants. getView inflates a new row on every call, fills
 * in the title and artist, picks colours from the mode flags in Constants, shows the video button
 * container when the YouTube field looks usable, and passes the thumbnail path to Picasso. The
 * public static view fields are reassigned on each call, so they point at the views of the row
 * built most recently.
 */
package com.priterex.sai_baba.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priterex.sai_baba.Constants;
import com.priterex.sai_baba.R;
import com.squareup.picasso.Picasso;

import java.util.Arrays;

public class VideoListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private String[][] mtitle;
	public static String strVideoId;
	public static TextView tv_SongTitle, tv_SongArtist;
	public static ImageView imv_SongThumb;
	public String strURL;
	private String strListTitle;
	Button setAs;
	public static ProgressBar asyncLoading;
	public RelativeLayout showThumbnail;
	public static ImageView btn_video;
	public static LinearLayout ll_btn_textConatai, ll_btn_video_container;

	private int iPosition = 0;

	public VideoListAdapter(Context context, String[][] strings,
			String strListTitle, int iPosition) {
		this.context = context;
		// Only the outer array is copied; the inner row arrays are still shared with the caller,
		// so changes to a row's fields show through.
		mtitle = Arrays.copyOf(strings, strings.length);
		this.strListTitle = strListTitle;
		this.iPosition = iPosition;
	}

	@Override
	public int getCount() {
		return mtitle.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View gridView;
		// convertView is never used, so each call inflates and looks up a fresh row.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		gridView = inflater.inflate(R.layout.videoview_main, parent, false);
		tv_SongTitle = (TextView) gridView
				.findViewById(R.id.txtPrimary_SongTitle);
		tv_SongArtist = (TextView) gridView
				.findViewById(R.id.txtSecondary_SongArtist);
		imv_SongThumb = (ImageView) gridView.findViewById(R.id.item_thunbnail);
		asyncLoading = (ProgressBar) gridView.findViewById(R.id.asyncLoadingPB);
		btn_video = (ImageView) gridView.findViewById(R.id.btn_video);
		ll_btn_textConatai = (LinearLayout) gridView
				.findViewById(R.id.mainLayout);
		ll_btn_video_container = (LinearLayout) gridView.findViewById(R.id.btn_video_container);
		showThumbnail = (RelativeLayout) gridView
				.findViewById(R.id.asyncLoadingProgress1);
		strURL = mtitle[position][Constants.SONG_URI];

		// The colours and bold title apply only when the song, about and wallpaper flags are all
		// off; in those modes the layout's own styling stays, and the flags are read only when the
		// row is built.
		if (!Constants.bSongButton && !Constants.bAboutButton
				&& !Constants.bWallpaper) {
			tv_SongTitle.setTextColor(ContextCompat.getColor(context, R.color.normal_text_color));
			tv_SongTitle.setTypeface(tv_SongTitle.getTypeface(), Typeface.BOLD);
			tv_SongArtist
			.setTextColor(ContextCompat.getColor(context, R.color.normal_text_color));

			// Highlight the row of the video that is currently playing
			if (Constants.strCurrentSongYoutube_URL != null
					&& !Constants.strCurrentSongYoutube_URL
							.equalsIgnoreCase("")
					&& Constants.strCurrentSongYoutube_URL
							.equalsIgnoreCase(mtitle[position][Constants.YOUTTUBE_URI])) {
				ll_btn_textConatai
						.setBackgroundResource(R.drawable.set_white_border);
				tv_SongTitle.setTextColor(ContextCompat.getColor(context, R.color.press_text_color));
				tv_SongTitle.setTypeface(tv_SongTitle.getTypeface(), Typeface.BOLD);
				tv_SongArtist
						.setTextColor(ContextCompat.getColor(context, R.color.press_text_color));
			}

		}

		// A YouTube value counts when it is non-null, is not the text "null", has no space, is at
		// least two characters long, and song mode is off; "a" or "ab c" fail, "abc" passes. The
		// container is only ever made visible here, because each row starts fresh from the
		// layout's default.
		if (mtitle[position][Constants.YOUTTUBE_URI] != null
				&& !mtitle[position][Constants.YOUTTUBE_URI]
						.equalsIgnoreCase("null")
				&& !mtitle[position][Constants.YOUTTUBE_URI].contains(" ")
				&& mtitle[position][Constants.YOUTTUBE_URI].length() > 1
		&& !Constants.bSongButton) {
			ll_btn_video_container.setVisibility(View.VISIBLE);
		}

		// The tag carries the whole row array, so whoever reads it gets every field of the item.
		ll_btn_video_container.setTag(mtitle[position]);

		tv_SongTitle.setText(mtitle[position][Constants.SONG_TITILE]);
		tv_SongArtist.setText(mtitle[position][Constants.ARTIST_NAME]);

		// Outside song mode a promotional title replaces the song title, while a value of "null"
		// or "" keeps the title set above. A row too short to hold the PROMOTIONAL_TITLE column
		// throws an index exception, and the catch falls back to the plain song title.
		try {
			if (mtitle[position][Constants.PROMOTIONAL_TITLE] != null) {
				if (!mtitle[position][Constants.PROMOTIONAL_TITLE]
						.equalsIgnoreCase("null")
						&& !mtitle[position][Constants.PROMOTIONAL_TITLE]
								.equalsIgnoreCase("")) {
					if (!Constants.bSongButton) {
						tv_SongTitle
								.setText(mtitle[position][Constants.PROMOTIONAL_TITLE]);
					} else {
						tv_SongTitle.setText(mtitle[position][Constants.SONG_TITILE]);
					}
				}
			} else {
				tv_SongTitle.setText(mtitle[position][Constants.SONG_TITILE]);
			}
		} catch (Exception e) {
			tv_SongTitle.setText(mtitle[position][Constants.SONG_TITILE]);
			e.printStackTrace();
		}
		tv_SongArtist.setText(mtitle[position][Constants.ARTIST_NAME]);

		String strThumbNailName = "";
		String strThumbNail = mtitle[position][Constants.IMAGE_URI];
		if (strThumbNail != null && strThumbNail.contains(".jpg")) {
			strThumbNailName = strThumbNail.substring(
					strThumbNail.lastIndexOf("/"),
					strThumbNail.indexOf(".jpg") + 4);
		} else if (strThumbNail != null && strThumbNail.contains(".jpeg")) {
			strThumbNailName = strThumbNail.substring(
					strThumbNail.lastIndexOf("/"),
					strThumbNail.indexOf(".jpeg") + 5);
		}

		if (position < mtitle.length) {
			String strPlayListThumbNail = mtitle[position][Constants.IMAGE_URI];
			// An empty path has no image to load
			if (strPlayListThumbNail != null && strPlayListThumbNail.trim().isEmpty())
				strPlayListThumbNail = null;
			// A null path makes Picasso show only the placeholder.
			Picasso.with(context).load(strPlayListThumbNail)
					.placeholder(R.drawable.ic_launcher).into(imv_SongThumb);
		}
		return gridView;
	}

}
