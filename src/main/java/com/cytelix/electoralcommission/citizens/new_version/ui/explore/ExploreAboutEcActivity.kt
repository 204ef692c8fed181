/*
 * Shows a fixed screen of six pictures with an up-arrow back button. On creation it sets the
 * layout and action bar, then makes one Picasso request per RoundedImageView: four are built from
 * the FILES prefix plus a file name, and two use full addresses. Each image is fitted and cropped
 * to fill its view. The only interaction is the home button, which closes the activity.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.explore

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.FILES
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso

class ExploreAboutEcActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_explore_about_ec)
        // supportActionBar is force-unwrapped, so the activity's theme must supply an action bar
        // or this throws NullPointerException.
        supportActionBar!!.title = getString(R.string.voter_awareness)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
        /**
         * call to Picasso api to load images
         */
        Picasso
            .get()
            .load(FILES + "votability.jpg")
            .centerCrop()
            .fit()
            .into(findViewById<RoundedImageView>(R.id.picture_ec_1))

        Picasso
            .get()
            .load("http://softpower.ug/wp-content/uploads/2017/11/419733-01-0228629.jpg")
            .centerCrop()
            .fit()
            .into(findViewById<RoundedImageView>(R.id.picture_ec_2))

        // The lookup throws ClassCastException if this id is not a RoundedImageView in
        // activity_explore_about_ec.
        Picasso
            .get()
            .load("https://parliamentwatch.ug/wp-content/uploads/2015/07/voting.jpg")
            .centerCrop()
            .fit()
            .into(findViewById<RoundedImageView>(R.id.picture_ec_3))

        // Load order need not match the picture ids: picture_ec_5 is filled before picture_ec_4.
        Picasso
            .get()
            .load(FILES + "pic_1.jpg")
            .centerCrop()
            .fit()
            .into(findViewById<RoundedImageView>(R.id.picture_ec_5))

        Picasso
            .get()
            .load(FILES + "museveni.jpeg")
            .centerCrop()
            .fit()
            .into(findViewById<RoundedImageView>(R.id.picture_ec_4))

        Picasso
            .get()
            .load(FILES + "t1larg-uganda-voting.jpg")
            .centerCrop()
            .fit()
            .into(findViewById<RoundedImageView>(R.id.picture_ec_6))

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // finish() closes the screen, but the call still falls through, so the returned value
            // comes from the superclass even for the home item.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
