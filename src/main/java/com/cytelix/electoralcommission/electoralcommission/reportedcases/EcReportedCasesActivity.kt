/*
 * Loads the list of reported cases from the server and shows them in a RecyclerView. onCreate
 * creates the adapter before starting the download, because the network callbacks write into that
 * adapter. A successful response replaces the adapter's whole list, while a failed request or an
 * unparsable body only shows a connection toast. A public variant repeats the same request without
 * the progress bar.
 */
package com.cytelix.electoralcommission.electoralcommission.reportedcases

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
import com.cytelix.electoralcommission.util.fromJsonOrNull

class EcReportedCasesActivity : AppCompatActivity() {

    /**
     * Shows the progress bar for the length of the request; both callbacks hide it again once the
     * request ends.
     */
    private fun downloadReportedCases(){
        findViewById<ProgressBar>(R.id.pbReportedCases).visibility = View.VISIBLE
        AndroidNetworking.post(API + "get_reported_cases.php")
            .build()
            .getAsString(object : StringRequestListener{

                override fun onResponse(
                    response: String?
                ) {
                    Log.e(">>>", response!!)
                    findViewById<ProgressBar>(R.id.pbReportedCases).visibility = View.GONE

                    // The body is parsed as a JSON array of cases. It replaces the adapter's whole
                    // list rather than adding to it. Any other body is shown as a failed load.
                    val reportedCases: MutableList<ReportedCase> = Gson().fromJsonOrNull<MutableList<ReportedCase>>(response, object : TypeToken<List<ReportedCase?>?>() {}.type) ?: return onError(null)
                    adapter.changeList(reportedCases)
                }
                override fun onError(
                    anError: ANError?
                ) {
                    // Also reached from onResponse when parsing fails, so a bad body clears the
                    // spinner and shows the same toast as a network error.
                    findViewById<ProgressBar>(R.id.pbReportedCases).visibility = View.GONE
                    Toast.makeText(this@EcReportedCasesActivity, getString(R.string.no_internet_connection_message),
                        Toast.LENGTH_LONG).show()

                }
            })
    }

    /**
     * Assigned in onCreate before the first download starts; the callbacks depend on that order,
     * since reading it earlier would throw.
     */
    private lateinit var adapter: ReportedCaseAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ec_reported_cases)

        supportActionBar!!.title = getString(R.string.report_case)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)

        adapter =  ReportedCaseAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        downloadReportedCases()

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Finishes on the up arrow and still returns the superclass result.
        if (item.itemId == android.R.id.home) finish()

        return super.onOptionsItemSelected(item)
    }


    // Re-download the already downloaded reported cases
    fun re_downloadReportedCases() {
        // Sends the same POST as the first load but shows no progress bar. On failure the list
        // already on screen stays as it is, and only the toast appears.
        AndroidNetworking.post(API + "get_reported_cases.php")
            .build()
            .getAsString(object : StringRequestListener{

                override fun onResponse(
                    response: String?
                ) {
                    Log.e(">>>", response!!)

                    // Parses like the first load: a body that is not a JSON array of cases goes to
                    // onError, and success replaces the list rather than merging into it.
                    val reportedCases: MutableList<ReportedCase> = Gson().fromJsonOrNull<MutableList<ReportedCase>>(response, object : TypeToken<List<ReportedCase?>?>() {}.type) ?: return onError(null)
                    adapter.changeList(reportedCases)
                }
                override fun onError(
                    anError: ANError?
                ) {
                    Toast.makeText(this@EcReportedCasesActivity, getString(R.string.no_internet_connection_message),
                        Toast.LENGTH_LONG).show()

                }
            })
    }

}
