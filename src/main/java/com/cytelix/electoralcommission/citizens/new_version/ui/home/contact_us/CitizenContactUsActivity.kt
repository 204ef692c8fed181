/*
 * Shows a static About us page from its layout. The code only sets the toolbar title and a back
 * arrow that closes the screen.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.home.contact_us

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import com.cytelix.electoralcommission.R

/**
 * Static About us / contact page for citizens.
 */
class CitizenContactUsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_citizen_contact_us)

        // The title comes from the about_us string resource, and CitizenTest checks this exact
        // title.
        supportActionBar!!.title = getString(R.string.about_us)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }
}
