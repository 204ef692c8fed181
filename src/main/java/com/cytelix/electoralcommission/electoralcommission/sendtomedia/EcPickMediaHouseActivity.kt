/*
 * Lets the user choose a media house from a list fetched from the server. onCreate sets up the
 * action bar with an Up arrow, attaches an EcPickMediaHouseAdapter, then posts to
 * get_media_houses.php under API. A parsed reply replaces the adapter's list in one step. Network
 * errors and unparsable bodies end in the same long toast with the no-connection message. The
 * choice itself, setting the result and finishing, happens in the adapter's row click, so this
 * activity only loads data and handles Up.
 */
package com.cytelix.electoralcommission.electoralcommission.sendtomedia

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.cytelix.electoralcommission.mediapersonals.ui.MediaHouse
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytelix.electoralcommission.util.fromJsonOrNull

class EcPickMediaHouseActivity : AppCompatActivity() {

    /**
     * lateinit: onCreate assigns it before the download starts, so the response listener can rely
     * on it.
     */
    private lateinit var adapter: EcPickMediaHouseAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ec_pick_media_house)

        // The !! calls throw if the activity's theme provides no action bar.
        supportActionBar!!.title = getString(R.string.pick_media_house)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)

        adapter = EcPickMediaHouseAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // The request starts only after the adapter is attached, so the reply fills a list already
        // on screen; each onCreate posts a fresh request.
        downloadMediaHouses()
    }

    private fun downloadMediaHouses() {
        AndroidNetworking.post("${API}get_media_houses.php")
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    // Writes the whole raw reply to the log at error level under the tag ">>>".
                    Log.e(">>>", response)
                    // TypeToken keeps the element type that erasure would drop; any body but a
                    // JSON array of media houses is shown as a failure.
                    val list: MutableList<MediaHouse> = Gson().fromJsonOrNull<MutableList<MediaHouse>>(response, object : TypeToken<List<MediaHouse>>() {}.type) ?: return onError(ANError(response))
                    adapter.changeList(list)
                }

                override fun onError(anError: ANError) {
                    Toast.makeText(this@EcPickMediaHouseActivity, getString(R.string.no_internet_connection_message), Toast.LENGTH_LONG).show()
                }

            })

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up closes the activity without setting a result, and the call still falls through to
        // super either way.
        if (item.itemId == android.R.id.home)
            finish()
        return super.onOptionsItemSelected(item)
    }
}
