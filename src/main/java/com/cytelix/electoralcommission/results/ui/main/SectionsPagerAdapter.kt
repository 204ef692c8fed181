/*
 * Serves pages and tab titles from two parallel lists filled by addFragments, so position i gives
 * fragment i and title i. Only the visible page is resumed; the others stay started.
 */
package com.cytelix.electoralcommission.results.ui.main

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

private val TAB_TITLES = arrayOf(
    "Presidents",
    "Mps",
    "Proposition"
)

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
class SectionsPagerAdapter(private val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    // The two lists stay the same length as long as addFragments alone changes them.
    val fragmentTitles = arrayListOf<String>()
    val fragments = arrayListOf<Fragment>()

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return fragmentTitles[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    // Pages added after the adapter is attached need notifyDataSetChanged before the pager sees
    // the new count.
    fun addFragments(fragment: Fragment, title: String){
        fragments.add(fragment)
        fragmentTitles.add(title)
    }
}
