/*
 * Shows the awareness posters as a list fetched from the server. onCreate attaches an empty
 * adapter and then starts the request. The string response is parsed with Gson into poster objects
 * and handed to the adapter in one replace. The progress bar is visible only while the request is
 * outstanding, and the Up arrow closes the screen.
 */
package com.cytelix.electoralcommission.citizens.voterinformation.ui.main.awarenessposters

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

class AwarenessPostersActivity : AppCompatActivity() {
    private lateinit var adapter: AwarenessPostersAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_awareness_posters)
        supportActionBar?.title = "Awareness Posters"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The adapter must exist before the fetch starts, because the response callback calls
        // changeList on this lateinit field.
        adapter = AwarenessPostersAdapter(this)
        findViewById<RecyclerView>(R.id.rv_awareness_poster).adapter = adapter

        fetchAwarenessPosters()
    }

    private fun fetchAwarenessPosters() {
        findViewById<ProgressBar>(R.id.mProgressBar).visibility = View.VISIBLE
        // A POST with no body; the reply is read as a raw string so it can be parsed here.
        AndroidNetworking.post(API + "get_awareness_posters.php")
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    // Both callbacks hide the bar, so it never stays up once the request has
                    // ended.
                    findViewById<ProgressBar>(R.id.mProgressBar).visibility = View.GONE
                    Log.e(">>>", "::$response")
                    // The anonymous TypeToken subclass keeps the element type
                    // List<AwarenessPosters>, which erasure would drop from a plain class literal.
                    val list =
                        Gson().fromJson<List<AwarenessPosters>>(
                            response,
                            object :
                                TypeToken<List<AwarenessPosters>>() {}.type
                        )
                    adapter.changeList(list)
                }

                override fun onError(anError: ANError) {
                    findViewById<ProgressBar>(R.id.mProgressBar).visibility = View.GONE
                    // Every ANError gets this same message, whatever its cause.
                    Toast.makeText(this@AwarenessPostersActivity, "No Internet Connection", Toast.LENGTH_LONG).show()
                }
            })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the home (Up) item finishes the activity; super still runs for every item.
        if (item.itemId == android.R.id.home)
            finish()
        return super.onOptionsItemSelected(item)
    }
}
