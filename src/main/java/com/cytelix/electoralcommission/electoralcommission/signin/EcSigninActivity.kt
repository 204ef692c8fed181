/*
 * Signs an electoral commission official in by POSTing the user name and password to
 * ec_sign_in.php. The reply is parsed into NetworkResponseEc, and on success the user and the
 * remember-me choice are saved in EcPreferences before HomeElectoralCommissionActivity opens. When
 * the remember-me flag is already set, onCreate goes straight to the home screen. signInEc takes a
 * View, the shape of a click handler, and creates a PleaseWaitDialog that both network callbacks
 * dismiss.
 */
package com.cytelix.electoralcommission.electoralcommission.signin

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
import com.cytelix.electoralcommission.electoralcommission.home.HomeElectoralCommissionActivity
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson

class EcSigninActivity : AppCompatActivity() {

    /**
     * Assigned first thing in onCreate and later used by the sign-in callbacks to store the
     * result.
     */
    private lateinit var ecPref: EcPreferences

    private lateinit var pwDialog: PleaseWaitDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ecPref = EcPreferences(this)
        // After starting home and finishing, onCreate does not return, so the layout and action
        // bar setup below still run on the closing activity.
        if (ecPref.isRememberEc()) {
            startActivity(Intent(this, HomeElectoralCommissionActivity::class.java))
            this.finish()
        }

        setContentView(R.layout.activity_ec_signin)

        supportActionBar!!.title = getString(R.string.ec_officials)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
        // The bar is set up and then hidden at once, so none of that setup shows while it stays
        // hidden.
        supportActionBar!!.hide()

        findViewById<View>(R.id.official_not_registered_yet).setOnClickListener {
            // "ec" is not "media", so the info screen shows its four-paragraph list, and this
            // sign-in screen is closed.
            startActivity(Intent(this, EcSignInInfoActivity::class.java).putExtra("from", "ec"))
            finish()
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun signInEc(view: View) {
        // A new dialog is made on each call and kept in the field that both callbacks dismiss.
        pwDialog = PleaseWaitDialog(this)

        // API already ends in "Api/", so the script name is appended directly.
        AndroidNetworking.post(API + "ec_sign_in.php")
            .addBodyParameter("user_name", findViewById<EditText>(R.id.user_name).text.toString())
            .addBodyParameter("password", findViewById<TextInputEditText>(R.id.password).text.toString())
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(result: String?) {
                    pwDialog.dismiss()

                    // The body must be JSON with success and user fields; a null body throws at
                    // !!.
                    val response = Gson().fromJson<NetworkResponseEc>(result!!, NetworkResponseEc::class.java)

                    if (response.success) {

                        // The checkbox is saved only on a successful sign-in, and it decides
                        // whether the next onCreate skips this form.
                        ecPref.saveRememberEc(findViewById<CheckBox>(R.id.rememberMe).isChecked)
                        ecPref.saveEcOfficial(response.user)

                        startActivity(
                            Intent(
                                this@EcSigninActivity,
                                HomeElectoralCommissionActivity::class.java
                            )
                        )
                        finish()
                    } else Toast.makeText(
                        this@EcSigninActivity, getString(R.string.failed),
                        Toast.LENGTH_SHORT
                    ).show()

                }

                // Any request failure ends here: the dialog closes and a long toast shows the
                // no-connection message, leaving the form as it was.
                override fun onError(anError: ANError?) {
                    pwDialog.dismiss()
                    Toast.makeText(
                        this@EcSigninActivity,
                        getString(R.string.no_internet_connection_message),
                        Toast.LENGTH_LONG
                    ).show()
                }

            })

    }

}
