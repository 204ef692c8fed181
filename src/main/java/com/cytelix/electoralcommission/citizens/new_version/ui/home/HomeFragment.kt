/*
 * Builds the citizen home screen: a fixed list of shortcut entries, a button to election results,
 * the latest news and an optional live-video card. onCreateView wires all the views and starts two
 * independent POST requests, whose callbacks fill the news adapter and the live card. Both
 * callbacks route unparsable replies to their own onError. That handler does nothing once the
 * fragment is detached and otherwise shows a toast. The root view stored on creation is how the
 * callbacks reach their views.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.citizens.home.HomeOthers
import com.cytelix.electoralcommission.citizens.home.HomeOthersAdapter
import com.cytelix.electoralcommission.citizens.home.HomeOthersTypes
import com.cytelix.electoralcommission.citizens.news.News
import com.cytelix.electoralcommission.citizens.news.NewsAdapter
import com.cytelix.electoralcommission.citizens.news.NewsMoreActivity
import com.cytelix.electoralcommission.citizens.voterinformation.voter_education_videos.LiveVideoPlayerActivity
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.cytelix.electoralcommission.results.ElectionVotesActivity
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.ArrayList
import com.cytelix.electoralcommission.util.fromJsonOrNull

class HomeFragment : Fragment() {

    /**
     * Assigned at the top of onCreateView, before either request starts, and used by the callbacks
     * to find their views.
     */
    private lateinit var root: View
    private lateinit var adapter: NewsAdapter
    private lateinit var adapterCategories: HomeOthersAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        root = inflater.inflate(R.layout.fragment_home_citizen, container, false)

        // The shortcut entries are built locally, each with a type and a localized label. All six
        // are added in this order and handed to the adapter in one changeData call.
        adapterCategories = HomeOthersAdapter(requireContext())
        root.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapterCategories
        val list = ArrayList<HomeOthers>()
        list.add(
            HomeOthers(
                HomeOthersTypes.VOTER_INFORMATION,
                getString(R.string.voter_verification)
            )
        )
        list.add(HomeOthers(HomeOthersTypes.REPORT_CASE, getString(R.string.report_case)))
        list.add(HomeOthers(HomeOthersTypes.CONTESTANTS, getString(R.string.contestants)))
        list.add(HomeOthers(HomeOthersTypes.BLOG, getString(R.string.dialog)))
        list.add(HomeOthers(HomeOthersTypes.VOTER_EDUCATION, getString(R.string.voter_education)))
        list.add(HomeOthers(HomeOthersTypes.ABOUT_US, getString(R.string.about_us)))
        adapterCategories.changeData(list)

        root.findViewById<MaterialButton>(R.id.election_results_btn).setOnClickListener {
            startActivity(Intent(requireActivity(), ElectionVotesActivity::class.java))
        }

        // The news adapter is attached before downloadNews so that the response callback has an
        // adapter to fill.
        adapter = NewsAdapter(requireActivity(), true)
        root.findViewById<RecyclerView>(R.id.recycler_view_news)
            .adapter = adapter
        downloadNews()
        // The live card stays hidden until a live update is received
        root.findViewById<MaterialCardView>(R.id.live_ctn).visibility = View.GONE
        fetchLiveUpdates()
        root.findViewById<RelativeLayout>(R.id.more_news_click_view).setOnClickListener {
            startActivity(Intent(requireActivity(), NewsMoreActivity::class.java))
        }

        root.findViewById<TextView>(R.id.cytelix_it_solutions_limited).setOnClickListener {
            // Opens the credit text's link in whatever app handles ACTION_VIEW for that URI.
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor-site.example/"))
            startActivity(browserIntent)
        }
        return root
    }

    /**
     * The response is parsed as a JSON array of LiveUpdates.
     */
    private fun fetchLiveUpdates() {
        // Posts with no parameters; the reply arrives in a later callback, after the live card has
        // already been hidden.
        AndroidNetworking.post(API + "cz_get_live_updates.php")
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {
                    Log.e(">>>", "::" + response)
                    // A null parse result sends the reply to onError, which only shows a toast, so
                    // the card stays hidden.
                    val list: List<LiveUpdates> = Gson().fromJsonOrNull<List<LiveUpdates>>(
                        response,
                        object : TypeToken<List<LiveUpdates>>() {}.type
                    ) ?: return onError(ANError(response))
                    // Only the first update is shown; an empty array leaves the card hidden and
                    // sets no click listener. For a reply holding two updates, the card shows the
                    // first one's title and its button plays the first one's url_address.
                    if (list.isNotEmpty()) {
                        val updates = list.first()
                        root.findViewById<MaterialCardView>(R.id.live_ctn).visibility = View.VISIBLE
                        root.findViewById<TextView>(R.id.live_txt_title).text = updates.title
                        root.findViewById<TextView>(R.id.live_btn).setOnClickListener {
                            // The stream address reaches the player as the "address" extra.
                            val intent = Intent(context, LiveVideoPlayerActivity::class.java)
                                .putExtra("address", updates.url_address)
                            startActivity(intent)
                        }
                    }
                }

                override fun onError(anError: ANError?) {
                    // Skips the toast once the fragment is detached, because requireContext would
                    // throw.
                    if (!isAdded) return
                    Toast.makeText(requireContext(), "No Internet Connection", Toast.LENGTH_LONG)
                        .show()
                }
            })
    }

    /**
     * Shows the news progress bar and posts a limit parameter of 1; the reply either fills the
     * news adapter or ends in onError.
     */
    private fun downloadNews() {
        root.findViewById<ProgressBar>(R.id.latest_news_progress_bar).visibility = View.VISIBLE
        AndroidNetworking.post(API + "get_news.php")
            .addBodyParameter("limit", "1")
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {
                    Log.e(">>>", response!!)
                    root.findViewById<ProgressBar>(R.id.latest_news_progress_bar).visibility =
                        View.GONE
                    // Replaces the news list with the parsed array. A response that is not a JSON
                    // list of News objects is handled as a failed load.
                    adapter.changeList(
                        Gson().fromJsonOrNull<List<News>>(
                            response,
                            object : TypeToken<List<News>>() {}.type
                        ) ?: return onError(ANError(response))
                    )
                }

                override fun onError(anError: ANError?) {
                    // Returns early when detached, leaving the progress bar as it was, because
                    // getString and requireContext need an attached fragment.
                    if (!isAdded) return
                    root.findViewById<ProgressBar>(R.id.latest_news_progress_bar).visibility =
                        View.GONE
                    Toast.makeText(
                        requireContext(), getString(R.string.no_internet_connection_message),
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
    }
}
