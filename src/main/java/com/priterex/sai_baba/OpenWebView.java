/*
 * Screen that shows a page given by the MENUURL and MENUNAME extras in a WebView under a custom
 * title bar. The external-link button opens the same URL in another app, and the home icon
 * finishes the screen.
 */
package com.priterex.sai_baba;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class OpenWebView extends Activity {

	WebView webView;
	String url, title;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which is why the title layout is set only after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_open_web_view);

		webView = (WebView) findViewById(R.id.webview1);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar_title);
		TextView text = (TextView) findViewById(R.id.title);
		ImageView options = (ImageView) findViewById(R.id.options_btn);
		ImageView homebutton = (ImageView) findViewById(R.id.homeicon);
		options.setVisibility(View.GONE);

		ImageView externalbtn = (ImageView) findViewById(R.id.external_link);
		externalbtn.setVisibility(View.VISIBLE);

		if(getIntent() != null)
		{
			url = getIntent().getStringExtra("MENUURL");
			title = getIntent().getStringExtra("MENUNAME");

		}
		// A missing MENUNAME gives null here, which the TextView shows as empty.
		text.setText(title);
		externalbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (url != null){
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);
				}
			}
		});

		homebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		// With no URL the WebView stays blank and the external button does nothing.
		if (url != null)
			webView.loadUrl(url);

	}
}
