/*
 * Shows the candidates that match a status passed in the launching intent, with the intent's title
 * as the action bar subtitle. onCreate attaches an empty adapter first and then calls
 * downloadData, which posts the status to the server and shows a progress bar until the reply
 * arrives. The reply string is parsed into a list of Candidate and handed to the adapter. A reply
 * that cannot be parsed goes down the same error path as a network failure.
 */
package com.cytelix.electoralcommission.citizens.contestants.filter

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import android.widget.Toast.LENGTH_LONG
import android.widget.Toast.LENGTH_SHORT
import androidx.appcompat.app.AppCompatActivity
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.citizens.contestants.Candidate
import com.cytelix.electoralcommission.citizens.contestants.CandidateAdapter
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_contestants_filter.*
import java.lang.reflect.Type
import com.cytelix.electoralcommission.util.fromJsonOrNull

class ContestantsFilterActivity : AppCompatActivity() {

    private lateinit var candidateAdapter: CandidateAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contestants_filter)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setTitle(getString(R.string.filter))

        // extras must be non-null or the !! throws; a missing key yields an empty string, so the
        // request is then sent with an empty status.
        val status = intent.extras!!.getString("status", "")
        val title = intent.extras!!.getString("title", "")
        supportActionBar!!.subtitle = title

        // The adapter starts empty so the list has an adapter before any data exists; changeList
        // later replaces its contents.
        candidateAdapter = CandidateAdapter(this, ArrayList())
        recycler_view_contestants_filter.adapter = candidateAdapter

        downloadData(status)
    }

    private fun downloadData(status: String) {
        progress_bar_candidates.visibility = View.VISIBLE
        AndroidNetworking.post(API + "get_contestants_filter.php")
            .addBodyParameter("status", status)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {
                    Log.e(">>>", response!!)
                    progress_bar_candidates.visibility = View.GONE
                    // The TypeToken keeps the generic List<Candidate> type, which Gson needs to
                    // build Candidate elements instead of untyped maps.
                    val type: Type = object : TypeToken<List<Candidate>>() {}.type
                    // When parsing yields null, the raw reply is wrapped in an ANError and sent to
                    // onError, which shows the connection message. The return leaves onResponse
                    // before the adapter is touched.
                    val candidates = Gson().fromJsonOrNull<List<Candidate>>(response, type) ?: return onError(ANError(response))
                    candidateAdapter.changeList(candidates)

                    // An empty list still replaces the adapter's contents, which clears any
                    // earlier rows, before the toast appears.
                    if (candidates.isEmpty()) {
                        Toast.makeText(this@ContestantsFilterActivity,
                                getString(R.string.no_information_found),
                                LENGTH_SHORT)
                        .show()
                    }

                }

                // Handles both transport failures and unparsable replies routed from onResponse,
                // so the user sees the connection message in both cases.
                override fun onError(anError: ANError?) {
                    progress_bar_candidates.visibility = View.GONE
                    Toast.makeText(this@ContestantsFilterActivity,
                            R.string.no_internet_connection_message,
                            LENGTH_LONG)
                            .show()
                }
            })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow acts like the back button; super is still called, and its return value is
        // passed back.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
