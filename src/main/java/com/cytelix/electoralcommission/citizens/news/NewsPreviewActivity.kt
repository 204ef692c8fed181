/*
 * Shows one news item that arrives as JSON in the "news" intent extra. It displays the item's
 * title, body, formatted date, attachment name and optional picture. Below that it lists the other
 * news items, fetched from the same get_news.php endpoint and shown through a RecentNewsAdapter.
 * That adapter starts this same activity when a row is tapped, so the preview can be followed from
 * item to item. A toolbar menu shares the item as plain text, and the back arrow finishes the
 * screen.
 */
package com.cytelix.electoralcommission.citizens.news

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cytelix.electoralcommission.EcDateUtils
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_news_preview.*
import org.apache.commons.io.FilenameUtils

class NewsPreviewActivity : AppCompatActivity() {

    /**
     * This is set once in onCreate and then read by the attachment listener, by the recent-news
     * filter and by shareNews.
     */
    private lateinit var news: News
    private lateinit var adapter: RecentNewsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_preview)

        supportActionBar!!.title = getString(R.string.news)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)

        // The extra holds the JSON that RecentNewsAdapter writes with Gson.toJson, so here it is
        // parsed back into the same class.
        news = Gson().fromJson(intent.getStringExtra("news"), News::class.java)
        heading.text = news.title
        body.text = news.content
        date.text = EcDateUtils().formatDefaultDate(news.current_datetime)
        // This keeps only the last path segment of the document URL and shows encoded spaces as
        // real ones. For example, ".../files/Annual%20Report.pdf" is shown as "Annual Report.pdf".
        attachment_name.text = FilenameUtils.getName(news.document).replace("%20", " ")

        attachment_container.setOnClickListener {
            // An empty document string is treated as "no attachment". Otherwise the URL is opened
            // with ACTION_VIEW, so another app handles it.
            if (news.document.isNotEmpty()) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(news.document))
                startActivity(intent)
            } else Toast.makeText(this, this.getString(R.string.no_attachement_found), Toast.LENGTH_SHORT).show()

        }

        // Without a picture, the view is set to GONE so that it takes up no space in the layout.
        if (news.picture.isNotEmpty()) {
            picture.visibility = View.VISIBLE
            Picasso.get().load(news.picture).placeholder(R.drawable.placeholder_android_medium).into(picture)
        } else {
            picture.visibility = View.GONE
        }

        adapter = RecentNewsAdapter(this)
        ic_recent_news.adapter = adapter
        downloadRecentNews()
    }

    private fun downloadRecentNews() {
        AndroidNetworking.post("${API}get_news.php").build().getAsString(object : StringRequestListener {
            override fun onResponse(response: String) {
                Log.e(">>>", response)
                // The whole list is fetched, and the current item is then removed on the client by
                // matching its id.
                val newsList: MutableList<News> = Gson().fromJson(response, object : TypeToken<List<News?>?>() {}.type)
                // Leave out the news item currently being shown
                adapter.changeList(newsList.filter { it.id != news.id }.toMutableList())
            }

            // A failure only shows a toast, and the recent-news list stays empty.
            override fun onError(anError: ANError) {
                Toast.makeText(this@NewsPreviewActivity, this@NewsPreviewActivity.getString(R.string.no_internet_connection_message), Toast.LENGTH_LONG).show()
            }
        })
    }


    /**
     * The inflated menu supplies the action_share item that onOptionsItemSelected handles.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_news_preview, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.action_share -> shareNews()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun shareNews() {
        val intent = Intent(Intent.ACTION_SEND)
        // The shared text is the title, a dotted divider, the content, another divider and the
        // formatted date, with each part on its own line.
        val shareBody = "${news.title}\n" +
                "........................\n" +
                "${news.content}\n" +
                "........................\n" +
                EcDateUtils().formatDefaultDate(news.current_datetime)
        intent.type = "text/plain"

        intent.putExtra(Intent.EXTRA_TEXT, shareBody)
        // The chooser makes the user pick the receiving app each time instead of using a default.
        startActivity(Intent.createChooser(intent, this.getString(R.string.share_using)))
    }
}
