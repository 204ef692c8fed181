/*
 * Displays one candidate's profile from a Candidate passed as JSON in the launching intent.
 * onCreate builds a dark-toolbar custom tab intent and parses the candidate. It then fills the
 * picture, the text fields and an expandable bio, and binds social buttons that open pages in that
 * custom tab. The click listeners read the parsed candidate, so it must be set before they can
 * fire.
 */
package com.cytelix.electoralcommission.citizens.contestants

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent

import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.CANDIDATES_PICTURE
import com.devs.readmoreoption.ReadMoreOption
import com.google.gson.Gson
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_contestant_preview.*

class ContestantPreviewActivity : AppCompatActivity() {

    private lateinit var candidate: Candidate
    private lateinit var builder: CustomTabsIntent.Builder
    private lateinit var customTabsIntent: CustomTabsIntent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contestant_preview)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = getString(R.string.contestants)

        // Built once in onCreate and reused by all three social buttons.
        builder = CustomTabsIntent.Builder()
        builder.setToolbarColor(Color.parseColor ("#212121"));
        customTabsIntent = builder.build()
        val gson = Gson()
        // Requires the intent to carry extras with a "candidate" string holding a Candidate's
        // JSON; with no extras, the !! throws.
        candidate =
            gson.fromJson(intent.extras!!.getString("candidate", ""), Candidate::class.java)

        // The picture field is appended to the CANDIDATES_PICTURE base to form the image URL,
        // which Picasso loads asynchronously.
        Picasso.get().load(CANDIDATES_PICTURE + candidate.picture)
            .into(candidate_picture)
        candidate_name.text = candidate.name
        candidate_group_name.text = candidate.contestant_group.name

        // The bio is collapsed to eight lines, with a Read more link that expands it and a Show
        // less link that collapses it again.
        ReadMoreOption.Builder(this)
            .textLength(8, ReadMoreOption.TYPE_LINE)
            .moreLabel("Read more")
            .lessLabel("Show less")
            .moreLabelColor(Color.RED)
            .lessLabelColor(Color.BLUE)
            .labelUnderLine(true)
            .expandAnimation(true)
            .build()
            .addReadMoreTo(bio, candidate.bio)

        dob.text = candidate.dob
        phone_number.text = candidate.phone_number
        political_party.text = candidate.political_party.name
        // Group id "1" hides the district row and never reads candidate.district; any other id,
        // such as "2", shows the row with the district name.
        district_container.visibility = if(candidate.contestants_group_id != "1") View.VISIBLE else View.GONE
        if(candidate.contestants_group_id != "1")
            district_title.text = candidate.district.name

        twitter_btn.setOnClickListener {
            customTabsIntent.launchUrl(this, Uri.parse("https://twitter.com/" + candidate.name))
        }

        facebook_btn.setOnClickListener {
            customTabsIntent.launchUrl(this, Uri.parse("https://www.facebook.com/" + candidate.name))
        }

        youtube_btn.setOnClickListener {
            customTabsIntent.launchUrl(this, Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
