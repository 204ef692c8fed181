/*
 * Hosts the citizen home screen: a navigation host fragment, a row of tappable views that drive
 * it, and an options menu for changing language or switching account. A single shared click
 * listener passes the tapped view's id to the NavController. The language item opens
 * ChangeLanguageActivity with "is_home" set and closes this screen only when that activity returns
 * RESULT_OK. The switch-account item passes this activity and the CITIZEN user type to
 * AccountSwitchFuntionality. navController is assigned in onCreate, so it is set before any click
 * can reach it.
 */
package com.cytelix.electoralcommission.citizens.new_version

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.UserTypes
import com.cytelix.electoralcommission.citizens.AccountSwitchFuntionality
import com.cytelix.electoralcommission.language.ChangeLanguageActivity
import com.github.florent37.inlineactivityresult.InlineActivityResult
import com.github.florent37.inlineactivityresult.Result
import com.github.florent37.inlineactivityresult.callbacks.ActivityResultListener
import com.github.florent37.shapeofview.shapes.CircleView

class CitizenHomeActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_citizen_home)

        // Must run after setContentView, because the host fragment with this id only exists once
        // the layout is inflated.
        navController = findNavController(R.id.nav_host_fragment)
        // Each navigation view's id doubles as its navigation destination id
        val listener = View.OnClickListener {
            if (it != null) {
                navController.navigate(it.id)
            }
        }

        // The type argument must match each view's real class in the layout. Home is a CircleView
        // and the others are LinearLayouts, and a mismatch fails with a ClassCastException.
        findViewById<CircleView>(R.id.navigation_home).setOnClickListener(listener)
        findViewById<LinearLayout>(R.id.navigation_explore).setOnClickListener(listener)
        findViewById<LinearLayout>(R.id.navigation_about_ec).setOnClickListener(listener)
        findViewById<LinearLayout>(R.id.navigation_gallery).setOnClickListener(listener)
        findViewById<LinearLayout>(R.id.navigation_downloads).setOnClickListener(listener)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        // Returning true makes the inflated menu visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.button_change_language -> {
                InlineActivityResult.startForResult(
                    this, Intent(this, ChangeLanguageActivity::class.java)
                        .putExtra("is_home", true),
                    object : ActivityResultListener {
                        override fun onSuccess(result: Result?) {
                            // Any result other than RESULT_OK, such as the user backing out,
                            // leaves the home screen open.
                            if (result != null && result.resultCode == Activity.RESULT_OK) {
                                finish()
                            }
                        }

                        // Failed results are ignored, so the home screen stays as it was.
                        override fun onFailed(result: Result?) {}
                    })
            }
            R.id.button_switch_account -> {
                AccountSwitchFuntionality.showSwitchPopup(this, UserTypes.CITIZEN)
            }
        }
        // Returns true for every item, including unhandled ones, so the superclass never sees a
        // menu selection.
        return true
    }

}
