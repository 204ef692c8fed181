// Stand-in for ExoPlayer 2.9-2.11 API (not served): data source type and its factory.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
