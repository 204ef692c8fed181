/*
 * Shows one poster full-size in a zoomable view. onCreate rebuilds the poster from the JSON extra
 * written by the adapter. Picasso loads its path into a Target that hands the bitmap to a
 * SubsamplingScaleImageView. The progress bar is hidden whether the load succeeds or fails, and
 * the Up arrow closes the screen.
 */
package com.cytelix.electoralcommission.citizens.voterinformation.ui.main.awarenessposters

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import com.cytelix.electoralcommission.R
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class AwarenessPostersPreviewActivity : AppCompatActivity() {
    // Picasso holds a Target only weakly, so this keeps it until the load ends.
    private var target: Target? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_awareness_posters_preview)
        supportActionBar?.title = "Preview"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The key "awareness_poster" must match the one used by the adapter's click handler.
        val awareness = Gson().fromJson(
            intent.extras?.getString("awareness_poster"),
            AwarenessPosters::class.java
        )
        // With a null path no load starts, and nothing hides the progress bar.
        awareness.path?.let {
            // also() stores the Target in the field before Picasso receives it, keeping it
            // strongly reachable.
            Picasso.get().load(it).into(object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    findViewById<ProgressBar>(R.id.mProgressBar).visibility = View.GONE
                    // The bitmap is nullable here, so a null result leaves the view empty.
                    if (bitmap != null)
                        // ImageSource.bitmap lets the view pan and zoom an already decoded bitmap.
                        findViewById<SubsamplingScaleImageView>(R.id.imgView).setImage(ImageSource.bitmap(bitmap))
                }

                override fun onBitmapFailed(
                    e: Exception?,
                    errorDrawable: Drawable?
                ) {
                    // A failed load only hides the bar; no error image or message is shown.
                    findViewById<ProgressBar>(R.id.mProgressBar).visibility = View.GONE
                }

                // No placeholder is shown while the load is pending.
                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                }

            }.also { target = it })
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the home (Up) item finishes the activity; super still runs for every item.
        if (item.itemId == android.R.id.home)
            finish()
        return super.onOptionsItemSelected(item)
    }
}
