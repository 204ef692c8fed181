/*
 * Shows one district office's contacts and can open its position in the Google Maps app. It parses
 * the Office that OfficeMapFragment put into the "office" extra as JSON, fills each text view from
 * the matching field, and loads a header image from a fixed remote address with Picasso.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.home.offices

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.cytelix.electoralcommission.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.squareup.picasso.Picasso

class OfficePreviewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_office_preview)
        val office = Gson().fromJson(intent.getStringExtra("office"), Office::class.java)
        // The district gets " District" appended, so North is shown as "North District".
        findViewById<TextView>(R.id.district_name).text = "${office.district} District"
        findViewById<TextView>(R.id.ro_dr_name).text = office.ro_dr_name
        findViewById<TextView>(R.id.ro_dr_phone_1).text = office.ro_dr_phone_1
        findViewById<TextView>(R.id.ro_dr_phone_2).text = office.ro_dr_phone_2
        findViewById<TextView>(R.id.sec_name).text = office.sec_name
        findViewById<TextView>(R.id.sec_phone_1).text = office.sec_phone_1
        findViewById<TextView>(R.id.sec_phone_2).text = office.sec_phone_2
        findViewById<TextView>(R.id.adr_name).text = office.adr_name
        findViewById<TextView>(R.id.adr_phone_1).text = office.adr_phone_1
        findViewById<TextView>(R.id.adr_phone_2).text = office.adr_phone_2
        findViewById<TextView>(R.id.drv_name).text = office.drv_name
        findViewById<TextView>(R.id.drv_phone_1).text = office.drv_phone_1
        findViewById<TextView>(R.id.drv_phone_2).text = office.drv_phone_2
        supportActionBar!!.title = "Office "
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        Picasso.get()
            .load("https://ekyooto.co.uk/wp-content/uploads/2020/01/images-3-2-640x375.jpg")
            .into(findViewById<ImageView>(R.id.office_home_image))
        findViewById<FloatingActionButton>(R.id.office_location).setOnClickListener {
            // Create a Uri from an intent string. Use the result to create an Intent.
            val gmmIntentUri =
                Uri.parse("geo:0,0?q=${office.latitude},${office.longitude}")

            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            // Limited to the Google Maps app; if it isn't installed, resolveActivity returns null
            // and the tap does nothing.
            mapIntent.setPackage("com.google.android.apps.maps")

            if (mapIntent.resolveActivity(packageManager) != null) {
                startActivity(mapIntent)
            }

        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow set in onCreate closes this screen and returns to the previous one; the
        // event is still passed to the superclass.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
