/*
 * Shows cached wallpaper thumbnails two to a row. getCount sizes the list from filepath, getView
 * maps row p to data indexes 2p and 2p+1, and getArt builds each image path from the
 * WALL_IMAGEURI2 column of Constants.WallpaperData, placed under the application cache's wallpaper
 * folder. filename lists the cached files and only decides whether a slot is still downloading.
 * The context has to be a Wallpaper_Gallery, which receives the touch events of each loaded image.
 */
package com.priterex.sai_baba.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterex.sai_baba.CommonMethods;
import com.priterex.sai_baba.Constants;
import com.priterex.sai_baba.R;
import com.priterex.sai_baba.Wallpaper_Gallery;

import java.util.ArrayList;

public class WallAdt extends BaseAdapter {

	private String[] filepath, filename;
	public LinearLayout imageLL;
	private Context mContext;
	private LayoutInflater albumInf;
	private ArrayList<Integer> albums;
	private static ImageView albumart1, albumart2, albumart3;
	private TextView albumTitle1, albumTitle2;
	private BitmapDrawable[] mDrawables;
	private static LayoutInflater inflater = null;
	BitmapFactory.Options option = null;
	Bitmap bmp = null;
	int j = 0;
	int i = 0;
	public static ImageView imageView;
	public static int position;
	String strUrl;

	public WallAdt(Context c, String[] filepath, String[] filename) {
		mContext = c;
		this.filepath = filepath;
		this.filename = filename;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// Each row holds two wallpapers
	public int getCount() {
		// Rounds up so an odd count still gets a last row: five paths give ceil(2.5) = 3 rows.
		return (int) Math.ceil((double) this.filepath.length / 2);
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row is reused as it is, so both slots are rebound on every call.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater albumInf = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = convertView;

		if (row == null) {
			row = albumInf.inflate(R.layout.albumview, null, false);
		}
		imageLL = (LinearLayout) row.findViewById(R.id.imageLL);

		albumart1 = (ImageView) row.findViewById(R.id.item_thunbnail1);
		albumart2 = (ImageView) row.findViewById(R.id.item_thunbnail2);
		albumart3 = (ImageView) row.findViewById(R.id.item_thunbnail3);

		// For example, row 2 shows indexes 4 and 5.
		int index = position*2;
		int index1 = (position*2)+1;
		getArt(index, albumart1, R.id.item_thunbnail1);
		getArt(index1, albumart2, R.id.item_thunbnail2);

		return row;
	}

	private void getArt(int index, ImageView imageView, int viewTag) {
		String strWallpaperName = null;
		// strUrl is a field, so it is cleared here to stop a previous slot's path from being
		// loaded into this one.
		strUrl = null;
		// The bound is the length of Constants.WallpaperData; filename holds the files cached
		// so far.
		if(index < Constants.WallpaperData.length){
			// A reused row may come with this slot hidden
			imageView.setVisibility(View.VISIBLE);
			if(Constants.WallpaperData!=null&&Constants.WallpaperData.length > 0)
			strWallpaperName = Constants.WallpaperData[index][Constants.WALL_IMAGEURI2];
			if (strWallpaperName != null
					&& strWallpaperName.contains(".jpg")) {
				// Keeps "/name.jpg" with its leading slash, which becomes the separator after
				// "/wallpaper"; a name with neither extension is appended unchanged.
				strWallpaperName = strWallpaperName.substring(
						strWallpaperName.lastIndexOf("/"),
						strWallpaperName.indexOf(".jpg") + 4);
			} else if (strWallpaperName != null
					&& strWallpaperName.contains(".jpeg")) {
				strWallpaperName = strWallpaperName.substring(
						strWallpaperName.lastIndexOf("/"),
						strWallpaperName.indexOf(".jpeg") + 5);
			}
			if(strWallpaperName!=null){
			strUrl=Constants.ApplicationCachePath+"/wallpaper/"+ strWallpaperName;
			}

			// Skip wallpapers that are still being downloaded
			if (index >= filename.length || !filename[index].contains(".jpgtemp")
					&& !filename[index].contains(".jpegtemp")) {
				if(strUrl!=null){
				try {
					CommonMethods.setWallpaperImagView(imageView, strUrl);
					imageView.setTag(index + "");
					// The cast sits inside the try, so a context that is not a Wallpaper_Gallery
					// is caught and printed, and the image and tag stay set but the view gets no
					// touch listener.
					imageView.setOnTouchListener((Wallpaper_Gallery) mContext);

				} catch (Exception e) {
					e.printStackTrace();
				}
				}
			}
		}else{
			// Past the end of the data the slot is hidden, unless filename has more than
			// 10 entries.
			imageView.setVisibility(View.GONE);
			if (filename.length > 10) {
				imageView.setVisibility(View.VISIBLE);
			}
		}
	}
}
