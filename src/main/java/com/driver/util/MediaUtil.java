/*
 * Plays one audio file at a time through a single shared MediaPlayer. play always stops and
 * releases the previous player first. The one listener hears onStop whenever a player is released,
 * whether playback ended, was stopped or failed to start.
 */
package com.driver.util;

import android.media.MediaPlayer;

import java.io.File;

/**
 * 语音播放：同一时间只放一段
 */
public class MediaUtil {

    private static final MediaUtil INSTANCE = new MediaUtil();

    private MediaPlayer player;
    private EventListener eventListener;

    public static MediaUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Stops what is playing, then plays the file; the listener hears onStop when it ends.
     */
    public void play(File file) {
        // This also fires onStop for the clip being replaced, before the new one starts.
        stop();
        try {
            player = new MediaPlayer();
            player.setDataSource(file.getAbsolutePath());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            // prepare is synchronous and blocks the calling thread until the file is ready.
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            try {
                // stop can throw IllegalStateException in a state that does not allow it, such as
                // after prepare failed; release still runs.
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
            if (eventListener != null)
                eventListener.onStop();
        }
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public interface EventListener {
        void onStop();
    }
}
