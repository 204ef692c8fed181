// Stand-in for ExoPlayer 2.9-2.11 API (not served): a media source handed to SimpleExoPlayer.prepare.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
