/*
 * Signs a media person in. onCreate first asks MpPreferences whether remember-me is set. If it is,
 * the screen goes straight to HomeMediaActivity without showing the form. Otherwise signInMp,
 * whose View parameter lets it serve as a click handler, shows a please-wait dialog and posts the
 * user name and password to mh_sign_in.php. On success it stores the remember flag, the media
 * house and the user, then opens the media home. A failed reply or an error dismisses the dialog
 * and shows a toast.
 */
package com.cytelix.electoralcommission.mediapersonals

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.cytelix.electoralcommission.PleaseWaitDialog
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.cytelix.electoralcommission.electoralcommission.signin.EcSignInInfoActivity
import com.cytelix.electoralcommission.mediapersonals.ui.MpPreferences
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.google.gson.Gson

/**
 * Media person sign-in, the media twin of EcSigninActivity.
 */
class MediaPersonSigninActivity : AppCompatActivity() {

    /**
     * Created at the very start of onCreate; the remember check and the sign-in callback both rely
     * on it.
     */
    private lateinit var mpPref: MpPreferences

    /**
     * Assigned anew on each sign-in attempt and dismissed in whichever callback runs.
     */
    private lateinit var pwDialog: PleaseWaitDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mpPref = MpPreferences(this)
        // The check comes before setContentView, so a remembered user never sees the form; return
        // stops the rest of onCreate.
        if (mpPref.isRememberMp()) {
            startActivity(Intent(this, HomeMediaActivity::class.java))
            finish()
            return
        }

        setContentView(R.layout.activity_media_person_signin)

        supportActionBar!!.title = "Media Personnel"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)

        findViewById<View>(R.id.media_not_registered_yet).setOnClickListener {
            // The extra "from" = "media" tells the info screen which sign-in sent the user, and
            // this screen closes behind it.
            startActivity(Intent(this, EcSignInInfoActivity::class.java).putExtra("from", "media"))
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    fun signInMp(view: View) {
        // Shown before the request, so the non-cancelable dialog blocks further taps until a
        // callback dismisses it.
        pwDialog = PleaseWaitDialog(this)

        AndroidNetworking.post(API + "mh_sign_in.php")
            .addBodyParameter("user_name", findViewById<EditText>(R.id.user_name).text.toString())
            .addBodyParameter("password", findViewById<EditText>(R.id.password).text.toString())
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {
                    pwDialog.dismiss()

                    // Gson returns null for a null or empty body, hence the null check before
                    // success is read.
                    val result = Gson().fromJson(response, NetworkResponseMp::class.java)

                    if (result != null && result.success) {
                        // Remember-me is stored as the checkbox stands, true or false, and only
                        // after a successful sign-in.
                        mpPref.saveRememberMp(findViewById<CheckBox>(R.id.rememberMe).isChecked)
                        mpPref.saveMediaHouse(result.media_house)
                        mpPref.saveMediaPerson(result.user)

                        // The media house and user were saved just above, so they are already in
                        // MpPreferences when the home starts.
                        startActivity(Intent(this@MediaPersonSigninActivity, HomeMediaActivity::class.java))
                        finish()
                    } else Toast.makeText(this@MediaPersonSigninActivity, R.string.failed, Toast.LENGTH_SHORT).show()
                }

                override fun onError(anError: ANError?) {
                    pwDialog.dismiss()
                    Toast.makeText(
                        this@MediaPersonSigninActivity,
                        R.string.no_internet_connection_message,
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
    }
}
