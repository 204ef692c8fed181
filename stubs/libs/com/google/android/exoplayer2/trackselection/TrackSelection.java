// Stand-in for ExoPlayer 2.9-2.11 API (not served): track selection type and its factory.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
