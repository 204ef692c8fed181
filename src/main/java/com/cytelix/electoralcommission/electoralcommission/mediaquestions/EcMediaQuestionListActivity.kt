/*
 * Shows the list of media questions fetched from the server. onCreate sets up the action bar with
 * an up arrow, attaches a MediaQuestionAdapter to the recycler view, and then sends one POST
 * request to get_media_posts.php. On success, the JSON text is parsed with Gson into MediaPost
 * objects and handed to the adapter, which replaces its whole list. On failure, a toast is shown
 * instead. The adapter must be assigned before the download starts, because the response callback
 * writes into it.
 */
package com.cytelix.electoralcommission.electoralcommission.mediaquestions

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.cytelix.electoralcommission.mediapersonals.ui.home.MediaPost
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.activity_ec_media_question.*

class EcMediaQuestionListActivity : AppCompatActivity()
{
    private lateinit var adapter: MediaQuestionAdapter

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ec_media_question)
        supportActionBar!!.title = getString(R.string.media_questions)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
        adapter = MediaQuestionAdapter(this)
        recycler_view.adapter = adapter
        downloadMediaQuestions()
    }

    private fun downloadMediaQuestions()
    {
        AndroidNetworking.post(API + "get_media_posts.php").build()
            .getAsString(object : StringRequestListener
            {
                override fun onResponse(response: String?)
                {
                    Log.e(">>>", response!!)
                    // The anonymous TypeToken subclass keeps the generic type
                    // MutableList<MediaPost> at runtime, which a plain class literal would lose,
                    // so Gson builds MediaPost elements.
                    val listType = object : TypeToken<MutableList<MediaPost>>() {}.type
                    // The response must hold a JSON array, because the parse target is a list
                    // type.
                    val list: MutableList<MediaPost> = Gson().fromJson(response, listType)
                    adapter.changeList(list)
                }

                override fun onError(anError: ANError?)
                {
                    // Any request failure ends here, and the list is left as it was.
                    Toast.makeText(this@EcMediaQuestionListActivity, getString(R.string.no_internet), Toast.LENGTH_LONG).show()
                }
            })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        // The up arrow set up in onCreate arrives as android.R.id.home and closes the screen.
        // Every item is still passed on to the superclass.
        if (item.itemId == android.R.id.home)
            finish()
        return super.onOptionsItemSelected(item)
    }
}
