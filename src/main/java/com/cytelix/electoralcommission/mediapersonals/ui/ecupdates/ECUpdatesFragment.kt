/*
 * Shows the updates sent to the signed-in user's media house. onCreateView builds the adapter with
 * an empty list, attaches it to the list view, then posts the media house id to the server. The
 * reply string is parsed into ECUpdate items and handed to the adapter through changeList. A
 * network failure or an unreadable body shows a toast instead.
 */
package com.cytelix.electoralcommission.mediapersonals.ui.ecupdates

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.cytelix.electoralcommission.util.fromJsonOrNull

class ECUpdatesFragment : Fragment() {

    /**
     * Set in onCreateView before the request starts, so the reply handler always finds it.
     */
    lateinit var ecUpdateAdapter:ECUpdateAdapter


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View {

        val root= inflater.inflate(R.layout.fragment_ec_updates, container, false)
        // The activity is the context the adapter uses to inflate rows and to open file previews.
        ecUpdateAdapter= ECUpdateAdapter(requireActivity(), mutableListOf())
        val updateRv=root.findViewById<RecyclerView>(R.id.ec_updates_rv)
        updateRv.adapter=ecUpdateAdapter
        showEcUpdates()

        return root

    }

    private fun showEcUpdates() {
        // This runs on every view creation, so coming back to the page fetches the list again.
        AndroidNetworking.post(API+"mh_updates_from_ec.php")
         .addBodyParameter("media_house_id",  MpPreferences(requireContext()).getMediaHouse().id)
         .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {

                    Log.e(">>>", response!!)
                    // The parsed list goes straight to the adapter, which redraws every row. Any
                    // body but a JSON array is shown as a failure.
                    val ecUpdateList: List<ECUpdate> = Gson().fromJsonOrNull<List<ECUpdate>>(response,ECUpdateListTypeToken().type) ?: return onError(null)
                    ecUpdateAdapter.changeList(ecUpdateList)
                }

                override fun onError(error: ANError?) {
                    // A reply after the user has left the page shows nothing.
                    if (!isAdded) return
                    Toast.makeText(requireContext(),"No Net",Toast.LENGTH_LONG).show()
                }
            })


    }
}
