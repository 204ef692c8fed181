/*
 * Shows one piece of content whose title, description, optional link and optional picture arrive
 * as string extras named title, description, link and picture. The link and picture views are
 * hidden unless their extra is non-empty. A shown link opens in a browser through an ACTION_VIEW
 * intent, and a shown picture is loaded by Picasso.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.explore

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytelix.electoralcommission.R
import com.squareup.picasso.Picasso

class ExploreTitleDescActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_explore_title_desc)
        supportActionBar!!.title = getString(R.string.content)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
        /**
         * get bundle from intent that populates title, description, link and picture
         */
        val bundle: Bundle? = intent.extras
        // With no extras, every view keeps the layout's defaults, including the visibility of the
        // link and picture.
        if (bundle != null) {
            findViewById<TextView>(R.id.content_title).text = bundle.getString("title")
            findViewById<TextView>(R.id.content_description).text = bundle.getString("description")
            // Computing the visibility also sets the link text and click listener before yielding
            // VISIBLE. For example, a link of "" yields GONE and attaches no listener.
            findViewById<TextView>(R.id.content_link).visibility =
                if (bundle.getString("link") != null && bundle.getString("link")!!.isNotEmpty()) {
                    findViewById<TextView>(R.id.content_link).text = bundle.getString("link")
                    findViewById<TextView>(R.id.content_link).setOnClickListener {
                        val browserIntent =
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(findViewById<TextView>(R.id.content_link).text.toString())
                            )
                        startActivity(browserIntent)
                    }
                    View.VISIBLE
                } else View.GONE
            findViewById<ImageView>(R.id.content_picture).visibility =
                if (bundle.getString("picture") != null && bundle.getString("picture")!!.isNotEmpty()) {
                    Picasso.get().load(bundle.getString("picture")).into(findViewById<ImageView>(R.id.content_picture))
                    View.VISIBLE
                } else View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
