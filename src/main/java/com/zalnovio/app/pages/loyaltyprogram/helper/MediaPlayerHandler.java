/*
 * Plays one raw sound resource at a time through a single shared MediaPlayer.
 */
package com.zalnovio.app.pages.loyaltyprogram.helper;

import android.content.Context;
import android.media.MediaPlayer;

public class MediaPlayerHandler {
	private static final MediaPlayerHandler sInstance = new MediaPlayerHandler();
	private MediaPlayer mMediaPlayer;

	public static MediaPlayerHandler getInstance() {
		return sInstance;
	}

	public void playSound(Context context, int rawResId) {
		if (mMediaPlayer != null) {
			// Frees the earlier player first, which also cuts off a sound still playing.
			mMediaPlayer.release();
		}
		mMediaPlayer = MediaPlayer.create(context, rawResId);
		mMediaPlayer.start();
	}
}
