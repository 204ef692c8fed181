/*
 * Shows the voter information home screen: a back arrow that closes the screen, a tabbed pager
 * whose pages come from SectionsPagerAdapter, and a floating button that opens the awareness
 * videos screen. The adapter supplies two pages, "Other Application" and "Awareness". The tabs
 * only follow the pager once both are wired together in onCreate.
 */
package com.cytelix.electoralcommission.citizens.voterinformation

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.citizens.voterinformation.ui.main.SectionsPagerAdapter
import com.cytelix.electoralcommission.citizens.voterinformation.voter_education_videos.VoterAwarenessVideosActivity
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.tabs.TabLayout

class VoterInformationHomeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voter_information_home)

        // id_back_button
        findViewById<ImageView>(R.id.id_back_button).setOnClickListener { finish() }

        // The adapter uses supportFragmentManager, so the pages are fragments owned by this
        // activity.
        val sectionsPagerAdapter =
            SectionsPagerAdapter(this, supportFragmentManager)
        val viewPager: ViewPager = findViewById(R.id.view_pager)
        viewPager.adapter = sectionsPagerAdapter
        val tabs: TabLayout = findViewById(R.id.tabs)
        // setupWithViewPager makes one tab per adapter page, titled by getPageTitle, and keeps tab
        // taps and swipes in step. So the adapter is set on the pager first.
        tabs.setupWithViewPager(viewPager)

        val floatingActionButton: ExtendedFloatingActionButton =
            findViewById(R.id.btn_awareness_videos)
        // The click's view argument is unused, and each tap starts a new
        // VoterAwarenessVideosActivity.
        floatingActionButton.setOnClickListener { view ->
            startActivity(Intent(this, VoterAwarenessVideosActivity::class.java))
        }
    }
}
