/*
 * Backs a song list: each row shows a song's title, artist and cached thumbnail, and the row whose
 * song URI matches the current song is marked selected.
 */
package com.priterex.sai_baba.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterex.sai_baba.CommonMethods;
import com.priterex.sai_baba.Constants;
import com.priterex.sai_baba.R;

/**
 * Song rows: title, artist and the cached thumbnail; the current song is highlighted.
 */
public class SongListAdapter extends BaseAdapter {

	/** Set when a song was removed from the queue: the next play request pauses instead. */
	public static boolean bFromRemoveSongfromQ = false;

	private Context context;
	/**
	 * One array per song, read at the Constants column indexes; its length is the row count and
	 * its index the item id.
	 */
	private String[][] songs;

	public SongListAdapter(Context context, String[][] songs, String strListTitle, int iPosition) {
		this.context = context;
		this.songs = songs;
	}

	@Override
	public int getCount() {
		return songs.length;
	}

	@Override
	public Object getItem(int position) {
		return songs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = LayoutInflater.from(context).inflate(R.layout.videoview_main, parent, false);
		((TextView) row.findViewById(R.id.txtPrimary_SongTitle)).setText(songs[position][Constants.SONG_TITILE]);
		((TextView) row.findViewById(R.id.txtSecondary_SongArtist)).setText(songs[position][Constants.ARTIST_NAME]);
		// The thumbnail comes from the cache path CommonMethods derives from the song's IMAGE_URI,
		// not from the URI itself.
		CommonMethods.setImageView((ImageView) row.findViewById(R.id.item_thunbnail),
				CommonMethods.cachedThumbnailPath(songs[position][Constants.IMAGE_URI]));
		// Compares this row's SONG_URI with Constants.strCurrentSong_URL ignoring case, so only
		// the playing song's row gets CommonMethods.setItemSelected.
		if (songs[position][Constants.SONG_URI].equalsIgnoreCase(Constants.strCurrentSong_URL))
			CommonMethods.setItemSelected(row, context);
		return row;
	}
}
