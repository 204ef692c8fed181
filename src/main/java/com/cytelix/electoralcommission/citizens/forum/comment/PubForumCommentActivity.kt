/*
 * Shows the comments on one forum and lets a signed-in citizen add a comment of text with an
 * optional picture. onCreate decodes the forum from the intent's "forum" extra, wires the send and
 * attach buttons, creates the list adapter and loads the comments. A picture picked through
 * ImagePicker is kept in file until a post uses it. Sending checks the text, uploads the picture
 * first if there is one, then posts the comment with the file name the server returned; on success
 * it clears the picture and text and reloads the list. The forum must be decoded before any
 * network call, since each one reads forum!!.id.
 */
package com.cytelix.electoralcommission.citizens.forum.comment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.electoralcommission.NetworkResponseFile
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.citizens.forum.account.CitizenSignInUpActivity
import com.cytelix.electoralcommission.citizens.forum.account.CzPreferences
import com.cytelix.electoralcommission.electoralcommission.forum.Forum
import com.cytelix.electoralcommission.electoralcommission.signin.NetworkResponseEc
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.github.dhaval2404.imagepicker.ImagePicker
import com.github.florent37.inlineactivityresult.InlineActivityResult
import com.github.florent37.inlineactivityresult.Result
import com.github.florent37.inlineactivityresult.callbacks.ActivityResultListener
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import org.joda.time.DateTime

class PubForumCommentActivity : AppCompatActivity() {

    /**
     * Decoded from the JSON in the "forum" extra; it stays null when the intent carries no extras,
     * and both downloadForumComments and sendMediaPostToDatabase then throw on forum!!.
     */
    var forum: Forum? = null
    private lateinit var adapter: CommentAdapter
    private lateinit var czPref: CzPreferences

    /**
     * Picture waiting to be sent with the next comment; completeFileAttach sets it and a
     * successful post sets it back to null, and while it is null the comment is stored with an
     * empty file name.
     */
    var file: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pub_forum_comment)

        czPref = CzPreferences(this)

        supportActionBar!!.title = getString(R.string.comment)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)


        val extras = intent.extras
        if (extras != null) {
            val s = extras.getString("forum", "")
            forum = Gson().fromJson(s, Forum::class.java)
        }

        // Posting needs a signed-in citizen, because sendMediaPostToDatabase reads
        // czPref.getCitizen().id for the comment's author.
        findViewById<ExtendedFloatingActionButton>(R.id.button_send_comment).setOnClickListener {
            // A signed-in citizen posts at once; otherwise the sign-in screen opens first.
            if (czPref.isCitizenLoggedIn) {
                //comment on this forum
                sendMediaPost()
            } else {
                val intent = Intent(this, CitizenSignInUpActivity::class.java)
                // When sign-in returns RESULT_OK, the text already typed is posted straight away
                // with no second tap; onFailed does nothing, so the draft stays in place.
                InlineActivityResult.startForResult(this, intent,
                    object : ActivityResultListener {
                        override fun onSuccess(result: Result?) {
                            if (result?.resultCode == Activity.RESULT_OK) {
                                sendMediaPost()
                                Toast.makeText(
                                    this@PubForumCommentActivity,
                                    getString(R.string.you_are_in),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }

                        override fun onFailed(result: Result?) {
                        }
                    })
            }
        }

        // Opens a small dialog whose camera and gallery choices start the matching picker, and
        // each choice, exit included, dismisses the dialog.
        findViewById<ImageView>(R.id.attach_picture).setOnClickListener {
            val view = layoutInflater.inflate(R.layout.dialog_attach_media, null)
            val alertDialog = AlertDialog.Builder(this).setView(view).create()
            alertDialog.show()
            val tv = view.findViewById<TextView>(R.id.action_text)
            tv.text = getString(R.string.select_picture_from)

            view.findViewById<TextView>(R.id.action_camera).setOnClickListener {
                attachPictureFunctionality(true)
                alertDialog.dismiss()
            }

            view.findViewById<TextView>(R.id.action_gallery).setOnClickListener {
                attachPictureFunctionality(false)
                alertDialog.dismiss()
            }

            view.findViewById<TextView>(R.id.action_exit).setOnClickListener {
                alertDialog.dismiss()
            }
        }

        // The adapter must exist before downloadForumComments, because its response callback calls
        // adapter.changeList and adapter is lateinit.
        adapter = CommentAdapter(this)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter = adapter

        downloadForumComments()
    }

    /**
     * Shows the progress bar, posts the forum id to the server and replaces the adapter's list
     * with the parsed result; on a network error it only hides the bar and shows a toast. It runs
     * when the screen opens and again after each successful post, so the list reloads in full each
     * time.
     */
    private fun downloadForumComments() {
        val loader = findViewById<ProgressBar>(R.id.ec_forum_progress_bar)
        loader.visibility = View.VISIBLE

        AndroidNetworking.post(API + "get_forum_comments.php")
            .addBodyParameter("id", forum!!.id.toString())
            .build().getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    Log.e(">>>", response)
                    val ec_forumProgressBar = findViewById<ProgressBar>(R.id.ec_forum_progress_bar)
                    ec_forumProgressBar.visibility = View.GONE

                    // The element type of List is erased at runtime, so Gson needs this TypeToken
                    // to build Comment objects rather than generic maps.
                    val commentType = object : TypeToken<List<Comment?>?>() {}.type
                    val comments: MutableList<Comment> =
                        Gson().fromJson(response, commentType)

                    adapter.changeList(comments)
                }

                override fun onError(anError: ANError) {
                    val ec_forumProgressBar = findViewById<ProgressBar>(R.id.ec_forum_progress_bar)
                    ec_forumProgressBar.visibility = View.GONE

                    Toast.makeText(
                        this@PubForumCommentActivity,
                        R.string.no_internet,
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
    }

    /**
     * Both branches set the same compression and 1080 by 1080 limit and differ only in the image
     * source. RESULT_OK stores the picked file, RESULT_ERROR shows the picker's error text and any
     * other code counts as a cancel.
     */
    internal fun attachPictureFunctionality(isCamera: Boolean) {
        if (isCamera) {
            ImagePicker.with(this)
                .cameraOnly()
                .compress(10024)
                .maxResultSize(1080, 1080) //Final image resolution will be less than 1080 x 1080
                .start { resultCode, data ->
                    if (resultCode == Activity.RESULT_OK) {
                        completeFileAttach(ImagePicker.getFile(data))
                    } else if (resultCode == ImagePicker.RESULT_ERROR) {
                        Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        Toast.makeText(this, getString(R.string.task_cancelled), Toast.LENGTH_SHORT)
                            .show()
                    }
                }
        } else {
            ImagePicker.with(this)
                .galleryOnly()
                .compress(10024)
                .maxResultSize(
                    1080,
                    1080
                ) //Final image resolution will be less than 1080 x 1080
                .start { resultCode, data ->
                    if (resultCode == Activity.RESULT_OK) {
                        completeFileAttach(ImagePicker.getFile(data))
                    } else if (resultCode == ImagePicker.RESULT_ERROR) {
                        Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        Toast.makeText(this, getString(R.string.task_cancelled), Toast.LENGTH_SHORT)
                            .show()
                    }
                }
        }
    }

    /**
     * Replaces any earlier pick, so one comment carries at most one picture.
     */
    private fun completeFileAttach(file: File?) {
        this.file = file
        Toast.makeText(this, getString(R.string.attached), Toast.LENGTH_SHORT).show()
    }

    /**
     * Empty text is refused even when a picture is attached. Without a picture the comment is
     * posted directly; with one, the picture is uploaded as the multipart part "file" and the
     * comment is posted only if the server reports success. A failed upload leaves the text and
     * picture in place, so tapping send again retries the whole upload.
     */
    internal fun sendMediaPost() {
        val messageField = findViewById<EditText>(R.id.message_comment)
        if (messageField.text.isEmpty()) {
            Toast.makeText(this, getString(R.string.you_need_some_text), Toast.LENGTH_SHORT)
                .show()
            return
        }

        if (file == null) {
            sendMediaPostToDatabase("")
            return
        }

        AndroidNetworking.upload(API + "upload_files.php")
            .addMultipartFile("file", file)
            .build().getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    val gson = Gson()
                    // The upload reply is read as a NetworkResponseFile whose success flag decides
                    // the next step and whose message carries the stored file name.
                    val networkResponse =
                        gson.fromJson(response, NetworkResponseFile::class.java)
                    if (networkResponse.success) {
                        Toast.makeText(
                            this@PubForumCommentActivity,
                            networkResponse.message,
                            Toast.LENGTH_SHORT
                        ).show()
                        // The same message shown in the toast above is saved as the comment's
                        // file_name.
                        sendMediaPostToDatabase(networkResponse.message)
                    } else {
                        Toast.makeText(
                            this@PubForumCommentActivity,
                            getString(R.string.failed),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onError(anError: ANError?) {
                    Toast.makeText(
                        this@PubForumCommentActivity,
                        getString(R.string.no_internet_connection_message),
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
    }

    /**
     * Builds the comment from the forum id, the current text, a timestamp and the signed-in
     * citizen's id, then posts the Comment object itself as body parameters. The id is left empty
     * and citizen null for the request.
     */
    private fun sendMediaPostToDatabase(fileName: String) {
        val forumId = forum!!.id.toString()
        val post =
            findViewById<EditText>(R.id.message_comment).text
                .toString()
        // Joda's DateTime.toString gives an ISO 8601 timestamp carrying the device's time zone
        // offset.
        val today = DateTime.now().toString()
        // Reads the stored citizen; the sign-in check before sendMediaPost is what makes this
        // available.
        val citizenId = czPref.getCitizen().id

        val comment =
            Comment(
                id = "",
                forum_id = forumId,
                file_name = fileName,
                message = post,
                current_datetime = today,
                citizen_id = citizenId,
                citizen = null
            )

        AndroidNetworking.post(API + "cz_comment_forum.php")
            .addBodyParameter(comment)
            .build().getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    // The raw reply is logged at error level before it is parsed.
                    Log.e(">>>", response)
                    val gson = Gson()
                    val networkResponse =
                        gson.fromJson(response, NetworkResponseEc::class.java)
                    // Only a reply whose success flag is true clears the draft; a false flag keeps
                    // the text and picture for another try.
                    if (networkResponse.success) {
                        Toast.makeText(
                            this@PubForumCommentActivity,
                            getString(R.string.successful),
                            Toast.LENGTH_SHORT
                        ).show()
                        // Clearing file stops the same picture from being sent with the next
                        // comment, and the reload shows the new comment in the list.
                        file = null
                        findViewById<EditText>(R.id.message_comment).setText("")
                        downloadForumComments()
                    } else {
                        Toast.makeText(
                            this@PubForumCommentActivity,
                            getString(R.string.failed),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // On a network error the text and picture are both kept, so sending again repeats
                // the same request.
                override fun onError(anError: ANError) {
                    Toast.makeText(
                        this@PubForumCommentActivity,
                        getString(R.string.no_internet_connection_message),
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            })
    }

    /**
     * The toolbar's back arrow closes the screen; the event still goes to super, so other menu
     * items keep their default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
