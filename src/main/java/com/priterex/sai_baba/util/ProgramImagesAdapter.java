/*
 * Lays out a JSON array of programs two per list row, each shown as a bold title and an image
 * loaded with Picasso from Constants.strBaseUrl. Row n takes items 2n and 2n+1. Tapping a bound
 * image reads the JSON object from its tag and replaces content_frame in MainActivity.cContext's
 * fragment manager with a HomeFragment carrying that program id, which is also written to
 * Constants.programId. Items whose tracktype is video get no title, image or tag, so tapping their
 * slot does nothing.
 */
package com.priterex.sai_baba.util;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priterex.sai_baba.Constants;
import com.priterex.sai_baba.HomeFragment;
import com.priterex.sai_baba.MainActivity;
import com.priterex.sai_baba.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramImagesAdapter extends BaseAdapter {

    /**
     * Static, so each new adapter's constructor replaces the context used by every adapter for
     * inflating and loading images.
     */
    public static Context context;
    JSONArray data;
    public static TextView txtTitle1;
    public static TextView txtTitle2;
    private static ImageView imgImage1;

    private static ImageView imgImage2;
    private LayoutInflater inflater;
    private String strUrl;
    /**
     * Sent as the "iPosition" argument. This class never assigns it, so the value sent is "0".
     */
    private int iPosition;
    public RelativeLayout rMainLL;

    public ProgramImagesAdapter(Context context, JSONArray data) {
        ProgramImagesAdapter.context = context;
        this.data = data;
    }

    // Each row shows two programs side by side
    @Override
    public int getCount() {
        // An odd last item gets a row of its own: 5 programs give 3 rows.
        return (data.length() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new row on every call and stores its views in static fields. The click listeners
     * are attached before any data is bound, so each one decides what to do only from the tag
     * present when the image is tapped.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(
                R.layout.program_list_images_adapter, parent,
                false);
        rMainLL = (RelativeLayout) itemView.findViewById(R.id.asyncLoadingProgress2);
        imgImage1 = (ImageView) itemView.findViewById(R.id.item_thunbnail1);
        imgImage2 = (ImageView) itemView.findViewById(R.id.item_thunbnail2);
        txtTitle1 = (TextView) itemView.findViewById(R.id.txt1);
        txtTitle2 = (TextView) itemView.findViewById(R.id.txt2);

        imgImage1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag stays null when the slot was not bound, as with a video item or an empty
                // image path, and the tap is then ignored.
                JSONObject jObj = (JSONObject) v.getTag();
                if (jObj != null) {
                    String strProgramID;
                    try {
                        strProgramID = jObj.getString("programid");

                        System.out.println("In Onclick Methos Before");

                        FragmentTransaction ft = ((Activity) MainActivity.cContext).getFragmentManager()
                                .beginTransaction();

                        // Adding the transaction to the back stack lets Back return to this list
                        // from the HomeFragment.
                        ft.addToBackStack(null);
                        HomeFragment programListFragment = new HomeFragment();

                        ft.replace(R.id.content_frame, programListFragment);
                        Bundle args = new Bundle();
                        args.putString("iPosition", iPosition + "");
                        args.putString("programID", strProgramID + "");
                        Constants.programId = strProgramID;
                        programListFragment.setArguments(args);

                        // commitAllowingStateLoss lets the commit go ahead even after the activity
                        // has saved its state, at the cost of the change possibly being lost if
                        // that state is restored.
                        ft.commitAllowingStateLoss();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Same handling as the left image, applied to the right-hand slot's tag.
        imgImage2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JSONObject jObj = (JSONObject) v.getTag();
                if (jObj != null) {
                    String strProgramID;
                    try {
                        strProgramID = jObj.getString("programid");

                        System.out.println("In Onclick Methos Before");

                        FragmentTransaction ft = ((Activity) MainActivity.cContext).getFragmentManager()
                                .beginTransaction();

                        ft.addToBackStack(null);
                        HomeFragment programListFragment = new HomeFragment();

                        ft.replace(R.id.content_frame, programListFragment);
                        Bundle args = new Bundle();
                        args.putString("iPosition", iPosition + "");
                        args.putString("programID", strProgramID + "");
                        Constants.programId = strProgramID;
                        programListFragment.setArguments(args);

                        ft.commitAllowingStateLoss();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        // A JSONException, such as a missing "title" or "tracktype" key, stops binding the rest of
        // the row. The partly filled view is still returned.
        try {
            // For example, position 2 reads items 4 and 5. With 5 items, index 5 does not exist,
            // so the second slot is skipped below.
            int iPos = position * 2;
            int iLength = data.length();

            JSONObject obj1 = data.getJSONObject(iPos);
            String strImageUrl1 = obj1.getString("imageuri");
            String strTrackType = obj1.getString("tracktype");
            String strTitle1 = null;
            if (!strTrackType.equalsIgnoreCase("video")) {
                strTitle1 = obj1.getString("title");
                txtTitle1.setTypeface(txtTitle1.getTypeface(), Typeface.BOLD);
                txtTitle1.setText(strTitle1);

                // Strips "resources/" and then prefixes the base URL. For example,
                // "resources/img/p.jpg" loads strBaseUrl + "img/p.jpg".
                strImageUrl1 = strImageUrl1.replace("resources/", "");
                String imageURL1 = Constants.strBaseUrl + strImageUrl1;

                // An empty path loads nothing and sets no tag. The left image stays visible with
                // its layout default, while the right image is hidden in the matching branch
                // below.
                if (!strImageUrl1.isEmpty()) {
                    Picasso.with(context).load(imageURL1)
                            .placeholder(R.drawable.ic_launcher)
                            .error(R.drawable.ic_launcher).into(imgImage1);

                    imgImage1.setTag(obj1);

                }

            } else {
                // Hides only the left image. The left title keeps its layout text, and a video
                // item in the right slot leaves that slot unchanged.
                imgImage1.setVisibility(View.GONE);
            }

            if (iPos + 1 < iLength) {
                JSONObject obj2 = data.getJSONObject(iPos + 1);

                String strImageUrl2 = obj2.getString("imageuri");
                strTrackType = obj2.getString("tracktype");
                if (!strTrackType.equalsIgnoreCase("video")) {

                    String strTitle2 = obj2.getString("title");
                    txtTitle2.setText(strTitle2);
                    txtTitle2.setTypeface(txtTitle2.getTypeface(), Typeface.BOLD);
                    strImageUrl2 = strImageUrl2.replace("resources/", "");
                    String imageURL2 = Constants.strBaseUrl + strImageUrl2;

                    if (!strImageUrl2.isEmpty()) {
                        Picasso.with(context).load(imageURL2)
                                .placeholder(R.drawable.ic_launcher)
                                .error(R.drawable.ic_launcher).into(imgImage2);

                        imgImage2.setTag(obj2);
                    } else {
                        imgImage2.setVisibility(View.GONE);
                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemView;
    }

}
