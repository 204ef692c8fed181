/*
 * Shows the full news list: when the screen is created it posts to the server's get_news.php,
 * parses the JSON array it gets back into News objects and hands them to a NewsAdapter bound to
 * the recycler view. A progress bar is visible while the request runs and is hidden whether it
 * succeeds or fails. A failed request only shows a toast. The toolbar back arrow closes the
 * screen.
 */
package com.cytelix.electoralcommission.citizens.news

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_news_more.*

class NewsMoreActivity : AppCompatActivity() {
    private lateinit var adapter: NewsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_more)

        supportActionBar!!.title = getString(R.string.news)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)

        // The adapter must be assigned before downloadNews runs, because the response callback
        // uses this lateinit field.
        adapter = NewsAdapter(this, false)
        recycler_view_news.adapter = adapter
        downloadNews()
    }

    private fun downloadNews() {
        more_news_progress_bar.visibility = View.VISIBLE
        // The POST carries no body, and the whole response is read as one string so that it can be
        // logged and then parsed.
        AndroidNetworking.post("${API}get_news.php").build().getAsString(object : StringRequestListener {
            override fun onResponse(response: String) {
                Log.e(">>>", response)
                more_news_progress_bar.visibility = View.GONE
                // The TypeToken is needed because Gson cannot learn the list's element type from a
                // plain class literal. Without it, Gson would not build a list of News.
                val newsList: MutableList<News> = Gson().fromJson(response, object : TypeToken<List<News?>?>() {}.type)
                adapter.changeList(newsList)
            }

            // On error the adapter is left as it was, which means it stays empty on the first
            // load.
            override fun onError(anError: ANError) {
                more_news_progress_bar.visibility = View.GONE
                Toast.makeText(this@NewsMoreActivity, this@NewsMoreActivity.getString(R.string.no_internet_connection_message), Toast.LENGTH_LONG).show()
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Pressing the home arrow finishes the screen, but the call still falls through to the
        // superclass.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

}
