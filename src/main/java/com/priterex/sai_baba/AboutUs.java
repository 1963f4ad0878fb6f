/*
 * Shows the About Us HTML held in Constants.settingAboutUs in a WebView under a custom title bar.
 * The back key, the title-bar icon and the home menu item all start SplashActivity and finish this
 * screen instead of returning to the previous one. Pause and resume switch the shared
 * Constants.bAppPause flag.
 */
package com.priterex.sai_baba;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AboutUs extends Activity {
    RelativeLayout rl_satic_text;
    String strInfo;
    String strResponce;
    WebView txt_setting_static;

    WebView tv;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws; the
        // custom title layout can only be set after the content view.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.about_us);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar_title);
        TextView title = (TextView) findViewById(R.id.title);
        ImageView back = (ImageView) findViewById(R.id.homeicon);
        ImageView mGlobalOptBtn = (ImageView)findViewById(R.id.options_btn);
        mGlobalOptBtn.setVisibility(View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        title.setText(Constants.appName);
        Constants.bAppPause = false;
        txt_setting_static = (WebView) findViewById(R.id.txt_setting_static);
        // txt_setting_static must be assigned before this call, or showInfo throws a
        // NullPointerException.
        showInfo();
        mContext = SplashActivity.context;
    }

    @Override
    public void onBackPressed() {
        // Uses a zero-duration transition, so there is no animation when switching screens.
        Intent mi = new Intent(AboutUs.this, SplashActivity.class);
        startActivity(mi);
        overridePendingTransition(0, 0);
        finish();
    }

    public void showInfo(){
        // With this base URL, relative image paths in the HTML resolve to the app's drawable
        // resources.
        txt_setting_static.loadDataWithBaseURL("file:///android_res/drawable/", Constants.settingAboutUs, "text/html","UTF-8",null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unlike onBackPressed, this does not override the transition, so the default animation
        // plays.
        if(item.getItemId() == android.R.id.home){
            Intent mi = new Intent(AboutUs.this,SplashActivity.class);
            startActivity(mi);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Set to true only while paused; onResume and onCreate set it back to false.
        Constants.bAppPause = true;
    }


    @Override
    public void onResume() {
        super.onResume();
        Constants.bAppPause = false;
    }



}
