/*
 * Shows one screen that switches between citizen sign-in and registration, checks the form, and
 * posts it as a multipart upload to the sign-in/up endpoint. The isSignIn flag decides which
 * fields setUpScreen shows, which checks signInUp runs and which error message a failed response
 * shows. An optional profile picture from the camera or gallery is kept in file and previewed, and
 * a sign-in attempt clears it so no picture is sent. On a success response the returned user is
 * saved through CzPreferences and the activity finishes with RESULT_OK. Failures are reported with
 * toasts.
 */
package com.cytelix.electoralcommission.citizens.forum.account

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.cytelix.electoralcommission.PleaseWaitDialog
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import java.io.File
import kotlinx.android.synthetic.main.activity_citizen_sign_in_up.*
import org.joda.time.DateTime

class CitizenSignInUpActivity : AppCompatActivity() {

    /**
     * True for sign-in mode and false for registration; the switch button flips it, and
     * setUpScreen, signInUp and the response handler read it.
     */
    var isSignIn: Boolean = true
    /**
     * Picture chosen for registration; null when none is chosen, and reset to null on each sign-in
     * attempt.
     */
    var file: File? = null
    /**
     * A new instance is created for each request in signInUp and dismissed in both response
     * callbacks.
     */
    private lateinit var pwDialog: PleaseWaitDialog


    private lateinit var czPref: CzPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_citizen_sign_in_up)

        // Must exist before any request completes, because the success callback saves the user
        // through it.
        czPref = CzPreferences(this)

        supportActionBar!!.title = getString(R.string.citizen_account)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)

        // Applies the sign-in layout at start, since isSignIn starts as true.
        setUpScreen()

        button_switch_action.setOnClickListener {
            // Switching changes only the mode and the visible fields; text already typed stays in
            // the fields.
            isSignIn = !isSignIn
            setUpScreen()
        }


        button_sign_in_up.setOnClickListener {
            signInUp()
        }

        add_profile_pic_btn.setOnClickListener {

            // Inflated with a null parent because it becomes the dialog's whole content view.
            val view = this.layoutInflater.inflate(R.layout.dialog_attach_media, null)

            val prompt = AlertDialog.Builder(this)
                    .setView(view)
                    .create()

            prompt.show()

            val titleText = view.findViewById<TextView>(R.id.action_text)
            titleText.text = getString(R.string.select_picture_from)

            view.findViewById<TextView>(R.id.action_camera).setOnClickListener {
                attachPictureFunctionality(true)
                prompt.dismiss()
            }


            view.findViewById<TextView>(R.id.action_gallery).setOnClickListener {

                attachPictureFunctionality(false)
                prompt.dismiss()
            }


            view.findViewById<TextView>(R.id.action_exit).setOnClickListener {
                prompt.dismiss()
            }

        }
    }

    /**
     * Both branches use the same compression and 580x580 size cap. Only RESULT_OK stores the file,
     * RESULT_ERROR shows the picker's message, and any other code is reported as cancelled.
     */
    fun attachPictureFunctionality(isCamera: Boolean) {
        if (isCamera) {
            ImagePicker.with(this)
                    .cameraOnly()
                    .compress(10024)
                    .maxResultSize(580, 580)
                    .start { resultCode, data ->
                        if (resultCode == Activity.RESULT_OK) {
                            completeFileAttach(ImagePicker.getFile(data))
                        } else if (resultCode == ImagePicker.RESULT_ERROR) {
                            Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this, getString(R.string.task_cancelled), Toast.LENGTH_SHORT).show()
                        }
                    }
        } else {
            ImagePicker.with(this)
                    .galleryOnly()
                    .compress(10024)
                    .maxResultSize(580, 580)
                    .start { resultCode, data ->
                        if (resultCode == Activity.RESULT_OK) {
                            completeFileAttach(ImagePicker.getFile(data))

                        } else if (resultCode == ImagePicker.RESULT_ERROR) {
                            Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this, getString(R.string.task_cancelled), Toast.LENGTH_SHORT).show()
                        }
                    }
        }
    }

    /**
     * Stores the file even when it is null, which drops an earlier choice, but previews it in
     * citizen_picture only when it is non-null.
     */
    private fun completeFileAttach(file: File?) {
        this.file = file
        if (file != null) {
            Picasso.get().load(file).into(citizen_picture)
        }
    }

    /**
     * Runs the checks for the current mode and returns early with a toast at the first empty or
     * mismatched field; otherwise it builds a Citizen and sends it.
     */
    private fun signInUp() {

        if (isSignIn) {

            // Sign-in sends no picture, so a file picked earlier in registration mode is dropped
            // here.
            file = null

            if (email.text.isNullOrEmpty()) {
                Toast.makeText(this, getString(R.string.fill_email_and_password), Toast.LENGTH_SHORT).show()
                return
            }
            if (password.text.isNullOrEmpty()) {
                Toast.makeText(this, getString(R.string.fill_email_and_password), Toast.LENGTH_SHORT).show()
                return
            }

        } else {
            if (email.text.isNullOrEmpty()) {
                Toast.makeText(this, getString(R.string.fill_all_fields), Toast.LENGTH_SHORT).show()
                return
            }
            if (password.text.isNullOrEmpty()) {
                Toast.makeText(this, getString(R.string.fill_all_fields), Toast.LENGTH_SHORT).show()
                return
            }
            if (name.text.isNullOrEmpty()) {
                Toast.makeText(this, getString(R.string.fill_all_fields), Toast.LENGTH_SHORT).show()
                return
            }
            if (passwordRetype.text.isNullOrEmpty()) {
                Toast.makeText(this, getString(R.string.fill_all_fields), Toast.LENGTH_SHORT).show()
                return
            }
            // Compared as plain strings, so the two must match exactly, including case and spaces.
            val pass1 = password.text.toString()
            val pass2 = passwordRetype.text.toString()
            if (pass1 != pass2) {
                Toast.makeText(this, getString(R.string.passwords_not_matching), Toast.LENGTH_SHORT).show()
                return
            }

        }

        // In sign-in mode the name field is hidden, but its text is still read and sent.
        val name = name.text.toString()
        val email = email.text.toString()
        val password = password.text.toString()
        // Client clock time in Joda's default ISO-8601 format, sent as current_datetime.
        val time = DateTime.now().toString()

        // id and picture are sent empty.
        val userDetails = Citizen(
                id = "",
                name = name,
                email = email,
                password = password,
                picture = "",
                current_datetime = time
        )

        // Created before the request so that both callbacks can dismiss it.
        pwDialog = PleaseWaitDialog(this)

        AndroidNetworking.upload("${API}cz_sign_in_up.php").apply {
            // Attaches the picked picture as the file part; file is null in sign-in mode.
            addMultipartFile("file", file)
            addMultipartParameter("is_signin", isSignIn.toString())
            // Passes the whole Citizen object so that its properties become multipart parameters.
            addMultipartParameter(userDetails)
        }.build().getAsString(object : StringRequestListener {
            override fun onResponse(response: String?) {

                pwDialog.dismiss()

                // Parses the JSON body into NetworkResponseCz, whose success flag chooses the
                // branch below.
                val res = Gson().fromJson(response!!, NetworkResponseCz::class.java)

                if (res.success) {
                    // Saving res.user is what makes CzPreferences report the citizen as logged in,
                    // and the caller receives RESULT_OK.
                    czPref.saveCitizen(res.user)
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    // isSignIn is read when the response arrives, so the message follows the mode
                    // at that moment.
                    val message = if (isSignIn) {
                        getString(R.string.pass_or_user_incorrect)
                    } else {
                        getString(R.string.user_not_created)
                    }
                    Toast.makeText(this@CitizenSignInUpActivity, message, Toast.LENGTH_SHORT).show()
                }
            }

            // Every network or server error shows the same connection message, whatever its cause.
            override fun onError(anError: ANError?) {
                pwDialog.dismiss()
                Toast.makeText(this@CitizenSignInUpActivity, getString(R.string.no_internet_connection_message), Toast.LENGTH_LONG).show()
            }
        })

    }

    /**
     * Hides the picture, name and retype fields for sign-in and shows them for registration. The
     * switch button is labelled with the other mode, and the submit button with the current
     * action.
     */
    private fun setUpScreen() {
        if (isSignIn) {

            picture_layout.isGone = true
            name.isGone = true
            passwordRetype.isGone = true

            button_switch_action.text = getString(R.string.register)
            button_sign_in_up.text = getString(R.string.sign_in)
        } else {
            picture_layout.isVisible = true
            name.isVisible = true
            passwordRetype.isVisible = true

            button_switch_action.text = getString(R.string.sign_in)
            button_sign_in_up.text = getString(R.string.sign_up)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes the screen without setting a result.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
