/*
 * Streams media from the address given in the "address" extra through ExoPlayerHelper, which is
 * created in onCreate and released through killPlayer in onDestroy.
 */
package com.cytelix.electoralcommission.citizens.voterinformation.voter_education_videos

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.cytelix.electoralcommission.R
import com.google.android.exoplayer2.ui.PlayerView

class LiveVideoPlayerActivity : AppCompatActivity() {

    private lateinit var playerHelper: ExoPlayerHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_video_player)
        supportActionBar?.title = "Watch Now"

        //play server media variables
        playerHelper = ExoPlayerHelper(findViewById<PlayerView>(R.id.playerView), { }, { })
        // The !! throws if the activity starts with no extras at all; a missing "address" key
        // gives an empty string.
        playerHelper.initializePlayer(intent.extras!!.getString("address", ""))
    }

    override fun onDestroy() {
        super.onDestroy()
        // playerHelper is always set in onCreate, so it is initialized here.
        playerHelper.killPlayer()
    }
}
