package com.cytelix.electoralcommission.citizens.new_version.ui.home.offices.ui.main

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.citizens.new_version.ui.home.offices.OfficeMapFragment

/**
 * Order must follow getItem: the first title is for the map page, the second for the list.
 */
private val TAB_TITLES = arrayOf(
    R.string.tab_text_3,
    R.string.tab_text_4

)

/**
 * ViewPager adapter holding the offices map and the offices list
 */
class SectionsPagerAdapter(private val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm) {

    // Position 0 is the map; every other position gets the list.
    override fun getItem(position: Int): Fragment {
        // getItem is called to instantiate the fragment for the given page.
        return if (position == 0)OfficeMapFragment() else OfficeFragment()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return context.resources.getString(TAB_TITLES[position])
    }

    override fun getCount(): Int {
        // Must equal TAB_TITLES' size, or getPageTitle indexes past it.
        return 2
    }
}
