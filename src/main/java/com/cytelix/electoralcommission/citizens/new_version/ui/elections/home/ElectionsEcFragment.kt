/*
 * Loads the election terms once its view exists and shows them through an EcElectionTermAdapter.
 * onViewCreated stores the view, binds an empty adapter and starts downloadData. downloadData
 * shows the progress bar and posts to the election term endpoint with no parameters. A reply that
 * parses becomes the adapter's list. A reply that does not parse takes the same onError path as a
 * failed request, which hides the bar and shows a connection toast unless the fragment is no
 * longer added.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.elections.home

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytelix.electoralcommission.util.fromJsonOrNull

class ElectionsEcFragment : Fragment() {

    private lateinit var adapter: EcElectionTermAdapter
    /**
     * Kept from onViewCreated so the network callbacks can reach the progress bar after that
     * method has returned.
     */
    private lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_about_ec, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        // The adapter keeps this context to start the next activity when a row is tapped.
        adapter = EcElectionTermAdapter(requireContext(), emptyList())
        view.findViewById<RecyclerView>(R.id.recycler_view_ec_election_term).adapter = adapter

        downloadData()
    }

    private fun downloadData() {
        rootView.findViewById<ProgressBar>(R.id.aboutEcProgressBar).visibility = View.VISIBLE
        AndroidNetworking.post(API + "get_ec_election_term.php")
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String?) {
                        Log.e(">>>", response!!)
                        rootView.findViewById<ProgressBar>(R.id.aboutEcProgressBar).visibility = View.GONE
                        // When fromJsonOrNull gives null, the raw reply is wrapped in an ANError
                        // and passed to onError. A bad reply and a failed request therefore share
                        // the same bar and toast handling.
                        val list = Gson().fromJsonOrNull<List<EcElectionTerm>>(response, object : TypeToken<List<EcElectionTerm?>?>() {}.type) ?: return onError(ANError(response))

                        adapter.changeList(list)
                    }

                    override fun onError(anError: ANError) {
                        // A fragment left before the reply came shows nothing.
                        if (!isAdded) return
                        rootView.findViewById<ProgressBar>(R.id.aboutEcProgressBar).visibility = View.GONE
                        // requireContext is reached only after the isAdded check, so the fragment
                        // still has a context here.
                        Toast.makeText(requireContext(), getString(R.string.no_internet_connection_message), Toast.LENGTH_LONG).show()
                    }
                })
    }
}
