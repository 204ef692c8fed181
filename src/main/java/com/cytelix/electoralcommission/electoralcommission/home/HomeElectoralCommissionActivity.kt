/*
 * Home dashboard for a signed-in EC official. onCreate reads the stored official from
 * EcPreferences and fills in the name, user name and picture. It wires four cards to open the
 * reported cases, media questions, forum and send-to-media screens, then calls downloadHomeData.
 * That method posts to get_ec_official_home.php and writes three counts into text views. A
 * TextView acts as a retry button and is shown only after a failed request. The options menu
 * offers a language change and an account switch.
 */
package com.cytelix.electoralcommission.electoralcommission.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.UserTypes
import com.cytelix.electoralcommission.citizens.AccountSwitchFuntionality
import com.cytelix.electoralcommission.electoralcommission.forum.EcForumQuestionsListActivity
import com.cytelix.electoralcommission.electoralcommission.mediaquestions.EcMediaQuestionListActivity
import com.cytelix.electoralcommission.electoralcommission.reportedcases.EcReportedCasesActivity
import com.cytelix.electoralcommission.electoralcommission.sendtomedia.EcSendToMediaActivity
import com.cytelix.electoralcommission.electoralcommission.signin.EcPreferences
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.cytelix.electoralcommission.electoralcommission.signin.PROFILE_PICTURE
import com.cytelix.electoralcommission.electoralcommission.signin.User
import com.cytelix.electoralcommission.language.ChangeLanguageActivity
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.github.florent37.inlineactivityresult.InlineActivityResult
import com.github.florent37.inlineactivityresult.Result
import com.github.florent37.inlineactivityresult.callbacks.ActivityResultListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso

import org.json.JSONObject

class HomeElectoralCommissionActivity : AppCompatActivity() {
    /**
     * Kept as a field because the logout click uses it later to clear the stored preferences.
     */
    private lateinit var ePref: EcPreferences
    /**
     * Read once in onCreate; the header is not refreshed on resume.
     */
    private lateinit var user: User

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_electoral_commission)
        ePref = EcPreferences(this@HomeElectoralCommissionActivity)
        // Must run before the views below are filled, since they all read from user.
        user = ePref.getEcOfficial()

        val ecName = findViewById<TextView>(R.id.ec_name)
        ecName.text = user.name

        val ecId = findViewById<TextView>(R.id.ec_id)
        ecId.text = user.user_name

        Picasso.get()
                .load(PROFILE_PICTURE+user.picture)
                .into(findViewById<RoundedImageView>(R.id.ec_picture))

        findViewById<FloatingActionButton>(R.id.ec_btn_logout)
                .setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        // Clears the preferences before closing the screen.
                        ePref.clear()
                        finish()
                    }
                })
        findViewById<View>(R.id.card_reported_cases).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                startActivity(Intent(this@HomeElectoralCommissionActivity,EcReportedCasesActivity::class.java))
            }
        })
        findViewById<View>(R.id.card_media_question).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                startActivity(Intent(this@HomeElectoralCommissionActivity,EcMediaQuestionListActivity::class.java))
            }
        })
        findViewById<View>(R.id.card_forum_questions).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                startActivity(Intent(this@HomeElectoralCommissionActivity,EcForumQuestionsListActivity::class.java))
            }
        })

        findViewById<View>(R.id.card_send_to_media).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                startActivity(Intent(this@HomeElectoralCommissionActivity,EcSendToMediaActivity::class.java))
            }
        })
        // This TextView is the retry control; downloadHomeData hides it while a request is
        // running.
        findViewById<TextView>(R.id.get_election_home_button).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                downloadHomeData()
            }
        })
        // Counts load only here and on retry, not in onResume, so they are not refreshed when
        // returning from the card screens.
        downloadHomeData()
    }
    private fun downloadHomeData() {
        findViewById<ProgressBar>(R.id.get_election_home_progress_bar).visibility = View.VISIBLE
        // Hiding the retry button while the request runs stops repeated taps from starting more
        // requests.
        findViewById<TextView>(R.id.get_election_home_button).visibility = View.GONE
        AndroidNetworking.post(API+"get_ec_official_home.php")
                .build()
                .getAsString(object :StringRequestListener{
                    override fun onResponse(response: String?) {
                        Log.e(">>>",response!!)
                        // On success the retry button stays hidden.
                        findViewById<ProgressBar>(R.id.get_election_home_progress_bar).visibility = View.GONE
                        // The body must be a JSON object holding the three keys read below.
                        // getString turns numbers into text, so
                        // {"media_posts":4,"forum":7,"reported_cases":2} shows 4, 7 and 2.
                        val jsonObject = JSONObject(response)
                        val mediaQuestion = jsonObject.getString("media_posts")
                        val forum = jsonObject.getString("forum")
                        val reported = jsonObject.getString("reported_cases")
                        findViewById<TextView>(R.id.txt_media_question).text = mediaQuestion
                        findViewById<TextView>(R.id.txt_forum).text = forum
                        findViewById<TextView>(R.id.txt_reported_cases).text = reported
                    }
                    override fun onError(anError: ANError?) {
                        findViewById<ProgressBar>(R.id.get_election_home_progress_bar).visibility = View.GONE
                        // Let the user retry
                        findViewById<TextView>(R.id.get_election_home_button).visibility = View.VISIBLE
                        Toast.makeText(this@HomeElectoralCommissionActivity,getString(R.string.no_internet_connection_message),Toast.LENGTH_LONG).show()
                    }

                })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        // Returning true makes the inflated menu appear.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.button_change_language -> {
                // Starts ChangeLanguageActivity with is_home set to true and receives its result
                // through a callback instead of onActivityResult.
                InlineActivityResult.startForResult(this, Intent(this, ChangeLanguageActivity::class.java).putExtra("is_home", true), object : ActivityResultListener {
                    override fun onSuccess(result: Result?) {
                        // Only RESULT_OK closes this screen; any other result code, or a null
                        // result, leaves it open.
                        if (result!=null&&result.resultCode == Activity.RESULT_OK)
                            finish()
                    }

                    // A failed result is ignored, and the dashboard stays as it is.
                    override fun onFailed(result: Result?) {
                    }
                })
            }
            R.id.button_switch_account-> {
                // Passes EC_OFFICIAL as the type of the account currently in use.
                AccountSwitchFuntionality.showSwitchPopup(this,UserTypes.EC_OFFICIAL)

            }
        }
        // Returns true for every item, so super.onOptionsItemSelected is never called here.
        return true
    }
}
