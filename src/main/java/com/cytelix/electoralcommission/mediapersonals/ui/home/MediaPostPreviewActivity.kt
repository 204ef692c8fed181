/*
 * Shows a read-only preview of one media post passed in as JSON under the "media_post" extra.
 * onCreate parses the JSON into the mediaPost field, and initializeMediaPost then fills the layout
 * from that field. The layout has two sections. The post section shows the message and, only when
 * a file name is present, the date, the file name and a type icon. The reply section shows the ec
 * message and date whenever either the ec message or the ec file is present, with its own file row
 * and icon.
 */
package com.cytelix.electoralcommission.mediapersonals.ui.home

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytelix.electoralcommission.EcDateUtils
import com.cytelix.electoralcommission.R
import com.google.gson.Gson
import org.apache.commons.io.FilenameUtils
import java.util.Locale

class MediaPostPreviewActivity : AppCompatActivity() {
    /**
     * Stays null until onCreate parses the extra; initializeMediaPost returns early while it is
     * null.
     */
    private var mediaPost: MediaPost? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_post_preview)
        val mediaPostBundle = intent.extras
        if (mediaPostBundle != null) {
            // A missing key yields the empty default, for which Gson returns null rather than an
            // object, so the views keep their layout defaults.
            val mediaPostDetail = mediaPostBundle.getString("media_post", "")
            val gson = Gson()
            mediaPost = gson.fromJson(mediaPostDetail, MediaPost::class.java)
            initializeMediaPost()
        }
        // Assumes the activity theme provides an action bar; without one, the !! throws here.
        supportActionBar!!.title = "Preview"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
    }

    private fun initializeMediaPost() {
        if (mediaPost == null) return
        val messageTv = findViewById<TextView>(R.id.mp_message)
        messageTv.text = mediaPost!!.mp_message
        val fileContainer = findViewById<LinearLayout>(R.id.mp_file_container)
        // The visibility set here also serves as the flag for the branch below, so the date, name
        // and icon are only filled when a file name exists.
        fileContainer.visibility =
            if (mediaPost?.mp_file.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (fileContainer.visibility == View.VISIBLE) {
            val datetimeTv = findViewById<TextView>(R.id.mp_datetime)
            val ecDateUtil = EcDateUtils()
            datetimeTv.text = ecDateUtil.formatDefaultDate(mediaPost!!.mp_datetime.toString())
            val mpFileName = findViewById<TextView>(R.id.mp_file_name)
            mpFileName.text = mediaPost!!.mp_file
            val mpFileIcon = findViewById<ImageView>(R.id.mp_file_icon)
            // The name is lowercased before taking the extension, so "Clip.MP4" gives "mp4" and
            // the video icon, while "notes.pdf" gives "pdf" and falls to the generic file icon.
            val mediaExtension = FilenameUtils.getExtension(
                mediaPost!!.mp_file?.lowercase(Locale.getDefault())
            )
            mpFileIcon.setImageResource(
                when (mediaExtension) {
                    "png", "jpeg", "jpg" -> R.drawable.icons8_picture
                    "mp4", "3gp", "mpeg", "mpg" -> R.drawable.icons8_video_call
                    "mp3", "mwa", "wav" -> R.drawable.icons8_play_record
                    else -> R.drawable.icons8_file
                }
            )
        }
        val ecMessageContainer = findViewById<LinearLayout>(R.id.ec_message_container)
        // Hidden only when both are empty: a message with no file shows this section but hides the
        // inner file row set below.
        ecMessageContainer.visibility =
            if (mediaPost!!.ec_file.isNullOrEmpty() && mediaPost!!.ec_message.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (ecMessageContainer.visibility == View.VISIBLE) {
            val ecMessage = findViewById<TextView>(R.id.ec_message)
            ecMessage.text = mediaPost!!.ec_message
            val ecDatetime = findViewById<TextView>(R.id.ec_datetime)
            val ecDateUtil = EcDateUtils()
            ecDatetime.text = ecDateUtil.formatDefaultDate(mediaPost!!.ec_datetime.toString())
            val ecFileContainer = findViewById<LinearLayout>(R.id.ec_file_container)
            ecFileContainer.visibility =
                if (mediaPost?.ec_file.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (ecFileContainer.visibility == View.VISIBLE) {
                val ecFileName = findViewById<TextView>(R.id.ec_file_name)
                ecFileName.text = mediaPost!!.ec_file
                val ecFileIcon = findViewById<ImageView>(R.id.ec_file_icon)
                val mediaExtension = FilenameUtils.getExtension(
                    mediaPost!!.ec_file?.lowercase(Locale.getDefault())
                )
                ecFileIcon.setImageResource(
                    when (mediaExtension) {
                        "png", "jpeg", "jpg" -> R.drawable.icons8_picture
                        "mp4", "3gp", "mpeg", "mpg" -> R.drawable.icons8_video_call
                        "mp3", "mwa", "wav" -> R.drawable.icons8_play_record
                        else -> R.drawable.icons8_file
                    }
                )
            }
        }
    }

    /**
     * The Up arrow closes the preview, and the event is still passed on to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
