/*
 * Fetches the frequently asked questions from the server and shows them in a recycler view.
 * onCreate attaches an empty QuestionsAdapter first, then posts to get_faqs.php. Gson parses a
 * successful reply as a list of Questions and hands it to the adapter through changeList. A
 * failure only shows the no-connection toast. Both callbacks hide the progress bar first, so it
 * stops spinning whichever way the request ends.
 */
package com.cytelix.electoralcommission

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Frequently asked questions; a tap on a row shows or hides its answer.
 */
class FaqActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)

        supportActionBar!!.title = "Frequently Asked Questions"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)

        // The adapter is attached before the request starts so the listener can fill it in place;
        // until a reply arrives the list stays empty.
        val adapter = QuestionsAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_view_faq).adapter = adapter
        val progressBar = findViewById<ProgressBar>(R.id.faq_progress_bar)

        AndroidNetworking.post(API + "get_faqs.php")
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {
                    progressBar.visibility = View.GONE
                    // The anonymous TypeToken subclass keeps the generic element type at runtime,
                    // so Gson builds Questions objects instead of untyped maps.
                    adapter.changeList(Gson().fromJson(response, object : TypeToken<List<Questions>>() {}.type))
                }

                override fun onError(anError: ANError?) {
                    progressBar.visibility = View.GONE
                    Toast.makeText(this@FaqActivity, R.string.no_internet_connection_message, Toast.LENGTH_LONG).show()
                }
            })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's back arrow closes the screen; the call still falls through to the
        // superclass.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }
}
