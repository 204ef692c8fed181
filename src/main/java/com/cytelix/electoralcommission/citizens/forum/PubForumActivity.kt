/*
 * Shows the public forum list together with a header for the signed-in citizen. CzPreferences
 * holds the login state read by setUpUser, the logout button and addPublicForum. The forum is
 * downloaded in onResume rather than onCreate, so it loads on first display and again every time
 * the screen returns to the foreground, for example after PubForumAddActivity closes. Adding a
 * post requires sign-in. A signed-out user is sent to CitizenSignInUpActivity, and success only
 * refreshes the header, so the user must tap add again to open the add screen.
 */
package com.cytelix.electoralcommission.citizens.forum

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Toast
import android.widget.Toast.LENGTH_LONG
import androidx.appcompat.app.AppCompatActivity
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.citizens.forum.account.CitizenSignInUpActivity
import com.cytelix.electoralcommission.citizens.forum.account.CzPreferences
import com.cytelix.electoralcommission.electoralcommission.forum.Forum
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.cytelix.electoralcommission.electoralcommission.signin.PROFILE_PICTURE
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.github.florent37.inlineactivityresult.InlineActivityResult
import com.github.florent37.inlineactivityresult.Result
import com.github.florent37.inlineactivityresult.callbacks.ActivityResultListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_pub_forum.*
import java.lang.reflect.Type

class PubForumActivity : AppCompatActivity() {

    private lateinit var adapter: PubForumAdapter
    /**
     * Assigned in onCreate before the first setUpUser call, which reads it; moving setUpUser above
     * that assignment would throw an uninitialized lateinit error.
     */
    private lateinit var czPref: CzPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pub_forum)
        czPref = CzPreferences(this)
        setUpUser()
        supportActionBar!!.setTitle("Public Forum")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)

        adapter = PubForumAdapter(this)
        recycler_view.adapter = adapter

        // Logging out clears the stored state, and then setUpUser hides the header because
        // isCitizenLoggedIn is now false.
        action_log_out.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                czPref.logout()
                setUpUser()
            }
        })
    }

    /**
     * Runs after onCreate and on every return to this screen, so each resume triggers a new
     * request and a new replacement of the list.
     */
    override fun onResume() {
        super.onResume()
        downloadForum()
    }

    private fun downloadForum() {
        cz_forum_progress_bar.visibility = VISIBLE
        AndroidNetworking.post(API + "get_forum.php")
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String?) {
                        Log.e(">>>", response!!)
                        cz_forum_progress_bar.visibility = GONE
                        val type: Type = object : TypeToken<List<Forum>>() {}.type
                        // The parsed list is cast to MutableList<Forum>. There is no null fallback
                        // here, so a reply that Gson cannot read as a list fails at this line
                        // instead of reaching onError.
                        val forums = Gson().fromJson(response, type) as MutableList<Forum>
                        // changeList replaces the displayed posts with the freshly downloaded set
                        // rather than appending to them.
                        adapter.changeList(forums)
                    }

                    override fun onError(anError: ANError?) {
                        cz_forum_progress_bar.visibility = GONE
                        Toast.makeText(this@PubForumActivity, getString(R.string.no_internet_connection_message), LENGTH_LONG).show()
                    }
                })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home){
            // Up finishes this activity outright instead of going through back handling.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Fills or hides the user header from the current login state; call it whenever that state
     * changes, as logout and sign-in do.
     */
    fun setUpUser(){
        if (czPref.isCitizenLoggedIn){
            user_container.visibility = VISIBLE
            name.text = czPref.getCitizen().name
            email.text = czPref.getCitizen().email
            // The stored picture name is appended to PROFILE_PICTURE. fit and centerCrop scale the
            // image to the view's size, and the avatar placeholder shows until loading completes.
            Picasso.get()
                    .load(PROFILE_PICTURE+czPref.getCitizen().picture)
                    .fit()
                    .placeholder(R.drawable.profile_avatar)
                    .centerCrop()
                    .into(citizen_picture)
        }
        else{
            user_container.visibility = GONE
        }
    }

    fun addPublicForum(view: View) {
        if (czPref.isCitizenLoggedIn){
            val intent = Intent(this, PubForumAddActivity::class.java)
            startActivity(intent)
        }
        else{
            InlineActivityResult.startForResult(this,
                    Intent(this, CitizenSignInUpActivity::class.java),
                    object : ActivityResultListener{
                        override fun onSuccess(result: Result?) {
                            // Only RESULT_OK refreshes the header and shows the welcome toast; a
                            // cancelled or null result leaves the screen unchanged.
                            if (result != null && result.resultCode == RESULT_OK){
                                setUpUser()
                                Toast.makeText(this@PubForumActivity, getString(R.string.you_are_in), Toast.LENGTH_SHORT).show()
                            }
                        }

                        override fun onFailed(result: Result?) {

                        }
                    })
        }
    }
}
