/*
 * Shows the explore menu as a RecyclerView list. After the view is inflated, it attaches an
 * ExploreAdapter and gives it a fixed list of entries grouped into sections: each heading entry is
 * followed by the entries that belong under it, up to the next heading. Titles come from string
 * resources, so the list follows the device language. What a tap does is left to the adapter.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.explore

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.electoralcommission.R

class ExploreFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_explore, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireContext throws if the fragment is detached; onViewCreated runs while it is
        // attached, so a context is available here.
        val context: Context = requireContext()
        val exploreAdapter = ExploreAdapter(context)
        // No layout manager is set here, so fragment_explore must declare one on
        // recycler_view_explore or the list lays out nothing.
        view.findViewById<RecyclerView>(R.id.recycler_view_explore).adapter = exploreAdapter
        // Display order follows list position, not id. Ids 40 and 41 sit between 7 and 10, and 31
        // follows 16; nothing here sorts by id.
        val explores: List<Explore> = listOf(
            Explore(id = 1, isHeading = true, title = getString(R.string.voter_information)),
            Explore(id = 2, isHeading = false, title = getString(R.string.voter_locator)),
            Explore(id = 3, isHeading = false, title = getString(R.string.why_register_as_a_voter)),
            Explore(id = 4, isHeading = false, title = getString(R.string.polling_stations)),
            Explore(id = 5, isHeading = false, title = getString(R.string.where_and_how_to_register)),
            Explore(id = 6, isHeading = false, title = getString(R.string.published_resources)),
            Explore(id = 7, isHeading = false, title = getString(R.string.guidlines)),
            Explore(id = 40, isHeading = true, title = getString(R.string.electoral_commission_timeline)),
            Explore(id = 41, isHeading = false, title = getString(R.string.road_map_2021_elections_heading)),
            Explore(id = 10, isHeading = true, title = getString(R.string.political_party)),
            Explore(id = 11, isHeading = false, title = getString(R.string.political_parties)),
            Explore(id = 12, isHeading = false, title = getString(R.string.register_a_political_party)),
            Explore(id = 13, isHeading = true, title = getString(R.string.electoral_commission_staff)),
            Explore(id = 14, isHeading = false, title = getString(R.string.commissioners)),
            Explore(id = 15, isHeading = false, title = getString(R.string.management)),
            Explore(id = 16, isHeading = false, title = getString(R.string.public_relations)),
            Explore(id = 31, isHeading = false, title = getString(R.string.electoral_commission_offices)),
            Explore(id = 17, isHeading = true, title = getString(R.string.legal)),
            Explore(id = 18, isHeading = false, title = getString(R.string.terms_of_service)),
            Explore(id = 19, isHeading = false, title = getString(R.string.privacy_policy)),
            Explore(id = 20, isHeading = false, title = getString(R.string.disclaimer))
        )

        // toList makes a new list before handing it over, so the adapter holds its own copy rather
        // than this local one.
        exploreAdapter.changeData(explores.toList())
    }
}
