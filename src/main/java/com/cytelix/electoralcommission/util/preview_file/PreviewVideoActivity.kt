/*
 * Plays the video at the URL in the "video" extra with ExoPlayer and keeps the screen on while it
 * is shown. onCreate builds the player once and attaches it to player_view. onPause and onResume
 * only pause and resume playback, and the player is released on back press and in onDestroy.
 */
package com.cytelix.electoralcommission.util.preview_file

import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.cytelix.electoralcommission.R
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

import kotlinx.android.synthetic.main.activity_preview_video.*

class PreviewVideoActivity : AppCompatActivity() {

    private lateinit var player: SimpleExoPlayer
    private lateinit var video: String
    // These three are created in initializePlayer, each feeding the next, so they must not be read
    // before onCreate.
    lateinit var bandwidthMeter: BandwidthMeter
    lateinit var trackSelector: TrackSelector
    lateinit var videoTrackSelectionFactory: TrackSelection.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_video)
        supportActionBar!!.title = getString(R.string.preview)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
        // The flag holds only while this window is visible, so the screen can't sleep during
        // playback.
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        video = intent.extras!!.getString("video", "")
        initializePlayer(video)
    }

    // The meter feeds the adaptive factory, which feeds the selector the player is built with.
    // prepare starts loading, and playWhenReady begins playback once enough is buffered.
    private fun initializePlayer(video: String) {
        bandwidthMeter = DefaultBandwidthMeter()
        videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
        trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector)
        val uri = Uri.parse(video)
        val mediaSource = buildMediaSource(uri)
        player_view.player = player
        player.prepare(mediaSource)
        player.playWhenReady = true
    }

    private fun buildMediaSource(uri: Uri): MediaSource {
        // The string is the user agent sent with HTTP requests. The factory also reads local and
        // content URIs, and the extractor source detects the container format from the stream.
        val dataSourceFactory = DefaultDataSourceFactory(this, "exoplayer-codelab")
        return ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
    }

    // The player is kept while the screen is away, so the video goes on from where it was.
    override fun onPause() {
        super.onPause()
        player.playWhenReady = false
    }

    override fun onBackPressed() {
        super.onBackPressed()
        player.release()
    }

    // onResume also runs right after onCreate, which sets playWhenReady to true a second time.
    override fun onResume() {
        super.onResume()
        player.playWhenReady = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home){
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
