/*
 * Shows the contestants for one election term and one members position. onCreate reads both from
 * the intent extras "category" and "position" as Gson JSON, binds an empty EcMembersAdapter to the
 * list and then calls downloadData. downloadData shows the progress bar and posts both ids to the
 * contestants endpoint. Its listener then hides the bar and either swaps the parsed members into
 * the adapter or shows a connection toast. Both fields must be filled before downloadData runs,
 * since the request reads their ids.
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
import com.cytelix.electoralcommission.citizens.new_version.ui.elections.home.EcElectionTerm
import com.cytelix.electoralcommission.citizens.new_version.ui.elections.position.EcElectionMembersPosition
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ElectionResultsActivity : AppCompatActivity() {

    /**
     * Filled from the "category" extra in onCreate; downloadData sends its id as election_term_id.
     */
    private var election_term: EcElectionTerm? = null
    private var position: EcElectionMembersPosition? = null
    /**
     * Set in onCreate before downloadData starts, so the response listener can hand its list to
     * changeList.
     */
    private lateinit var adapter: EcMembersAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_election_results)
        supportActionBar!!.title = getString(R.string.ec_members)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
        if (intent.extras != null) {
            val categoryAsJson = intent.extras!!.getString("category")
            election_term = Gson().fromJson(categoryAsJson, EcElectionTerm::class.java)
            val positionAsJson = intent.extras!!.getString("position")
            position = Gson().fromJson(positionAsJson, EcElectionMembersPosition::class.java)
        }

        // Starts with no rows, so the screen stays empty until a successful reply replaces the
        // list.
        adapter = EcMembersAdapter(this, emptyList())
        findViewById<RecyclerView>(R.id.recyclerViewEcElectionMembers).adapter = adapter

        downloadData()
    }

    private fun downloadData() {
        findViewById<ProgressBar>(R.id.progressBarEcElectionMembers).visibility = View.VISIBLE
        // Both ids go as form body parameters in one request, and the reply is read as a JSON
        // array of members.
        AndroidNetworking.post(API + "get_ec_election_contestants.php")
                .addBodyParameter("election_term_id", election_term!!.id)
                .addBodyParameter("ec_election_members_position_id", position!!.id)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String?) {
                        Log.e(">>>", response!!)
                        findViewById<ProgressBar>(R.id.progressBarEcElectionMembers).visibility = View.GONE
                        // The TypeToken keeps the List<EcMember> element type, which erasure would
                        // drop from a plain class literal, so Gson builds EcMember objects instead
                        // of maps.
                        val list = Gson().fromJson<List<EcMember>>(response, object : TypeToken<List<EcMember?>?>() {}.type)

                        adapter.changeList(list)
                    }

                    // Every request failure ends here, whatever its cause, and shows the same
                    // no-connection message.
                    override fun onError(anError: ANError) {
                        findViewById<ProgressBar>(R.id.progressBarEcElectionMembers).visibility = View.GONE
                        Toast.makeText(this@ElectionResultsActivity, getString(R.string.no_internet_connection_message), Toast.LENGTH_LONG).show()
                    }
                })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in onCreate just finishes this screen, returning to whatever
        // started it.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
