// Stand-in for ExoPlayer 2.9-2.11 API (not served): bandwidth meter type.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
