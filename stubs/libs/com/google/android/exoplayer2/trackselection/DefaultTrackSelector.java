// Stand-in for ExoPlayer 2.9-2.11 API (not served): track selector (selects nothing).
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }
}
