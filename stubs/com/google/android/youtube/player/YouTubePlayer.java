// Stand-in for the YouTube player library's player interface (not served by any registry), with the
// nested types by their full names and the player's members by the short names the app calls.
package com.google.android.youtube.player;

public interface YouTubePlayer {

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void a(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	/** The fullscreen listener. */
	interface a {
		void a(boolean fullscreen);
	}

	/** Cues a video by id or URL. */
	void a(String video);

	/** Cues a playlist. */
	void b(String playlist);

	/** Plays. */
	void b();

	/** Pauses. */
	void a();

	void a(boolean fullscreen);

	void a(a listener);

	/** The fullscreen control flags. */
	int c();

	void a(int flags);
}
