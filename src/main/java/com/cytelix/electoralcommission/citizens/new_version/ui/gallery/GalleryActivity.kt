/*
 * Shows the pictures of one gallery category. The category arrives as JSON in the
 * "gallery_category" extra, and its id is posted to get_gallery.php while a progress bar is
 * visible. The reply is decoded into Gallery records and handed to the adapter. Both the success
 * and the error callbacks hide the progress bar, and errors also show a no-connection toast.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.gallery

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class GalleryActivity : AppCompatActivity() {

    private lateinit var adapter: GalleryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)

        supportActionBar!!.title = "Gallery"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)

        intent.extras?.let { extras ->
            val category = Gson().fromJson(extras.getString("gallery_category", "{}"), GalleryCategory::class.java)
            downloadGallery(category)
        }

        // Starts empty; changeList fills it when the reply arrives.
        adapter = GalleryAdapter(this, listOf())
        findViewById<RecyclerView>(R.id.recycler_view_gallery).adapter = adapter
    }

    private fun downloadGallery(category: GalleryCategory) {
        // Stays visible for the whole request; each of the two callbacks hides it again.
        findViewById<ProgressBar>(R.id.gallery_progress_bar).visibility = View.VISIBLE
        AndroidNetworking.post("${API}get_gallery.php")
            .addBodyParameter("gallery_categories", category.id)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    Log.e(">>>", response)
                    findViewById<ProgressBar>(R.id.gallery_progress_bar).visibility = View.GONE
                    // Decoded with plain Gson.fromJson, so a body that isn't a JSON array of
                    // gallery entries raises a Gson exception inside this callback instead of
                    // reaching onError.
                    val list = Gson().fromJson<List<Gallery>>(response, object : TypeToken<List<Gallery>>() {}.type)
                    adapter.changeList(list)
                }

                override fun onError(anError: ANError) {
                    findViewById<ProgressBar>(R.id.gallery_progress_bar).visibility = View.GONE
                    Toast.makeText(this@GalleryActivity, getString(R.string.no_internet_connection_message), Toast.LENGTH_LONG).show()
                }

            })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes the screen; other items go only to the superclass.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
