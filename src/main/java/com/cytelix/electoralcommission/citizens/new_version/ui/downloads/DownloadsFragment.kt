/*
 * Fetches the list of download categories from the server and shows it in a RecyclerView.
 * onCreateView inflates the layout and keeps it in root, then onViewCreated attaches an adapter
 * that starts empty and calls downloadCategories. That method shows a progress bar and posts to
 * the categories endpoint. A parsed list replaces the adapter's content, while a network error or
 * an unparseable body hides the bar and shows a long no-connection toast.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.downloads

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
import com.cytelix.electoralcommission.util.fromJsonOrNull

class DownloadsFragment : Fragment() {

    /**
     * Set in onCreateView and read inside the network callbacks to find the progress bar, so it
     * must be assigned before downloadCategories runs, which the lifecycle order of onCreateView
     * before onViewCreated ensures.
     */
    private lateinit var root: View
    private lateinit var adapter: DownloadsCategoriesAdapter
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_downloads, container, false)
      return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

       // The adapter starts with an empty list and must exist before downloadCategories(), because
       // onResponse hands the parsed list to it.
       adapter = DownloadsCategoriesAdapter(requireContext(), listOf())
        view.findViewById<RecyclerView>(R.id.recycler_view_downloads_categories).adapter = adapter
        downloadCategories()
    }

    private fun downloadCategories() {
        // Both onResponse and onError hide this bar again, so it stays visible only while the
        // request is outstanding.
        root.findViewById<ProgressBar>(R.id.downloads_categories_progress_bar).visibility = View.VISIBLE
        // A POST with no body, sent to API joined with the endpoint name; the raw body comes back
        // as a string in one of the two listener methods.
        AndroidNetworking.post(API + "get_downloads_categories.php").build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {
                    Log.e(">>>", response!!)
                    root.findViewById<ProgressBar>(R.id.downloads_categories_progress_bar).visibility = View.GONE
                    // The TypeToken keeps the generic List element type so Gson builds
                    // DownloadsCategories objects instead of generic maps.
                    val listType = object : com.google.gson.reflect.TypeToken<List<DownloadsCategories?>?>() {}.type
                // A body that is not a JSON array of categories is handled as a failed load.
                val categories: List<DownloadsCategories> = com.google.gson.Gson().fromJsonOrNull<List<DownloadsCategories>>(response, listType) ?: return onError(ANError(response))
                              adapter.changeList(categories)
                }

                override fun onError(anError: ANError?) {
                    // Returns early once the fragment is detached, because requireContext and
                    // getString need an attached fragment.
                    if (!isAdded) return
                    root.findViewById<ProgressBar>(R.id.downloads_categories_progress_bar).visibility = View.GONE
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.no_internet_connection_message),
                        Toast.LENGTH_LONG
                    ).show()
                }

            })

    }
}
