/*
 * Lets a page's video go full screen: onShowCustomView puts the view the WebView hands over into
 * videoLayout, makes the rest of the screen invisible and keeps the callback; onHideCustomView
 * takes the view out, shows the rest again and tells the WebView through that callback. An
 * optional listener hears of each switch.
 */
package com.priterex.sai_baba;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Moves a page's full-screen video into the video layout and hides the rest, and back again.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

	public interface ToggledFullscreenCallback {
		void toggledFullscreen(boolean fullscreen);
	}

	private View nonVideoLayout;
	private ViewGroup videoLayout;
	private View loadingView;
	private View videoView;
	/**
	 * Kept from onShowCustomView so onHideCustomView can tell the WebView the view is gone.
	 */
	private CustomViewCallback videoViewCallback;
	private ToggledFullscreenCallback toggledFullscreenCallback;

	public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView,
			VideoEnabledWebView webView) {
		this.nonVideoLayout = nonVideoLayout;
		this.videoLayout = videoLayout;
		this.loadingView = loadingView;
	}

	public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
		toggledFullscreenCallback = callback;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		videoView = view;
		videoViewCallback = callback;
		nonVideoLayout.setVisibility(View.INVISIBLE);
		videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		videoLayout.setVisibility(View.VISIBLE);
		if (toggledFullscreenCallback != null)
			toggledFullscreenCallback.toggledFullscreen(true);
	}

	@Override
	public void onHideCustomView() {
		// A hide with no view shown does nothing, so the callback is not used before it is set.
		if (videoView == null)
			return;
		videoLayout.setVisibility(View.INVISIBLE);
		videoLayout.removeView(videoView);
		nonVideoLayout.setVisibility(View.VISIBLE);
		videoViewCallback.onCustomViewHidden();
		// Clearing it makes a second hide return early.
		videoView = null;
		if (toggledFullscreenCallback != null)
			toggledFullscreenCallback.toggledFullscreen(false);
	}

	@Override
	public View getVideoLoadingProgressView() {
		// Shown each time the WebView asks for it; this class never hides it again.
		loadingView.setVisibility(View.VISIBLE);
		return loadingView;
	}
}
