/*
 * Fills the first pager tab with a list of information topics. The fragment inflates its layout,
 * attaches an ExploreAdapter to the recycler view and then hands the adapter a fixed list of
 * Explore entries. The list is written in code, not loaded, and has eleven entries. Each entry
 * gets a number, false and a title. Every entry's second argument is false, and nothing here
 * changes the list after it is set.
 */
package com.cytelix.electoralcommission.citizens.voterinformation.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.citizens.new_version.ui.explore.Explore
import com.cytelix.electoralcommission.citizens.new_version.ui.explore.ExploreAdapter

/**
 * A placeholder fragment containing a simple view.
 */
class PlaceholderFragment: Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.fragment_voter_information_home,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireContext is safe to call here because onViewCreated runs only while the fragment
        // is attached.
        val adapter = ExploreAdapter(requireContext())
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view_explore)
        recyclerView.adapter = adapter

        // The entries are passed in the order written. The numbers are mostly 101–110, but the
        // second entry uses 9. Titles are given by name and the other arguments by position.
        adapter.changeData(
            listOf(
                Explore(
                    103,
                    false,
                    title = "Voter Education & Training"
                ),
                Explore(9, false, title = "Voter Outreach Program"),
                Explore(
                    101,
                    false,
                    title = "Why every Ugandan should exercise their right to vote"
                ),
                Explore(102, false, title = "Functions of the Electoral Commission"),
                Explore(104, false, title = "Civic and Voter Education"),
                Explore(105, false, title = "Electoral Commission Statistics"),
                Explore(
                    106,
                    false,
                    title = "Press Release Demarcation of Parliamentary Constituencies and Local Gov't Areas for 2021 Elections"
                ),
                Explore(
                    107,
                    false,
                    title = "Revision of Dates for Nomination of Candidates for Local Government Councils Elections 2020-2021"
                ),
                Explore(
                    108,
                    false,
                    title = "Voter Information on Elections of Special Interest Groups"
                ),
                Explore(
                    109,
                    false,
                    title = "Establishment and Mandate of the Electoral Commission"
                ),
                Explore(110, false, title = "EC Concludes Display of the National Voters' Register")
            )
        )
    }
}
