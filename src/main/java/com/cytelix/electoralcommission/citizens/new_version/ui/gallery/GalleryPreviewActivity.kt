/*
 * Shows one gallery picture in a zoomable view, with its description below it. onCreate rebuilds
 * the Gallery from the JSON extra "gallery" and sets the description at once. It then asks Picasso
 * to load the picture into the field target. The target's callbacks run later: on success the
 * bitmap goes to the SubsamplingScaleImageView, and on failure a toast is shown. The progress bar
 * is hidden in both cases.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.gallery

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.GALLERY_PICTURE
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

/**
 * One gallery picture full size (zoomable) with its description; the picture arrives as JSON in "gallery".
 */
class GalleryPreviewActivity : AppCompatActivity() {

    // Kept in a field: Picasso holds targets only weakly
    private val target = object : Target {
        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
            findViewById<ProgressBar>(R.id.mProgressBar).visibility = View.GONE
            // ImageSource.bitmap wraps the decoded bitmap so the view can pan and zoom over it.
            findViewById<SubsamplingScaleImageView>(R.id.imgView).setImage(ImageSource.bitmap(bitmap))
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            findViewById<ProgressBar>(R.id.mProgressBar).visibility = View.GONE
            Toast.makeText(this@GalleryPreviewActivity, R.string.picture_failed_to_load, Toast.LENGTH_SHORT).show()
        }

        // No placeholder is set here; the layout's progress bar stays visible until one of the
        // callbacks above hides it.
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery_preview)

        supportActionBar!!.title = "Gallery"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)

        // The caller must put the Gallery as Gson JSON under "gallery"; the description and the
        // picture name both come from it.
        val gallery = Gson().fromJson(intent.getStringExtra("gallery"), Gallery::class.java)
        findViewById<TextView>(R.id.gallery_description).text = gallery.description
        // The URL is the GALLERY_PICTURE prefix joined with the stored picture name. into(target)
        // returns at once and the result arrives through the target's callbacks.
        Picasso.get().load(GALLERY_PICTURE + gallery.picture).into(target)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }
}
