// Stand-in for the YouTube Android Player API's YouTubePlayer and its listener types, which no
// registry serves. No video is played; RecordingPlayer records what it was asked to do.
package com.google.android.youtube.player;

public interface YouTubePlayer {

	void cueVideo(String videoId);

	void loadVideo(String videoId);

	void play();

	void release();

	void setPlayerStateChangeListener(PlayerStateChangeListener listener);

	void setPlaybackEventListener(PlaybackEventListener listener);

	void setOnFullscreenListener(OnFullscreenListener listener);

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	interface OnFullscreenListener {
		void onFullscreen(boolean fullscreen);
	}

	interface PlaybackEventListener {
		void onBuffering(boolean isBuffering);

		void onPaused();

		void onPlaying();

		void onSeekTo(int newPositionMillis);

		void onStopped();
	}

	interface PlayerStateChangeListener {
		void onAdStarted();

		void onError(ErrorReason reason);

		void onLoaded(String videoId);

		void onLoading();

		void onVideoEnded();

		void onVideoStarted();
	}

	enum ErrorReason {
		NETWORK_ERROR, UNKNOWN
	}

	/** The player that YouTubePlayerView hands out: it records the video asked for and whether it plays. */
	class RecordingPlayer implements YouTubePlayer {
		public String cuedVideo;
		public String loadedVideo;
		public boolean playing;
		public boolean released;

		public void cueVideo(String videoId) {
			cuedVideo = videoId;
		}

		public void loadVideo(String videoId) {
			loadedVideo = videoId;
		}

		public void play() {
			playing = true;
		}

		public void release() {
			released = true;
			playing = false;
		}

		public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
		}

		public void setPlaybackEventListener(PlaybackEventListener listener) {
		}

		public void setOnFullscreenListener(OnFullscreenListener listener) {
		}
	}
}
