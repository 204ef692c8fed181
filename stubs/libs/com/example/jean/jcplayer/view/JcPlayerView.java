// Stand-in for JcPlayer (not served): a play/pause button and a title streaming the playlist's first item.
package com.example.jean.jcplayer.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.example.jean.jcplayer.model.JcAudio;
import java.util.ArrayList;
import java.util.List;

public class JcPlayerView extends LinearLayout {
    private final Button playButton;
    private final TextView titleView;
    private List<JcAudio> playlist = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playing;

    public JcPlayerView(Context context) {
        this(context, null);
    }

    public JcPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JcPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        playButton = new Button(context);
        playButton.setText("Play");
        playButton.setEnabled(false);
        playButton.setOnClickListener(v -> toggle());
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, 0, pad, 0);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void initAnonPlaylist(List<JcAudio> playlist) {
        releasePlayer();
        this.playlist = playlist == null ? new ArrayList<JcAudio>() : playlist;
        titleView.setText(this.playlist.isEmpty() ? "" : this.playlist.get(0).getTitle());
        playButton.setEnabled(!this.playlist.isEmpty());
    }

    public List<JcAudio> getMyPlaylist() {
        return playlist;
    }

    private void toggle() {
        if (playing) {
            playing = false;
            if (prepared) mediaPlayer.pause();
        } else {
            playing = true;
            if (mediaPlayer == null) {
                startPlayer();
            } else if (prepared) {
                mediaPlayer.start();
            }
        }
        playButton.setText(playing ? "Pause" : "Play");
    }

    private void startPlayer() {
        MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(p -> {
            prepared = true;
            if (playing) p.start();
        });
        mp.setOnCompletionListener(p -> {
            playing = false;
            playButton.setText("Play");
        });
        mp.setOnErrorListener((p, what, extra) -> {
            Log.e("JcPlayerView", "MediaPlayer error " + what + "/" + extra);
            releasePlayer();
            return true;
        });
        try {
            // Only the playlist's first item is ever loaded here, while the library's player view
            // also steps to the next or previous item of the playlist.
            mp.setDataSource(playlist.get(0).getPath());
            mp.prepareAsync();
        } catch (Exception e) {
            Log.e("JcPlayerView", "cannot play " + playlist.get(0).getPath(), e);
            releasePlayer();
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        playing = false;
        playButton.setText("Play");
    }

    /** Stops and frees the player; like the library's, the view going away does not. */
    public void kill() {
        releasePlayer();
    }
}
