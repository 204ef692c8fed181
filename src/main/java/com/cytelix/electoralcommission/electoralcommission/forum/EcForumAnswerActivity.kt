/*
 * Lets a commission official answer one forum question. onCreate rebuilds the Forum from the
 * "forum" JSON extra and shows its question. The send menu item calls sendAnswer, which refuses
 * empty text. Otherwise it posts the forum id, the answer, the current time and the stored
 * official's id to ec_forum_answer.php. A success reply closes the screen. A failed reply or a
 * network error only shows a toast and leaves the typed answer in place for another try.
 */
package com.cytelix.electoralcommission.electoralcommission.forum

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.cytelix.electoralcommission.NetworkResponseFile
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.cytelix.electoralcommission.electoralcommission.signin.EcPreferences
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.google.gson.Gson

import org.joda.time.DateTime

/**
 * An EC official answers one citizen forum question (JSON extra "forum").
 */
class EcForumAnswerActivity : AppCompatActivity() {

    /**
     * Set in onCreate, before the menu can call sendAnswer, which reads its id.
     */
    private lateinit var forum: Forum

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ec_forum_answer)

        supportActionBar!!.title = getString(R.string.answer_now)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)

        forum = Gson().fromJson(intent.getStringExtra("forum"), Forum::class.java)
        findViewById<TextView>(R.id.question).text = forum.question
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_send_activity, menu)
        // Returning true makes the inflated send menu visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.action_send -> sendAnswer()
        }
        // Both menu cases still fall through to the superclass call.
        return super.onOptionsItemSelected(item)
    }

    private fun sendAnswer() {
        // Only an empty field is refused; text made of spaces passes this check.
        if (findViewById<EditText>(R.id.forum_answer).text.isEmpty()) {
            Toast.makeText(this, R.string.you_need_some_text, Toast.LENGTH_SHORT).show()
            return
        }
        // date_answered is DateTime.now().toString(), ISO-8601 with the device's offset, such as
        // "2000-01-02T03:04:05.000+03:00", which EcDateUtils can parse back; ec_official_id is the
        // id of the official held by EcPreferences.
        AndroidNetworking.post(API + "ec_forum_answer.php")
            .addBodyParameter("id", forum.id)
            .addBodyParameter("answer", findViewById<EditText>(R.id.forum_answer).text.toString())
            .addBodyParameter("date_answered", DateTime.now().toString())
            .addBodyParameter("ec_official_id", EcPreferences(this).getEcOfficial().id)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {
                    // The reply is read as NetworkResponseFile, and only its success flag decides
                    // the outcome.
                    val serverResponse = Gson().fromJson(response, NetworkResponseFile::class.java)
                    if (serverResponse.success) {
                        Toast.makeText(this@EcForumAnswerActivity, R.string.successful, Toast.LENGTH_SHORT).show()
                        finish()
                    } else Toast.makeText(this@EcForumAnswerActivity, R.string.failed, Toast.LENGTH_SHORT).show()
                }

                override fun onError(anError: ANError?) {
                    // Any request failure lands here, not only a missing connection.
                    Toast.makeText(this@EcForumAnswerActivity, R.string.no_internet, Toast.LENGTH_LONG).show()
                }
            })
    }
}
