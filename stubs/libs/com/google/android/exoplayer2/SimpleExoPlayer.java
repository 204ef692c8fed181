// Stand-in for ExoPlayer 2.9-2.11 API (not served): plays the source's Uri with android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleExoPlayer implements Player {
    private final Context context;
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private boolean playWhenReady;
    private boolean prepared;

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            applyDisplay();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mediaPlayer != null) mediaPlayer.setDisplay(null);
        }
    };

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(MediaSource mediaSource) {
        // Each prepare frees the previous MediaPlayer and builds a new one, so this player stays
        // usable after release; ExoPlayer must not be used once released.
        release();
        MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(p -> {
            prepared = true;
            if (playWhenReady) p.start();
            if (surfaceView != null) surfaceView.requestLayout();
            // Reports STATE_READY straight away, where ExoPlayer first reports STATE_BUFFERING;
            // also unlike ExoPlayer, setPlayWhenReady below notifies no listener.
            for (Player.EventListener l : new ArrayList<>(listeners)) l.onPlayerStateChanged(playWhenReady, STATE_READY);
        });
        mp.setOnCompletionListener(p -> {
            for (Player.EventListener l : new ArrayList<>(listeners)) l.onPlayerStateChanged(playWhenReady, STATE_ENDED);
        });
        mp.setOnErrorListener((p, what, extra) -> {
            error(new Exception("MediaPlayer error " + what + "/" + extra));
            return true;
        });
        mp.setOnVideoSizeChangedListener((p, w, h) -> {
            if (surfaceView != null) surfaceView.requestLayout();
        });
        try {
            ExtractorMediaSource source = (ExtractorMediaSource) mediaSource;
            Map<String, String> headers = new HashMap<>();
            if (source.getDataSourceFactory() instanceof DefaultDataSourceFactory) {
                headers.put("User-Agent", ((DefaultDataSourceFactory) source.getDataSourceFactory()).getUserAgent());
            }
            mp.setDataSource(context, source.getUri(), headers);
            applyDisplay();
            mp.prepareAsync();
        } catch (Exception e) {
            error(e);
        }
    }

    /**
     * The reported state stays as it was, whereas ExoPlayer moves to STATE_IDLE after an error.
     */
    private void error(Exception e) {
        Log.e("SimpleExoPlayer", "playback failed", e);
        for (Player.EventListener l : new ArrayList<>(listeners)) l.onPlayerError(e);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (mediaPlayer == null || !prepared) return;
        if (playWhenReady) {
            mediaPlayer.start();
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /** Renders to the view's surface while it exists; null detaches. */
    public void setVideoSurfaceView(SurfaceView view) {
        if (surfaceView != null) surfaceView.getHolder().removeCallback(surfaceCallback);
        surfaceView = view;
        if (view != null) view.getHolder().addCallback(surfaceCallback);
        applyDisplay();
    }

    private void applyDisplay() {
        if (mediaPlayer == null) return;
        SurfaceHolder holder = surfaceView == null ? null : surfaceView.getHolder();
        mediaPlayer.setDisplay(holder != null && holder.getSurface() != null && holder.getSurface().isValid() ? holder : null);
    }

    public int getVideoWidth() {
        return prepared ? mediaPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return prepared ? mediaPlayer.getVideoHeight() : 0;
    }

    /** Frees the MediaPlayer; later calls do nothing. */
    public void release() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
