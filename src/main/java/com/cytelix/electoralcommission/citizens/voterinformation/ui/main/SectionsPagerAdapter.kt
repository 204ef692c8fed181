package com.cytelix.electoralcommission.citizens.voterinformation.ui.main

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * One title per page. Its size must match getCount(), or getPageTitle throws for a missing index.
 */
private val TAB_TITLES = arrayOf(
    "Other Application",
    "Awareness"
)

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
class SectionsPagerAdapter(private val context: Context, fm: FragmentManager)
    : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // getItem is called to instantiate the fragment for the given page.
        return when (position) {
            // Position 0 is the "Other Application" tab. Any other position yields the awareness
            // page.
            0 -> PlaceholderFragment()
            else -> VoterAwarenessFragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return TAB_TITLES[position]
    }

    override fun getCount(): Int {
        // Show 2 total pages.
        return 2
    }
}
