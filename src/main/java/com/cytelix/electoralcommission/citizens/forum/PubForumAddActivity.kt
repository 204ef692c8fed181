/*
 * Lets a signed-in citizen compose a forum question with at most one attachment and submit it for
 * approval. The attachment can be a picture, a video, a PDF or DOC file, or a new audio recording.
 * Every attach path ends by storing a File in the shared `file` field and showing its name, and
 * the delete button clears it. Sending through the menu first uploads that file, if there is one,
 * and then posts the question with the name the server returned, or an empty string when nothing
 * is attached.
 */
package com.cytelix.electoralcommission.citizens.forum

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.cytelix.electoralcommission.NetworkResponseFile
import com.cytelix.electoralcommission.PleaseWaitDialog
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.citizens.forum.account.CzPreferences
import com.cytelix.electoralcommission.electoralcommission.signin.NetworkResponseEc
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.github.dhaval2404.imagepicker.ImagePicker
import com.github.florent37.inlineactivityresult.InlineActivityResult
import com.github.florent37.inlineactivityresult.Result
import com.github.florent37.inlineactivityresult.callbacks.ActivityResultListener
import com.github.squti.androidwaverecorder.WaveRecorder
import com.google.gson.Gson
import com.nbsp.materialfilepicker.MaterialFilePicker

import java.io.File
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_pub_forum_add.*

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Holds one attachment at a time, so a newer pick replaces the previous one.
 */
class PubForumAddActivity : AppCompatActivity() {

    /**
     * Created fresh for each recording, and read again when the dialog's stop tap or its cancel
     * listener stops it.
     */
    private var waveRecorder: WaveRecorder? = null
    /**
     * Reassigned for each network request and dismissed in both the success and the error
     * callback.
     */
    private lateinit var pwDialog: PleaseWaitDialog
    private lateinit var czPref: CzPreferences

    /**
     * Path of the latest recording, set by initializeNewFile before the recorder is built on it.
     */
    var outputFile: File? = null
    /**
     * The single attachment that sendMediaPost uploads, or null when nothing is attached.
     */
    var file: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pub_forum_add)

        czPref = CzPreferences(this)

        supportActionBar!!.title = getString(R.string.post_question)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)

        attach_audio_button.setOnClickListener {
            attachAudioFunctionality()
        }

        attach_file_button.setOnClickListener {
            attachFileFunctionality()
        }

        // The picture and video buttons share one chooser layout, and only the heading text and
        // the callee differ.
        attach_picture_button.setOnClickListener {
            val mView = layoutInflater.inflate(R.layout.dialog_attach_media, null)
            val build = AlertDialog.Builder(this).setView(mView)
            val alert = build.create()
            alert.show()

            val tv: TextView = mView.findViewById(R.id.action_text)
            tv.text = getString(R.string.select_picture_from)

            mView.findViewById<TextView>(R.id.action_camera).setOnClickListener {
                attachPictureFunctionality(true)
                alert.dismiss()
            }

            mView.findViewById<TextView>(R.id.action_gallery).setOnClickListener {
                attachPictureFunctionality(false)
                alert.dismiss()
            }

            mView.findViewById<TextView>(R.id.action_exit).setOnClickListener{
                alert.dismiss()
            }
        }

        attach_video_button.setOnClickListener {
            val mView = layoutInflater.inflate(R.layout.dialog_attach_media, null)
            val build = AlertDialog.Builder(this).setView(mView)
            val alert = build.create()
            alert.show()

            val tv: TextView = mView.findViewById(R.id.action_text)
            tv.text = getString(R.string.select_video_from)

            mView.findViewById<TextView>(R.id.action_camera).setOnClickListener {
                attachVideoFunctionality(true)
                alert.dismiss()
            }

            mView.findViewById<TextView>(R.id.action_gallery).setOnClickListener {
                attachVideoFunctionality(false)
                alert.dismiss()
            }

            mView.findViewById<TextView>(R.id.action_exit).setOnClickListener{
                alert.dismiss()
            }
        }

        // Clearing the field here is what makes the next send post without a file.
        attachment_delete.setOnClickListener {
            file = null
            attachment_container.visibility = View.GONE
        }

        // Hidden at start because no attachment exists until one of the attach paths fills `file`.
        attachment_container.visibility = View.GONE
    }

    /**
     * Both branches share the size limits and result handling and differ only in whether the
     * camera or the gallery is the source. A picked image goes through completeFileAttach, while
     * an error or a cancel only shows a toast.
     */
    fun attachPictureFunctionality(isCamera: Boolean) {
        if(isCamera) {
            ImagePicker.with(this)
                .cameraOnly()
                .compress(10024)
                .maxResultSize(1080, 1080)  //Final image resolution will be less than 1080 x 1080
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
                .maxResultSize(1080, 1080)  //Final image resolution will be less than 1080 x 1080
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

    private fun attachFileFunctionality() {
        // The filter is case-sensitive and anchored at the end, so "report.pdf" and "letter.doc"
        // are listed, while "report.PDF" and "letter.docx" are not.
        val picker = MaterialFilePicker()
            .withActivity(this)
            .withCloseMenu(true)
            .withFilter(Pattern.compile(".*\\.(pdf|doc)\$")) // Filtering files and directories by file name using regexp

        InlineActivityResult.startForResult(this, picker.intent,
            object : ActivityResultListener {
                override fun onSuccess(result: Result) {
                    // The picker returns the chosen path as a string extra, and a missing extra
                    // leaves the current attachment unchanged.
                    val filePath = result.data!!.getStringExtra("result_file_path")

                    if (filePath != null) {
                        file = File(filePath)
                        attachment_name.text = file!!.name

                        attachment_container.visibility = View.VISIBLE
                    }
                }

                override fun onFailed(result: Result) {}
            })
    }

    /**
     * Both sources return a content Uri, which getPath turns into a filesystem path before it is
     * attached.
     */
    fun attachVideoFunctionality(isCamera: Boolean) {
        if (isCamera) {
            //use standard intent to capture a video
            val captureIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            InlineActivityResult.startForResult(this, captureIntent,
                object : ActivityResultListener {
                    override fun onSuccess(result: Result?) {
                        val videoURI = result!!.data!!.data

                        if (videoURI !== null) {
                            // When getPath finds no row, the `?: return` exits onSuccess and
                            // nothing is attached.
                            completeFileAttach(File(getPath(videoURI) ?: return))
                        }
                    }

                    override fun onFailed(result: Result?) {}
                })
        } else {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
            InlineActivityResult.startForResult(this, intent,
                object : ActivityResultListener {
                    override fun onSuccess(result: Result?) {
                        val videoURI = result?.data?.data

                        if (videoURI !== null) {
                            completeFileAttach(File(getPath(videoURI) ?: return))
                        }
                    }

                    override fun onFailed(result: Result?) {}
                })
        }
    }

    /**
     * A single button toggles between starting and stopping a recording. A stop attaches the new
     * WAV file and closes the dialog.
     */
    private fun attachAudioFunctionality() {
        val mView = layoutInflater.inflate(R.layout.dialog_attach_recording, null)
        val build = AlertDialog.Builder(this).setView(mView)
        val alert = build.create()

        alert.show()

        // Local to this dialog and captured by the click lambda, so each new dialog starts in the
        // not-recording state.
        var isRecording = false

        mView.findViewById<TextView>(R.id.action_cancel).setOnClickListener {
            alert.dismiss()
        }

        mView.findViewById<TextView>(R.id.action_start).setOnClickListener {
            // This branch is reached only on the second tap, after the else branch has set
            // outputFile and created waveRecorder.
            if(isRecording) {
                isRecording = false

                waveRecorder!!.stopRecording()

                completeFileAttach(outputFile)

                alert.dismiss()
            } else {
                isRecording = true

                mView.findViewById<TextView>(R.id.action_status).text = "Status: Recording"
                mView.findViewById<TextView>(R.id.action_start).text = getString(R.string.stop_recording)
                mView.findViewById<TextView>(R.id.action_cancel).visibility = View.GONE

                // Must run before the WaveRecorder is built, since the recorder is given
                // outputFile's path.
                initializeNewFile()

                waveRecorder = WaveRecorder(outputFile!!.path)
                waveRecorder!!.startRecording()
                // Back or an outside tap closes the dialog: the recording stops, unattached.
                alert.setOnCancelListener { waveRecorder!!.stopRecording() }
            }
        }

    }

    /**
     * Resolves a content Uri to a filesystem path through the DATA column, reading only the first
     * row, and closes the cursor. Returns null when the query gives no cursor or no row.
     */
    fun getPath(uri: Uri): String? {
        val projection = arrayOf(MediaStore.Video.Media.DATA)
        val cursor = contentResolver.query(uri, projection, null, null, null)
        return if (cursor != null) cursor.use {
            val column_index =
                cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
            if (cursor.moveToFirst()) cursor.getString(column_index) else null
        } else null
    }

    private fun initializeNewFile() {
        // Recordings go to an EC/Recording folder under external storage, and mkdirs creates any
        // missing levels.
        val root = File(Environment.getExternalStorageDirectory().toString() + "/EC/Recording/")
        root.mkdirs()

        // The timestamp has one-second resolution, so two recordings started within the same
        // second get the same path. WaveRecorder writes WAV data, hence the .wav name.
        val dateStr = DateTimeFormat.forPattern("yyyyMMdd_HHmmss").print(DateTime.now())
        outputFile = File(root, "recording_$dateStr.wav")
    }

    /**
     * Shared end point of the picture, video and audio paths, so the field and the visible name
     * always change together. It expects a non-null file.
     */
    private fun completeFileAttach(file: File?) {
        this.file = file

        attachment_name.text = file!!.name

        attachment_container.visibility = View.VISIBLE
    }

    /**
     * Entry point of the send action. Empty question text stops it before any request is made.
     */
    private fun sendMediaPost() {
        if(pub_forum_answer.text.isEmpty()) {
            Toast.makeText(this, getString(R.string.you_need_some_text), Toast.LENGTH_SHORT).show()
            return
        }

        // With no attachment there is nothing to upload, so the question is posted directly with
        // an empty picture name.
        if(file == null) {
            sendMediaPostToDatabase("")
        } else {
            pwDialog = PleaseWaitDialog(this)

            // The upload runs first, and the post happens only from its success callback, so a
            // failed upload sends no question.
            AndroidNetworking.upload(API + "upload_files.php")
                .addMultipartFile("file", file)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String?) {
                        pwDialog.dismiss()
                        // The response's message is used as the stored file name, which becomes
                        // the picture parameter of the post.
                        val data = Gson().fromJson(response, NetworkResponseFile::class.java)
                        if (data.success) {
                            Toast.makeText(this@PubForumAddActivity, data.message, Toast.LENGTH_SHORT).show()
                            sendMediaPostToDatabase(data.message)
                        } else {
                            Toast.makeText(this@PubForumAddActivity, getString(R.string.failed), Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onError(anError: ANError?) {
                        pwDialog.dismiss()
                        Toast.makeText(this@PubForumAddActivity, getString(R.string.no_internet_connection_message), Toast.LENGTH_LONG).show()
                    }
                })
        }
    }

    /**
     * Posts the question text, the uploaded file name, the signed-in citizen's id from
     * CzPreferences, and the current time as a Joda ISO-8601 string.
     */
    private fun sendMediaPostToDatabase(file_name: String?) {
        pwDialog = PleaseWaitDialog(this)

        AndroidNetworking.post(API + "cz_post_forum.php")
            .addBodyParameter("question", pub_forum_answer.text.toString())
            .addBodyParameter("picture", file_name)
            .addBodyParameter("citizen_id", czPref.getCitizen().id)
            .addBodyParameter("date_asked", DateTime.now().toString())
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {
                    pwDialog.dismiss()
                    Log.e(">>>", response!!)
                    val data: NetworkResponseEc =
                        Gson().fromJson(response, NetworkResponseEc::class.java)
                    // The activity closes only on success, so after a failure the text and
                    // attachment stay in place for another try.
                    if (data.success) {
                        Toast.makeText(this@PubForumAddActivity, getString(R.string.wait_for_approval), Toast.LENGTH_SHORT).show()
                        finish()
                    } else {
                        Toast.makeText(this@PubForumAddActivity, getString(R.string.failed), Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(anError: ANError?) {
                    pwDialog.dismiss()
                    Toast.makeText(this@PubForumAddActivity, getString(R.string.no_internet_connection_message), Toast.LENGTH_LONG).show()
                }
            })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_send_activity, menu)
        return true
    }

    /**
     * Home closes the screen and send starts the upload-then-post chain. Either way the superclass
     * result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> finish()

            R.id.action_send -> {
                sendMediaPost()
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
