/*
 * Keeps at most one MediaPlayer. play releases any current player before creating one for the raw
 * resource, and the player releases itself when its sound ends.
 */
package com.dorberel.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one raw sound at a time.
 */
public class AudioPlayer {

    private MediaPlayer mMediaPlayer;

    public void play(Context context, int rawResId) {
        // So a new play call cuts off the sound already playing.
        stop();
        // create returns null when the sound can't be prepared.
        mMediaPlayer = MediaPlayer.create(context, rawResId);
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    stop();
                }
            });
            mMediaPlayer.start();
        }
    }

    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
