/*
 * Builds an ExoPlayer for one URL and shows it in the given PlayerView. initializePlayer creates
 * the player with adaptive track selection and attaches it to the view. It registers a listener
 * that turns the ready state into onReady and any player error into onError. It then prepares an
 * extractor source for the URL and starts playback. killPlayer releases the player and does
 * nothing until initializePlayer has run.
 */
package com.cytelix.electoralcommission.citizens.voterinformation.voter_education_videos

import android.net.Uri
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

/**
 * Plays a URL in the given PlayerView, built as in PreviewVideoActivity; onReady runs when playback
 * is ready, onError when it fails.
 */
class ExoPlayerHelper(private val playerView: PlayerView, private val onReady: () -> Unit, private val onError: () -> Unit) {

    private var player: SimpleExoPlayer? = null

    fun initializePlayer(url: String) {
        val trackSelector = DefaultTrackSelector(AdaptiveTrackSelection.Factory(DefaultBandwidthMeter()))
        val player = ExoPlayerFactory.newSimpleInstance(playerView.context, trackSelector)
        this.player = player
        playerView.player = player
        player.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // The listener fires on every state change, and the player can return to
                // STATE_READY after buffering, so onReady may run more than once for one URL.
                if (playbackState == Player.STATE_READY) onReady()
            }

            override fun onPlayerError(error: Exception) {
                onError()
            }
        })
        // The second argument is the user agent string sent with HTTP requests for the media.
        val dataSourceFactory = DefaultDataSourceFactory(playerView.context, "exoplayer-codelab")
        player.prepare(ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url)))
        // Playback starts on its own as soon as enough data is buffered.
        player.playWhenReady = true
    }

    fun killPlayer() {
        player?.release()
    }
}
