package com.cytelix.electoralcommission.citizens.voterinformation

import android.app.ProgressDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.cytelix.electoralcommission.R
import com.google.android.material.card.MaterialCardView
import kotlin.concurrent.thread

class VoterInformationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voter_information)

        // supportActionBar!! throws if the activity's theme provides no action bar.
        supportActionBar!!.title = getString(R.string.voter_verification)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)

        // The search page loads up front with JavaScript on, so it is ready by the time
        // searchOnTheWeb reveals it.
        findViewById<WebView>(R.id.mWebView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.mWebView).loadUrl("https://www.ec.or.ug/search/byid/")

        // The web container starts hidden, and searchOnTheWeb is the only place here that shows
        // it.
        findViewById<MaterialCardView>(R.id.mWebViewContainer).visibility = View.GONE

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    fun searchVoter(view: View?) {
        val progress = ProgressDialog.show(this,"","Connecting, Please wait ...",true)
        // The wait runs off the main thread so the UI stays responsive. Dismissing the progress
        // dialog and showing the alert must happen back on the UI thread, and only while this
        // activity still exists (it is destroyed when the user rotates the device meanwhile).
        thread {
            Thread.sleep(5000)
            this.runOnUiThread {
                if (isDestroyed) return@runOnUiThread
                progress.dismiss()
                AlertDialog
                        .Builder(this)
                        .setTitle("Failed to Connect")
                        .setMessage("Please switch and use the web version")
                        .setPositiveButton("Okay",null)
                        .create()
                        .show()
            }
        }
    }

    fun searchOnTheWeb(view: View) {
        // Hides the view that was tapped, then reveals the already loaded page.
        view.visibility = View.GONE
        findViewById<MaterialCardView>(R.id.mWebViewContainer)!!.visibility = View.VISIBLE
    }

}
