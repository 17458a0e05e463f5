package com.fintech.app.android.ui_mainui;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Base for player screens. A recoverable init error opens the resolver dialog with request code 1,
 * and returning with that code re-initializes the player.
 */
public abstract class YouTubeFailureRecoveryActivity extends
		YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult errorReason) {
		if (errorReason.isUserRecoverableError()) {
			// If the error is recoverable recover with the help of the
			// resolver.
			errorReason.getErrorDialog(this, 1).show();
		} else {
			// If we weren't able to initialize the player show an error
			// message.
			Toast.makeText(this,
					String.format("Playing error: %s", errorReason.toString()),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Retry initialization if user performed a recovery action
		if (requestCode == 1) {
			// Retries whatever resultCode the recovery returned.
			getPlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
		}
	}

	protected abstract YouTubePlayer.Provider getPlayerProvider();
}
