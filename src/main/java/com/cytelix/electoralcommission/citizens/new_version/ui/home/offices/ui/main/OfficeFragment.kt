package com.cytelix.electoralcommission.citizens.new_version.ui.home.offices.ui.main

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
import com.cytelix.electoralcommission.citizens.new_version.ui.home.offices.OfficeRegion
import com.cytelix.electoralcommission.citizens.new_version.ui.home.offices.OfficeRegionAdapter
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.google.gson.Gson
import com.cytelix.electoralcommission.util.fromJsonOrNull

class OfficeFragment : Fragment() {
    /*
    * Viewpager fragment listing the office regions and their districts.
    * */

    private lateinit var root: View
    private lateinit var adapter: OfficeRegionAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        root = inflater.inflate(R.layout.fragment_office, container, false)


        // Starts empty so the RecyclerView has an adapter before the server answers; the download
        // result replaces this list through changeList.
        adapter = OfficeRegionAdapter(requireContext(), listOf())
        root.findViewById<RecyclerView>(R.id.recycler_view_offices_regions).adapter = adapter
        // Runs on every onCreateView, so a recreated view fetches the regions again.
        downloadRegionsData()

        return root
    }

    private fun downloadRegionsData() {
        //Initiate a progress-bar and keep it visible
        root.findViewById<ProgressBar>(R.id.progress_bar_offices).visibility = View.VISIBLE

        // The path is appended directly, so the base from API has to supply the trailing
        // separator. It is a POST with no body.
        AndroidNetworking.post("${API}get_official_region_and_districts.php")
            .build()
            .getAsString(object : StringRequestListener {
                // The body is parsed as a JSON array of OfficeRegion. The TypeToken is needed
                // because the erased List type alone would not tell Gson the element class.
                override fun onResponse(response: String?) {
                    //On reception of the regions data from the server, set the visibility of the
                    // progress bar to GONE
                    root.findViewById<ProgressBar>(R.id.progress_bar_offices).visibility = View.GONE
                    Log.e(">>>", response!!)

                    // Convert the server's response data into the below list
                    val dataList: List<OfficeRegion> = Gson().fromJsonOrNull<List<OfficeRegion>>(response,
                        object : com.google.gson.reflect.TypeToken<List<OfficeRegion?>?>() {}.type) ?: return onError(ANError(response))

                    // Set the response to the adapter list and notify the adapter data is changed
                    adapter.changeList(dataList)

                }

                // Every failure is shown as a missing connection, and the list keeps whatever it
                // held before.
                override fun onError(anError: ANError?) {
                    if (!isAdded) return
                    root.findViewById<ProgressBar>(R.id.progress_bar_offices).visibility = View.GONE
                    Toast.makeText(requireContext(), getString(R.string.no_internet_connection_message), Toast.LENGTH_LONG)
                        .show()
                }

            })

    }
}
