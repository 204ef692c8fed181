/*
 * Shows a read-only preview of one media post, passed in as JSON under the "media_post" intent
 * extra and decoded with Gson in onCreate. The post's message, date and optional attachment fill
 * the upper views. The commission's reply section is shown only when the post carries a reply file
 * or message. Each attachment gets an icon chosen from its lowercased file extension, and the
 * action bar's up arrow closes the activity.
 */
package com.cytelix.electoralcommission.electoralcommission.mediaquestions

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.cytelix.electoralcommission.EcDateUtils
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.mediapersonals.ui.home.MediaPost
import com.google.gson.Gson

import org.apache.commons.io.FilenameUtils

class MediaQuestionPreviewActivity : AppCompatActivity() {

    /**
     * Stays null when the extra is absent or empty, and the let block below is then skipped.
     */
    private var media_post: MediaPost? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_question_preview)

        supportActionBar!!.title = getString(R.string.preview)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)

        val gson = Gson()
        // A missing extra falls back to "", which Gson decodes to null rather than throwing.
        media_post = gson.fromJson(intent.extras?.getString("media_post",""), MediaPost::class.java)

        // Runs outside the null check, so it runs even when no post was decoded, and the safe
        // calls then give null text.
        findViewById<TextView>(R.id.media_house_name).text = media_post?.media_house?.name

        media_post?.let {

            findViewById<TextView>(R.id.mp_message).text = media_post!!.mp_message
            findViewById<TextView>(R.id.mp_datetime).text = with (EcDateUtils()) {
                formatDefaultDate(media_post!!.mp_datetime.toString())
            }
            // The attachment row is hidden for a null or empty file name, which matches the
            // condition that fills it just below.
            findViewById<LinearLayout>(R.id.mp_file_container).visibility =
                if (media_post!!.mp_file.isNullOrEmpty()) View.GONE else View.VISIBLE

            if (!media_post!!.mp_file.isNullOrEmpty()) {
                findViewById<TextView>(R.id.mp_file_name).text = media_post!!.mp_file
                // The name is lowercased before the extension is taken, so "Clip.MP4" maps to the
                // video icon. A name with no dot yields an empty extension and falls to the
                // generic file icon, as does any unlisted type.
                findViewById<ImageView>(R.id.mp_file_icon).setImageResource(
                    when (FilenameUtils.getExtension(media_post!!.mp_file?.toLowerCase())) {
                        "3gp" -> R.drawable.icons8_video_call
                        "jpg" -> R.drawable.icons8_picture
                        "mp3" -> R.drawable.icons8_play_record
                        "mp4" -> R.drawable.icons8_video_call
                        "mpg" -> R.drawable.icons8_video_call
                        "mwa" -> R.drawable.icons8_play_record
                        "png" -> R.drawable.icons8_picture
                        "wav" -> R.drawable.icons8_play_record
                        "jpeg" -> R.drawable.icons8_picture
                        "mpeg" -> R.drawable.icons8_video_call
                        else -> R.drawable.icons8_file
                    }
                )
            }
            // Hidden only when the reply file and the reply message are both null or empty; either
            // one alone makes the container visible.
            findViewById<LinearLayout>(R.id.ec_message_container).visibility =
                if (media_post!!.ec_file.isNullOrEmpty() && media_post!!.ec_message.isNullOrEmpty()) View.GONE else View.VISIBLE

            // The commission's reply is only filled in when it has a file or a message
            if (!media_post!!.ec_file.isNullOrEmpty() || !media_post!!.ec_message.isNullOrEmpty()) {
                findViewById<TextView>(R.id.ec_message).text = media_post!!.ec_message
                findViewById<TextView>(R.id.ec_datetime).text = with (EcDateUtils()) {
                    formatDefaultDate(media_post!!.ec_datetime.toString())
                }
                findViewById<LinearLayout>(R.id.ec_file_container).visibility =
                    if (media_post!!.ec_file.isNullOrEmpty()) View.GONE else View.VISIBLE

                if (!media_post!!.ec_file.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.ec_file_name).text = media_post!!.ec_file
                    // Uses the same extension-to-icon table as the post's attachment, so both
                    // lists must change together to keep icons consistent.
                    findViewById<ImageView>(R.id.ec_file_icon).setImageResource(
                        when (FilenameUtils.getExtension(media_post!!.ec_file?.toLowerCase())){
                            "3gp" -> R.drawable.icons8_video_call
                            "jpg" -> R.drawable.icons8_picture
                            "mp3" -> R.drawable.icons8_play_record
                            "mp4" -> R.drawable.icons8_video_call
                            "mpg" -> R.drawable.icons8_video_call
                            "mwa" -> R.drawable.icons8_play_record
                            "png" -> R.drawable.icons8_picture
                            "wav" -> R.drawable.icons8_play_record
                            "jpeg" -> R.drawable.icons8_picture
                            "mpeg" -> R.drawable.icons8_video_call
                            else -> R.drawable.icons8_file
                        }
                    )
                }
            }
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Finishes the activity, but the event is still handed to the superclass, and its return
        // value is returned.
        if (item.itemId == android.R.id.home) finish()

        return super.onOptionsItemSelected(item)
    }
}
