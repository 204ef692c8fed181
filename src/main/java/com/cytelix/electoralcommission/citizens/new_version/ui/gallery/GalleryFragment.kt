/*
 * Shows the list of gallery categories loaded from the server. onCreateView inflates and keeps the
 * root view, and onViewCreated attaches an empty adapter before starting the download. The network
 * callback either replaces the adapter's list, or hides the progress bar and shows a toast. Both
 * callbacks find the progress bar through the stored root view.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.gallery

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

class GalleryFragment : Fragment() {

    /**
     * Set in onCreateView and read by the network callbacks to find the progress bar.
     */
    private lateinit var root: View
    private lateinit var adapter: GalleryCategoriesAdapter

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        root = inflater.inflate(R.layout.fragment_gallery, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter starts empty and must exist before downloadCategories runs, because
        // onResponse calls changeList on it.
        adapter = GalleryCategoriesAdapter(requireContext(), emptyList())
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_gallery_categories)
        recyclerView.adapter = adapter
        downloadCategories()
    }

    /**
     * Shows the progress bar, then posts to the categories endpoint with no body parameters and
     * handles the string reply asynchronously.
     */
    private fun downloadCategories() {
        root.findViewById<ProgressBar>(R.id.gallery_categories_progress_bar).visibility =
                View.VISIBLE
        AndroidNetworking.post(API + "get_gallery_categories.php")
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String?) {
                        Log.e(">>>", response!!)
                        root.findViewById<ProgressBar>(R.id.gallery_categories_progress_bar).visibility =
                                View.GONE
                        // The response must be a JSON array, else it is handled as a failed load.
                        // TypeToken keeps the List<GalleryCategory> element type, which erasure
                        // would otherwise lose.
                        adapter.changeList(Gson().fromJsonOrNull<List<GalleryCategory>>(response, object : TypeToken<List<GalleryCategory>>() {}.type) ?: return onError(ANError(response)))
                    }

                    override fun onError(anError: ANError?) {
                        // Returns once the fragment is no longer attached, because requireContext
                        // and getString would throw then; onResponse also routes parse failures
                        // here.
                        if (!isAdded) return
                        root.findViewById<ProgressBar>(R.id.gallery_categories_progress_bar).visibility =
                                View.GONE
                        Toast.makeText(requireContext(), getString(R.string.no_internet_connection_message),
                                Toast.LENGTH_LONG).show()
                    }
                })
    }
}
