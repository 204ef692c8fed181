/*
 * Main screen for a media-house user. It loads the stored MediaHouse from MpPreferences, shows its
 * picture, name and email in the navigation drawer header, and links the drawer and toolbar to a
 * navigation controller with three top-level destinations. The floating button opens
 * MediaHouseQuestionAddActivity. The options menu either opens ChangeLanguageActivity for a result
 * and closes this screen on RESULT_OK, or shows the account-switch popup for a media person.
 * onSupportNavigateUp reuses the AppBarConfiguration built in onCreate, so onCreate must run
 * first.
 */
package com.cytelix.electoralcommission.mediapersonals

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI

import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.UserTypes
import com.cytelix.electoralcommission.citizens.AccountSwitchFuntionality
import com.cytelix.electoralcommission.electoralcommission.signin.MEDIA_HOUSES_PICTURE
import com.cytelix.electoralcommission.language.ChangeLanguageActivity
import com.cytelix.electoralcommission.mediapersonals.ui.MediaHouse
import com.cytelix.electoralcommission.mediapersonals.ui.MpPreferences
import com.github.florent37.inlineactivityresult.InlineActivityResult
import com.github.florent37.inlineactivityresult.Result
import com.github.florent37.inlineactivityresult.callbacks.ActivityResultListener
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.squareup.picasso.Picasso

class HomeMediaActivity : AppCompatActivity() {

    /**
     * Set in onCreate and read with !! in onSupportNavigateUp.
     */
    private var mAppBarConfiguration: AppBarConfiguration? = null
    private lateinit var mpPref: MpPreferences
    /**
     * Nullable, but onCreate dereferences it with !!, so a missing stored media house throws
     * there.
     */
    private var user: MediaHouse? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_media)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        mpPref = MpPreferences(this)
        user = mpPref.getMediaHouse()
        val fab = findViewById<ExtendedFloatingActionButton>(R.id.fab)
        fab.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    MediaHouseQuestionAddActivity::class.java
                )
            )
        }
        val drawerLayout: DrawerLayout = findViewById(R.id.drawer_layout)
        val navView: NavigationView = findViewById(R.id.nav_view)
        // The drawer header is taken at index 0.
        val headerView: View = navView.getHeaderView(0)
        val headerImage: ImageView = headerView.findViewById(R.id.media_house_image)
        val headerName: TextView = headerView.findViewById(R.id.media_house_name)
        val headerEmail: TextView = headerView.findViewById(R.id.media_house_email)
        // The image URL is the MEDIA_HOUSES_PICTURE prefix followed directly by the media house's
        // picture value.
        Picasso.get().load("$MEDIA_HOUSES_PICTURE${user!!.picture}").into(headerImage)
        headerName.text = user!!.name
        headerEmail.text = user!!.email

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = AppBarConfiguration.Builder(
            R.id.nav_home,
            R.id.nav_ec_updates, R.id.nav_slideshow
        )
            .setDrawerLayout(drawerLayout)
            .build()
        val navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        // With the shared configuration, the toolbar shows the drawer icon on the three top-level
        // destinations and an up arrow elsewhere.
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration!!)
        NavigationUI.setupWithNavController(navView, navController)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.button_change_language -> {
                // "is_home" is true, so backing out of ChangeLanguageActivity does not start
                // MainActivity.
                InlineActivityResult.startForResult(this,
                    Intent(this, ChangeLanguageActivity::class.java).putExtra("is_home", true),
                    object : ActivityResultListener {
                        override fun onSuccess(result: Result?) {
                            if (result != null && result.resultCode == RESULT_OK) {
                                // ChangeLanguageActivity has already relaunched the app, so
                                // finishing here takes this screen off the back stack.
                                this@HomeMediaActivity.finish()
                            }
                        }

                        // Cancellation or failure leaves this screen as it is.
                        override fun onFailed(result: Result?) {}
                    })
            }
            R.id.button_switch_account -> {
                AccountSwitchFuntionality.showSwitchPopup(this, UserTypes.MEDIA_PERSON)
            }
        }
        // Other items, such as the toolbar's drawer/up button, go on to super, which leads to
        // onSupportNavigateUp.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_home, menu)
        // Returning true makes the inflated menu show.
        return true
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        // navigateUp opens the drawer on a top-level destination or moves up otherwise; the
        // superclass handles the case where it does nothing.
        return (NavigationUI.navigateUp(navController, mAppBarConfiguration!!)
                || super.onSupportNavigateUp())
    }
}
