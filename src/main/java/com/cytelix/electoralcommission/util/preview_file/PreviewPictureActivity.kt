/*
 * Shows one picture, loaded with Picasso from the URL in the "picture" extra, in the layout's
 * zoomable imageView. The progress bar shows while the load runs. A toast reports a failed load or
 * a missing bitmap, and the toolbar's up arrow closes the screen.
 */
package com.cytelix.electoralcommission.util.preview_file

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.cytelix.electoralcommission.R
import com.davemorrissey.labs.subscaleview.ImageSource
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import kotlinx.android.synthetic.main.activity_preview_picture.*

class PreviewPictureActivity : AppCompatActivity() {
    // Picasso holds a Target only weakly, so this keeps it until the load ends.
    private var target: Target? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_picture)
        // The action bar must come from the activity's theme, or the !! throws; the custom
        // drawable replaces the default up icon.
        supportActionBar!!.title = "Preview"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)

        // The intent must carry extras. Picasso runs these callbacks on the main thread, so they
        // can change the views directly.
        Picasso.get().load(intent.extras!!.getString("picture", "")).into(object: Target{
            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                progressBar.visibility = View.VISIBLE
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                progressBar.visibility = View.GONE
                Toast.makeText(this@PreviewPictureActivity, getString(R.string.picture_failed_to_load), Toast.LENGTH_SHORT).show()
            }

            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                progressBar.visibility = View.GONE
                // A null bitmap gets its own message, separate from the load-failed one.
                if (bitmap != null) {
                    imageView.setImage(ImageSource.bitmap(bitmap))
                }else{
                    Toast.makeText(this@PreviewPictureActivity, getString(R.string.picture_not_okay), Toast.LENGTH_SHORT).show()
                }
            }
        }.also { target = it })
    }

    // Up finishes the activity, but the item still goes to the superclass, and the superclass
    // result is returned.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home){
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
