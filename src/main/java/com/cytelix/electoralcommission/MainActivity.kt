/*
 * Landing screen that sends each of its four buttons to its own activity. open ties one view id to
 * one target class, so a new entry needs only another call in onCreate.
 */
package com.cytelix.electoralcommission

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

import com.cytelix.electoralcommission.citizens.new_version.CitizenHomeActivity
import com.cytelix.electoralcommission.electoralcommission.signin.EcSigninActivity
import com.cytelix.electoralcommission.mediapersonals.MediaPersonSigninActivity

/**
 * Landing screen: pick the kind of user, or read the polling SOPs.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        open(R.id.button_citizen, CitizenHomeActivity::class.java)
        open(R.id.button_media_person, MediaPersonSigninActivity::class.java)
        open(R.id.button_ec_official, EcSigninActivity::class.java)
        open(R.id.button_sops, SopsActivity::class.java)
    }

    private fun open(id: Int, target: Class<*>) {
        // Each tap builds a fresh explicit intent for the target, with no extras.
        findViewById<View>(id).setOnClickListener { startActivity(Intent(this, target)) }
    }
}
