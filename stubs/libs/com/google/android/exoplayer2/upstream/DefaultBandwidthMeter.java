// Stand-in for ExoPlayer 2.9-2.11 API (not served): bandwidth meter (measures nothing).
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter {
}
