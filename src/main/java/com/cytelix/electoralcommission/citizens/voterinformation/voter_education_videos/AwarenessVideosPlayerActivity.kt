/*
 * Plays one YouTube video whose id arrives in the "video_id" extra, as sent by the adapter's row
 * click. The player view is registered with the activity lifecycle, and the video loads only after
 * the player reports it is ready. The up arrow closes the screen.
 */
package com.cytelix.electoralcommission.citizens.voterinformation.voter_education_videos

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import com.cytelix.electoralcommission.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

class AwarenessVideosPlayerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_awareness_videos_player)
        supportActionBar?.setTitle("")
        supportActionBar?.subtitle = "Awareness Video Preview"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The "subtitle" extra is not read here, so the action bar keeps the fixed subtitle set
        // above.
        val videoId: String? = intent.extras?.getString("video_id")

        // The player view is added as a lifecycle observer, so it receives this activity's
        // lifecycle events.
        lifecycle.addObserver(findViewById<YouTubePlayerView>(R.id.youTubePlayerView))
        findViewById<YouTubePlayerView>(R.id.youTubePlayerView).addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                // The !! throws NullPointerException if the extra was missing, and playback starts
                // at 0 seconds.
                youTubePlayer.loadVideo(videoId!!, 0f)
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // This id belongs to the up arrow enabled in onCreate.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

}
