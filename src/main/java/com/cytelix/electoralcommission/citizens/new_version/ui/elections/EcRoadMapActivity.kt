/*
 * Loads the road map list from the server and shows it through RoadMapAdapter. onCreate sets the
 * layout, sets the action bar title and back arrow, attaches the adapter and only then calls
 * downloadData, because the response callback hands the parsed list to that adapter. downloadData
 * shows a progress bar, posts to the road map endpoint and hides the bar on either outcome. A
 * network error or unparseable body shows a long no-connection toast, and the home arrow closes
 * the screen.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.elections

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
import com.cytelix.electoralcommission.util.fromJsonOrNull

class EcRoadMapActivity : AppCompatActivity() {

    private lateinit var adapter: RoadMapAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ec_road_map)
        // supportActionBar is null when the theme supplies no action bar, so these three calls
        // require a theme that has one.
        supportActionBar!!.title = getString(R.string.road_map_2021_elections_heading)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
        adapter = RoadMapAdapter()
        findViewById<RecyclerView>(R.id.recycler_view_road_map).adapter = adapter
        downloadData()
    }
    private fun downloadData() {
        findViewById<ProgressBar>(R.id.progressBarRoadMap).visibility = View.VISIBLE
        AndroidNetworking.post(API + "get_ec_road_map.php").build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {
                    Log.e(">>>", response!!)
                    findViewById<ProgressBar>(R.id.progressBarRoadMap).visibility = View.GONE
                    // As in the downloads screen, the TypeToken keeps the RoadMap element type for
                    // Gson.
                    val listType = object : com.google.gson.reflect.TypeToken<List<RoadMap?>?>() {}.type
                    // A response that is not a JSON array of RoadMap is handled as a failed load.
                    val roadMaps: MutableList<RoadMap> = com.google.gson.Gson().fromJsonOrNull<MutableList<RoadMap>>(response, listType) ?: return onError(ANError(response))
                        adapter.changeList(roadMaps)

                }

                // Also called from onResponse when parsing yields null, with the raw body wrapped
                // in an ANError; the argument itself is never read here.
                override fun onError(anError: ANError?) {
                    findViewById<ProgressBar>(R.id.progressBarRoadMap).visibility = View.GONE
                    Toast.makeText(
                        this@EcRoadMapActivity,
                        R.string.no_internet_connection_message,
                        Toast.LENGTH_LONG
                    ).show()
                }

            })

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the up arrow enabled in onCreate. Finishing the activity returns to
        // the previous screen, and super is still called so its result is returned.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
