/*
 * Shows election results as three swipeable tabs: presidential results, MP results and a
 * party-proportion page. onCreate fills a SectionsPagerAdapter with the three fragments and their
 * titles, attaches it to the ViewPager and then links the TabLayout to the pager.
 */
package com.cytelix.electoralcommission.results

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.results.ui.main.PlaceholderFragment
import com.cytelix.electoralcommission.results.ui.main.SectionsPagerAdapter
import com.cytelix.electoralcommission.results.ui.main.mps.MpResultsFragment
import com.cytelix.electoralcommission.results.ui.main.presidents.PresidentialResultsFragment
import com.google.android.material.tabs.TabLayout

class ElectionVotesActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_election_votes)
        val sectionsPagerAdapter = SectionsPagerAdapter(this, supportFragmentManager)
        // Both lists are emptied first, so the pager shows only the three pages added below, in
        // that order.
        sectionsPagerAdapter.fragments.clear()
        sectionsPagerAdapter.fragmentTitles.clear()
        sectionsPagerAdapter.addFragments(PresidentialResultsFragment(), "Presidents")
        sectionsPagerAdapter.addFragments(MpResultsFragment(), "Mps")
        sectionsPagerAdapter.addFragments(PlaceholderFragment(), "Party Proportion")
        val viewPager: ViewPager = findViewById(R.id.view_pager)
        sectionsPagerAdapter.notifyDataSetChanged()
        // With three pages, a limit of 2 keeps all of them alive; from page 0, pages 1 and 2 are
        // both retained, so swiping does not recreate a results fragment.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = sectionsPagerAdapter
        val tabs: TabLayout = findViewById(R.id.tabs)
        // The tabs are built from the adapter's pages, so this call must come after the adapter is
        // set on the pager.
        tabs.setupWithViewPager(viewPager)
    }
}
