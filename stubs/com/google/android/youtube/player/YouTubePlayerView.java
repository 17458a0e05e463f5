// Stand-in for the YouTube player library's view (not served by any registry). No video is played:
// initialize hands the listener a player once the main thread is free, as the library does, and
// the view shows the id or URL last cued.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {
	private final Player player = new Player();

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		// The key is ignored and initialization always succeeds, while the library checks the key
		// and can report a failure.
		post(new Runnable() {
			@Override
			public void run() {
				listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
			}
		});
	}

	private class Player implements YouTubePlayer {
		boolean playing, fullscreen;
		int flags;
		YouTubePlayer.OnFullscreenListener fullscreenListener;

		@Override
		public void cueVideo(String video) {
			setText(video);
		}

		@Override
		public void cuePlaylist(String playlist) {
			setText(playlist);
		}

		@Override
		public void play() {
			playing = true;
		}

		@Override
		public void pause() {
			playing = false;
		}

		@Override
		public void setFullscreen(boolean fullscreen) {
			this.fullscreen = fullscreen;
			if (fullscreenListener != null) {
				fullscreenListener.onFullscreen(fullscreen);
			}
		}

		@Override
		public void setOnFullscreenListener(YouTubePlayer.OnFullscreenListener listener) {
			fullscreenListener = listener;
		}

		@Override
		public int getFullscreenControlFlags() {
			return flags;
		}

		@Override
		public void setFullscreenControlFlags(int flags) {
			this.flags = flags;
		}
	}
}
