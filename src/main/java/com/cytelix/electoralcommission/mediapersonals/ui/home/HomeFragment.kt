/*
 * Shows the media posts for the media house saved in preferences, with a spinner that narrows them
 * to all, answered or unanswered posts. onCreateView attaches an empty adapter, builds the spinner
 * and starts one download. A successful reply is stored whole in mediaPostList, and
 * displayMediaPosts pushes a filtered copy to the adapter. Both the spinner listener and the
 * download reply call displayMediaPosts, and each call reads the current filter and list, so they
 * can arrive in either order.
 */
package com.cytelix.electoralcommission.mediapersonals.ui.home

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.cytelix.electoralcommission.mediapersonals.ui.MpPreferences
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytelix.electoralcommission.util.fromJsonOrNull

class HomeFragment : Fragment() {
    /**
     * Set in onCreateView before downloadMediaPosts reads the media house id from it.
     */
    private lateinit var mPref: MpPreferences
    lateinit var mediaPostAdapter: MediaPostAdapter
    /**
     * Full, unfiltered list from the last successful download; it starts empty, so filtering
     * before any reply shows no rows.
     */
    private var mediaPostList: List<MediaPost> = listOf()
    /**
     * Current spinner position, which displayMediaPosts uses as the filter code; it starts at 0,
     * the All entry.
     */
    private var filter = 0
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        mPref= MpPreferences (requireContext())
        mediaPostAdapter = MediaPostAdapter(requireActivity(),ArrayList<MediaPost>())

        view.findViewById<RecyclerView>(R.id.media_post_rv).adapter=mediaPostAdapter


        // The order of these entries matters, because the selected position is stored directly as
        // the filter code.
        val spinnerArray: MutableList<String> = ArrayList()
        spinnerArray.add("All")
        spinnerArray.add("Answer")
        spinnerArray.add("Not Answered")
        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
                requireActivity(), android.R.layout.simple_spinner_item, spinnerArray)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        val mediaPostSpinner=view.findViewById<Spinner>(R.id.media_post_spinner)
        mediaPostSpinner.adapter=adapter
        mediaPostSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                // Only the already downloaded list is filtered again; changing the selection sends
                // no new request.
                filter = position
                displayMediaPosts()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // Runs once each time the view is created; the result comes back asynchronously through
        // the listener below.
        downloadMediaPosts()

        return view
    }

    private fun downloadMediaPosts() {

        // Sends a POST to the API base plus this endpoint, with the saved media house id as a form
        // body parameter.
        AndroidNetworking.post(API+"get_media_posts.php")
                .addBodyParameter("media_house_id",mPref.getMediaHouse().id)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String?) {

                        Log.e(">>>",response!!)

                        // The TypeToken keeps the full List<MediaPost> type, which is erased at
                        // runtime, so Gson builds MediaPost elements instead of generic maps. Any
                        // body but a JSON array is shown as a failure.
                        val listType =
                                object : TypeToken<List<MediaPost?>?>() {}.type
                        // Only a successful parse replaces the stored list; on null the old list
                        // stays and the same toast path as a network failure runs.
                        mediaPostList = Gson().fromJsonOrNull<List<MediaPost>>(response, listType) ?: return onError(ANError(response))
                        displayMediaPosts()

                    }

                    // On failure only a toast is shown, and the list keeps whatever it held
                    // before; a reply after the user has left the page shows nothing.
                    override fun onError(anError: ANError) {
                        // requireActivity throws once the fragment is detached, so the check must
                        // come before the toast.
                        if (!isAdded) return
                        Toast.makeText(requireActivity(), "No Net", Toast.LENGTH_LONG).show()

                    }


                })

    }

    // Spinner entries: 0 All, 1 Answer (EC message or file present), 2 Not Answered.
    private fun displayMediaPosts() {
        // For example, with filter 2 and a post whose ec_message is "" and ec_file is null,
        // answered is false and (2 == 1) is false, so the post is kept; with filter 1 and
        // ec_message "Noted", both sides are true and the post is kept.
        mediaPostAdapter.changeList(mediaPostList.filter {
            filter == 0 || (filter == 1) == (!it.ec_message.isNullOrEmpty() || !it.ec_file.isNullOrEmpty())
        })
    }



}
