/*
 * Shows the stored program list and opens the chosen program on a short tap. onCreateView inflates
 * the layout once and reuses it, sets up MainActivity's shared title bar, then reads a JSON array
 * from shared preferences and binds it through ProgramImagesAdapter. onTouch is the tap handler
 * for image views whose tag holds a position: a quick press opens HomeFragment for that position
 * in place of this fragment.
 */
package com.priterex.sai_baba;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.priterex.sai_baba.util.ProgramImagesAdapter;
import com.priterex.sai_baba.util.Utilities;

import java.io.File;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

public class PreHomePage extends Fragment implements View.OnTouchListener {

    public static Context context;
    public ListView gridView;
    private int iPosition;
    CommonMethods cm;
    View view;
    private File[] listFile;
    public static ProgressDialog progressDialog;
    private File file;
    public static ProgramImagesAdapter adapter;
    public static String[][] images_data;
    private long time;

    public PreHomePage() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is cached in a field. If it is still attached to an earlier parent,
        // that parent's children are removed so the same view can be returned again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeAllViews();
        }
        if (view == null) {
            view = inflater.inflate(R.layout.pre_home_page, container, false);
        }
        context = MainActivity.cContext;
        CommonMethods.loadAd(view);

        gridView = (ListView) view.findViewById(R.id.list_view);
        MainActivity.customTitleText.setText(Constants.appName);
        MainActivity.mainPlayerDrawer.setVisibility(View.GONE);
        MainActivity.customOptionImage.setVisibility(View.GONE);
        MainActivity.customHomeImage.setImageResource(R.drawable.home_menu_icon);
        MainActivity.customHomeImage.setVisibility(View.VISIBLE);

        try{
            getProgramListData();
        }catch (JSONException e){
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void getProgramListData() throws JSONException{
        Activity activity = getActivity();
        SharedPreferences pref = activity.getSharedPreferences("MY_SHARED_PREF",Context.MODE_PRIVATE);
        // The array is the string stored under ProgramlistArray. A parse failure is caught in
        // onCreateView and leaves the list without an adapter.
        JSONArray data = new JSONArray(pref.getString("ProgramlistArray", null));
        adapter = new ProgramImagesAdapter(context,data);
        gridView.setAdapter(adapter);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning true on ACTION_DOWN keeps the later events of the gesture coming here, and the
        // press time is kept in time.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            time = Calendar.getInstance().getTimeInMillis();
            return true;
        }else if(event.getAction() == MotionEvent.ACTION_UP){

            // A release more than 1000 ms after the press counts as a long press and is ignored:
            // 1200 ms returns false, while 400 ms goes on.
            long timeClick = Calendar.getInstance().getTimeInMillis()-time;
            if(timeClick>1000)
                return false;
        }else{
            return false;
        }

        if (Utilities.isNetworkAvailable(context)) {
            // show interstitial ad

            CommonMethods.Displayinterstitial(context);
        }
        if(v instanceof ImageView){
            if(v.getTag()!=null){
                // The tag must hold a whole number, the row position, which is passed to
                // HomeFragment as a string under iPosition.
                iPosition = Integer.parseInt(v.getTag().toString());

                System.out.println("In Onclick Methos Before");

                // The transaction goes on the back stack so Back returns to this list, and
                // commitAllowingStateLoss lets it run even after state is saved.
                FragmentTransaction ft = ((Activity)MainActivity.cContext).getFragmentManager().beginTransaction();
                ft.addToBackStack(null);
                HomeFragment homeFragment = new HomeFragment();
                ft.replace(R.id.content_frame, homeFragment);
                Bundle b = new Bundle();
                b.putString("iPosition", iPosition+"");
                homeFragment.setArguments(b);
                ft.commitAllowingStateLoss();

                System.out.println("In Onclick Methos after");}
        }
        return  false;
    }

}
