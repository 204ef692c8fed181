/*
 * Shows a fixed set of candidate status cards above a list of contestant groups fetched from the
 * server. onCreate wires the views and adapters, then calls downloadContestantGroups. That call
 * shows the progress bar and posts to the API. On success it parses the JSON into ContestantGroup
 * objects that replace the adapter's list; on failure it reveals the error layout, whose retry
 * button repeats the download. The adapter must exist before the first download, because the
 * response callback writes into it.
 */
package com.cytelix.electoralcommission.citizens.contestants

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.cytelix.electoralcommission.results.ElectionVotesActivity
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_contestant_groups.*

class ContestantGroupsActivity : AppCompatActivity() {

    // Assigned in onCreate before any download starts; each successful fetch replaces its
    // contents.
    lateinit var contestantGroupAdapter: ContestantGroupAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contestant_groups)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = getString(R.string.contestants_categories)

        connection_error_layout.visibility = View.GONE

        // Status cards are built from fixed ids, labels, counts and background drawables rather
        // than from the server response.
        val candidateDivisionAdapter = CandidateDivisionAdapter(
            this, listOf(
                CandidateDivision("0", "All", "83,848", R.drawable.card_resource_all),
                CandidateDivision("1", "Accepted", "83,813", R.drawable.card_resource_green),
                CandidateDivision("2", "Rejected", "14", R.drawable.card_resource_red),
                CandidateDivision("3", "Withdrawn", "9", R.drawable.card_resource_orange),
                CandidateDivision("5", "Unoppossed", "12", R.drawable.card_resource_blue)
            )
        )

        recycler_view_candidates_division.adapter = candidateDivisionAdapter

        election_results.setOnClickListener {
            this.startActivity(Intent(this, ElectionVotesActivity::class.java))
        }

        connection_try_again_btn.setOnClickListener {
            downloadContestantGroups()
        }

        // Starts empty so the list renders at once; items appear when the download completes.
        contestantGroupAdapter = ContestantGroupAdapter(this, arrayListOf())
        contestant_groups_rv.adapter = contestantGroupAdapter

        downloadContestantGroups()
    }

    private fun downloadContestantGroups(){
        // Each call hides the error layout and shows the progress bar first, so a retry after a
        // failure resets the screen before the new request.
        progress_bar_candidates_groups.visibility = View.VISIBLE
        connection_error_layout.visibility = View.GONE

        AndroidNetworking.post(API + "get_contestants_groups.php")
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {
                    if (response != null) {
                        Log.e(">>>", response)
                    }
                    progress_bar_candidates_groups.visibility = View.GONE
                    // The body is expected to be a JSON array; ContestantGroupListToken supplies
                    // the List<ContestantGroup> type Gson needs, because the generic parameter is
                    // erased at runtime.
                    val contestantGroups: List<ContestantGroup> =
                        Gson().fromJson(response, ContestantGroupListToken().type)
                    contestantGroupAdapter.changeList(contestantGroups)

                    // An empty array still clears the list, and the toast tells the user nothing
                    // was found.
                    if(contestantGroups.isEmpty()){
                        Toast.makeText(this@ContestantGroupsActivity, getString(R.string.no_information_found), Toast.LENGTH_SHORT).show()
                    }
                }

                // A network or HTTP failure leaves the current list as it was and shows the retry
                // layout.
                override fun onError(anError: ANError?) {
                    progress_bar_candidates_groups.visibility = View.GONE
                    connection_error_layout.visibility = View.VISIBLE
                }

            })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
