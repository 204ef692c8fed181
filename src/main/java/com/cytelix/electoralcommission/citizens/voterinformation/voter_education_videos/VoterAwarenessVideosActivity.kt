/*
 * Lists the awareness videos. onCreate attaches an empty AwarenessVideosAdapter and then posts to
 * cz_get_awareness_videos.php under the API base. The response string is parsed with Gson into
 * AwarenessVideos objects and passed to the adapter through changeList. Any request error shows a
 * toast and leaves the list empty. The adapter must be assigned before the fetch starts, because
 * the response callback uses it.
 */
package com.cytelix.electoralcommission.citizens.voterinformation.voter_education_videos

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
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

class VoterAwarenessVideosActivity : AppCompatActivity() {

    private lateinit var adapter: AwarenessVideosAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voter_awareness_videos)
        supportActionBar?.title = "Awareness Videos"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The adapter starts with its default empty list, so no rows appear until the response
        // arrives.
        adapter = AwarenessVideosAdapter(this)
        findViewById<RecyclerView>(R.id.rv_awareness_videos).adapter = adapter

        fetchAwarenessVideos()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun fetchAwarenessVideos() {
        AndroidNetworking.post(API + "cz_get_awareness_videos.php")
            .build().getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {
                    Log.e(">>>","::$response")
                    // The anonymous TypeToken keeps the element type of the List, which a plain
                    // class literal cannot carry because of erasure.
                    val mList: MutableList<AwarenessVideos> = Gson().fromJson(response, object : TypeToken<List<AwarenessVideos>>() {}.type)
                    adapter.changeList(mList)
                }

                override fun onError(anError: ANError?) {
                    // Every request error gets this same message, whatever its cause.
                    Toast.makeText(this@VoterAwarenessVideosActivity, "No Internet Connection", Toast.LENGTH_LONG).show()
                }
            })
    }
}
