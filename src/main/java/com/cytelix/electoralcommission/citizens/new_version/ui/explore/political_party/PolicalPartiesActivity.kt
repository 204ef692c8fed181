/*
 * Runs the political parties screen: after setting up the action bar, it attaches a
 * PoliticalPartyAdapter to the recycler view and requests the party list from the server once, in
 * onCreate. The response is parsed with Gson into PoliticalParty items and passed to the adapter,
 * which redraws its rows. Any failure, whether from the request or from parsing, only shows a long
 * toast and leaves the list as it was.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.explore.political_party

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.citizens.contestants.PoliticalParty
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_polical_parties.*
import com.cytelix.electoralcommission.util.fromJsonOrNull

class PolicalPartiesActivity : AppCompatActivity() {

    private lateinit var adapter: PoliticalPartyAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_polical_parties)

        // The !! calls throw if the theme gives this activity no action bar.
        supportActionBar!!.title = getString(R.string.political_parties)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)


        adapter = PoliticalPartyAdapter(this)
        recycler_view_political_party.adapter = adapter

        downloadData()
    }

    /**
     * Sends an empty POST to get_political_party.php under API. The callback fires after the
     * reply, so the adapter must already be set.
     */
    private fun downloadData() {
        AndroidNetworking.post("${API}get_political_party.php").build().getAsString(object :
            StringRequestListener {
            override fun onResponse(response: String?) {

                Log.e(">>>", response!!)
                // Gson returns an ArrayList for the List type, so assigning it to MutableList
                // works. A body that isn't a JSON array of parties is handled as a failed load.
                val list: MutableList<PoliticalParty> = Gson().fromJsonOrNull<MutableList<PoliticalParty>>(response,
                    object : TypeToken<List<PoliticalParty?>?>(){}.type) ?: return onError(ANError(response))

                adapter.changeList(list)
            }

            override fun onError(anError: ANError?) {
                Toast.makeText(this@PolicalPartiesActivity,getString(R.string.no_internet_connection_message),Toast.LENGTH_LONG).show()
            }

        })
    }

    /**
     * finish closes the screen on the home arrow, and the call still falls through to the
     * superclass, whose result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
