/*
 * Loads MP results from the server when the view is created and lets the user filter them by
 * candidate name. onViewCreated binds the views, starts the request and attaches a search watcher.
 * On success, the reply is parsed into mpResultList, backUpList is pointed at it, and an adapter
 * is installed. After that, each change to the search text installs a fresh adapter holding either
 * the whole list or the matching names. On failure, a snackbar offers a retry that sends the same
 * request again.
 */
package com.cytelix.electoralcommission.results.ui.main.mps

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.Locale

class MpResultsFragment : Fragment() {

    /**
     * mpResultList is only set by a successful reply. The watcher treats a non-null backUpList as
     * proof that it has been set before reading it.
     */
    lateinit var mpResultList: List<MpResults>
    var backUpList: List<MpResults>? = null
    lateinit var searchInput: EditText
    lateinit var frameLayout: FrameLayout
    lateinit var progressBar: ProgressBar
    lateinit var mpsRv: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mp_results, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        searchInput = view.findViewById(R.id.text_input_search)
        frameLayout = view.findViewById(R.id.mp_frame_layout)
        progressBar = view.findViewById(R.id.mp_results_pb)
        mpsRv = view.findViewById(R.id.mps_results_rv)

        // The networking library is initialised before fetchMpResults builds the first request.
        AndroidNetworking.initialize(requireActivity())
        fetchMpResults()

        searchInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Until the results have loaded there is nothing to show or filter.
                if (backUpList == null) return
                // Queries shorter than three characters show the full list again
                if (s!!.length < 3) {
                    mpsRv.adapter =
                        MpResultsAdapter(requireActivity(), backUpList!!)
                } else {
                    mpsRv.adapter = MpResultsAdapter(
                        requireActivity(),
                        mpResultList.filter {
                            // Matching is a case-insensitive substring test in the default locale.
                            // For example, typing "ann" keeps a candidate named "Joanne".
                            it.name!!.toLowerCase(Locale.getDefault())
                                .contains(s.toString().toLowerCase(Locale.getDefault()))
                        }
                            .toMutableList()
                    )
                }
            }

        })

    }

    private fun fetchMpResults() {
        progressBar.visibility = View.VISIBLE
        // The URL is the shared API base plus the script name. Caching is turned off, so every
        // call, retries included, asks the server again.
        AndroidNetworking.get(API + "get_results_for_mps.php")
            .doNotCacheResponse()
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {
                    // A reply that comes after the user has left the screen is dropped.
                    if (!isAdded) return
                    Log.d("TAG-pr_results", "onResponse: ${response}")
                    progressBar.visibility = View.GONE
                    // The TypeToken keeps the List<MpResults> element type at runtime, so Gson
                    // builds MpResults objects.
                    val type = object : TypeToken<List<MpResults>>() {}.type
                    mpResultList = Gson().fromJson(response, type)
                    // backUpList refers to the same list object. Filtering only produces new
                    // lists, so backUpList still holds every result for short queries.
                    backUpList = mpResultList
                    mpsRv.adapter =
                        MpResultsAdapter(
                            requireActivity(),
                            mpResultList
                        )
                }

                override fun onError(anError: ANError?) {
                    Log.d("TAG-pr_results", "onError: ${anError!!.message}")
                    progressBar.visibility = View.GONE
                    // The snackbar is indefinite, so it stays until the user acts. Tapping Try
                    // Again calls fetchMpResults, which shows the progress bar and sends the
                    // request again.
                    Snackbar.make(
                        frameLayout,
                        "Connection Failed!",
                        Snackbar.LENGTH_INDEFINITE
                    )
                        .setAction("Try Again", object : View.OnClickListener {
                            override fun onClick(view: View) {
                                fetchMpResults()
                            }
                        })
                        .show();
                }
            })
    }

}
