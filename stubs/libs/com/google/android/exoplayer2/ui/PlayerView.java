// Stand-in for ExoPlayer 2.9-2.11 API (not served): a FrameLayout whose SurfaceView shows the player's video.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerView extends FrameLayout {
    private final SurfaceView surfaceView;
    private SimpleExoPlayer player;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * No playback controls are added and attributes are ignored, whereas ExoPlayer's PlayerView
     * shows a controller by default and reads options such as the resize mode from attributes.
     */
    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int vw = player == null ? 0 : player.getVideoWidth(), vh = player == null ? 0 : player.getVideoHeight();
                int w = getMeasuredWidth(), h = getMeasuredHeight();
                if (vw <= 0 || vh <= 0 || w <= 0 || h <= 0) return;
                // Fit the video's aspect ratio inside the view.
                if ((long) vw * h > (long) vh * w) {
                    h = (int) ((long) w * vh / vw);
                } else {
                    w = (int) ((long) h * vw / vh);
                }
                setMeasuredDimension(w, h);
            }
        };
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void setPlayer(SimpleExoPlayer player) {
        if (this.player == player) return;
        if (this.player != null) this.player.setVideoSurfaceView(null);
        this.player = player;
        if (player != null) player.setVideoSurfaceView(surfaceView);
    }
}
