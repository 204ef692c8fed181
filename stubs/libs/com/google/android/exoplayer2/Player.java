// Stand-in for ExoPlayer 2.9-2.11 API (not served): player states and the event listener.
package com.google.android.exoplayer2;

public interface Player {
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface EventListener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlayerError(Exception error) {
        }
    }
}
