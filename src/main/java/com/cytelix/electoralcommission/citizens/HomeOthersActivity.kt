/*
 * Citizen home screen that shows six fixed category entries and a news preview loaded from the
 * server. The categories go to HomeOthersAdapter in recycler_view, and the "more" row opens
 * NewsMoreActivity. downloadNews posts limit=1 to get_news.php, parses the JSON array into News
 * objects with Gson and pushes them into NewsAdapter. The options menu offers a language change,
 * which finishes this screen when ChangeLanguageActivity returns RESULT_OK, and an account switch
 * popup. adapter must be assigned before downloadNews runs, because the response callback writes
 * to it.
 */
package com.cytelix.electoralcommission.citizens

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.UserTypes
import com.cytelix.electoralcommission.citizens.home.HomeOthers
import com.cytelix.electoralcommission.citizens.home.HomeOthersAdapter
import com.cytelix.electoralcommission.citizens.home.HomeOthersTypes
import com.cytelix.electoralcommission.citizens.news.News
import com.cytelix.electoralcommission.citizens.news.NewsAdapter
import com.cytelix.electoralcommission.citizens.news.NewsMoreActivity
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.cytelix.electoralcommission.language.ChangeLanguageActivity
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.github.florent37.inlineactivityresult.InlineActivityResult
import com.github.florent37.inlineactivityresult.Result
import com.github.florent37.inlineactivityresult.callbacks.ActivityResultListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class HomeOthersActivity : AppCompatActivity() {
    /**
     * Both adapters are lateinit and assigned in onCreate before anything reads them.
     */
    private lateinit var adapterCategories: HomeOthersAdapter
    private lateinit var adapter: NewsAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_others)

        // Attached to the RecyclerView first and filled afterwards through changeData.
        adapterCategories = HomeOthersAdapter(this)

        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapterCategories

        // Each entry pairs a HomeOthersTypes value with its label; list order is display order.
        val list = ArrayList<HomeOthers>().apply {
            add(HomeOthers(HomeOthersTypes.VOTER_INFORMATION, getString(R.string.voter_verification)))
            add(HomeOthers(HomeOthersTypes.REPORT_CASE, getString(R.string.report_case)))
            add(HomeOthers(HomeOthersTypes.CONTESTANTS, getString(R.string.contestants)))
            add(HomeOthers(HomeOthersTypes.BLOG, getString(R.string.forum)))
            add(HomeOthers(HomeOthersTypes.ABOUT_US, getString(R.string.about_us)))
            add(HomeOthers(HomeOthersTypes.VOTER_EDUCATION, getString(R.string.voter_education)))
        }

        adapterCategories.changeData(list)


        // Created and attached before downloadNews, since the network callback calls changeList on
        // it.
        adapter = NewsAdapter(this, true)
        findViewById<RecyclerView>(R.id.recycler_view_news).adapter = adapter

        downloadNews()

        findViewById<RelativeLayout>(R.id.more_news_click_view).setOnClickListener {
            startActivity(Intent(this, NewsMoreActivity::class.java))
        }
    }

    private fun downloadNews() {
        // The endpoint is the API prefix concatenated with the script name.
        AndroidNetworking.post(
            API + "get_news.php"
        )
            .addBodyParameter("limit", "1")
            .build().getAsString(object : StringRequestListener {
                // The request sends limit=1 as a form body parameter.
                override fun onResponse(response: String?) {
                    // Assumes a non-null body; a null response would throw at the !!.
                    Log.e(">>>", response!!)
                    // The TypeToken subclass keeps the generic List<News> element type, which a
                    // plain class literal would lose to erasure.
                    val listType = object : TypeToken<List<News?>?>() {}.type
                    // A body that is not a JSON array of News objects makes Gson throw here.
                    val news = Gson().fromJson<List<News>>(response, listType)

                    adapter.changeList(news)
                }

                // Any failure, whether a network or a server error, shows the same no-internet
                // toast, and the news list is left as it was.
                override fun onError(anError: ANError) {
                    Toast.makeText(
                        this@HomeOthersActivity,
                        getString(R.string.no_internet_connection_message),
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            R.id.button_change_language -> {
                // Starts ChangeLanguageActivity with is_home=true and receives its result through
                // this listener instead of onActivityResult.
                InlineActivityResult.startForResult(this,
                    Intent(
                        this,
                        ChangeLanguageActivity::class.java
                    ).putExtra("is_home", true), object : ActivityResultListener {
                        override fun onSuccess(result: Result?) {
                            // Only RESULT_OK closes this screen; any other result code leaves it
                            // open.
                            if (result != null && result.resultCode == RESULT_OK) {
                                finish()
                            }
                        }

                        // Nothing happens on failure.
                        override fun onFailed(result: Result?) {}
                    })
            }

            R.id.button_switch_account -> {
                // Opens the account switch popup, passing UserTypes.CITIZEN.
                AccountSwitchFuntionality.showSwitchPopup(this, UserTypes.CITIZEN)
            }

        }
        // Returns true for every item, including unmatched ones, so the superclass handler is
        // never reached.
        return true
    }
}
