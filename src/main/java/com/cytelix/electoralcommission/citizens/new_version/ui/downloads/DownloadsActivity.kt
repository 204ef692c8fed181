/*
 * Shows the files in one download category. The category arrives as JSON in the
 * "downloads_category" extra, written by DownloadsCategoriesAdapter, and is parsed back with Gson.
 * Its id is posted to get_downloads.php, and the JSON list that comes back replaces the adapter's
 * initially empty list. The progress bar is shown for the request and hidden on both success and
 * error; an error also shows a no-connection toast. The Up arrow finishes the activity.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.downloads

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

class DownloadsActivity : AppCompatActivity() {
    /**
     * Created empty in onCreate and refilled through changeList when the response arrives.
     */
    private lateinit var adapter: DownloadsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_downloads)

        // The !! throws if the activity's theme provides no action bar.
        supportActionBar!!.title = getString(R.string.download)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)


        // An empty list gives the RecyclerView an adapter before any data has loaded.
        adapter = DownloadsAdapter(this, listOf())
        findViewById<RecyclerView>(R.id.recycler_view_downloads).adapter = adapter

        val bundle = intent.extras
        // Without extras no request is made and the list stays empty.
        if (bundle != null) {
            downloadData(
                Gson().fromJson(
                    bundle.getString("downloads_category", "{}"),
                    DownloadsCategories::class.java
                )
            )
        }
    }

    private fun downloadData(category: DownloadsCategories?) {
        findViewById<ProgressBar>(R.id.downloads_progress_bar).visibility = View.VISIBLE
        // The category's id is the only body parameter. The !! requires the parsed category to be
        // non-null.
        AndroidNetworking.post(API + "get_downloads.php")
            .addBodyParameter("downloads_category_id", category!!.id).build().getAsString(
                object : StringRequestListener {
                    override fun onResponse(response: String?) {
                        Log.e(">>>", response!!)
                        findViewById<ProgressBar>(R.id.downloads_progress_bar).visibility =
                            View.GONE
                        // TypeToken preserves the generic element type, which erasure would
                        // otherwise lose, so Gson builds Downloads objects rather than generic
                        // maps.
                        val list =
                            Gson().fromJson<List<Downloads>>(
                                response,
                                object : TypeToken<List<Downloads?>?>() {}.type
                            )
                        adapter.changeList(list)
                    }

                    // On error the current list is left unchanged.
                    override fun onError(anError: ANError?) {
                        findViewById<ProgressBar>(R.id.downloads_progress_bar).visibility =
                            View.GONE
                        Toast.makeText(
                            this@DownloadsActivity,
                            getString(R.string.no_internet_connection_message),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        // Runs after finish() as well, so the superclass still sees every item.
        return super.onOptionsItemSelected(item)
    }
}
