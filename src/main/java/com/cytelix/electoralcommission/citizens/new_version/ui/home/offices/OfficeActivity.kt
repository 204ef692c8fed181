/*
 * Shows the commission's offices as pages in a ViewPager filled by SectionsPagerAdapter. A
 * TabLayout above the pager follows its pages, and the toolbar's back arrow closes the screen.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.home.offices

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.citizens.new_version.ui.home.offices.ui.main.SectionsPagerAdapter
import com.google.android.material.tabs.TabLayout

/**
 * EC offices: map tab and list tab.
 */
class OfficeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_office)

        supportActionBar!!.title = getString(R.string.electoral_commission_offices)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)

        val viewPager: ViewPager = findViewById(R.id.view_pager)
        // The pager adapter gets the activity and the support fragment manager, through which its
        // page fragments are added.
        viewPager.adapter = SectionsPagerAdapter(this, supportFragmentManager)
        // TabLayout makes one tab per pager page, labelled with the adapter's page title. It keeps
        // the selected tab in step with swipes and taps.
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(viewPager)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }
}
