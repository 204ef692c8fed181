/*
 * Lets an official answer one media post: the post arrives as JSON in the launching intent, the
 * official types a message and may attach one picture, video, audio recording or document, and the
 * send menu item posts the reply. Picture, video and audio choices end in completeFileAttach,
 * which stores the chosen File in the shared file field and shows the attachment row; the document
 * picker does the same itself, and the delete icon clears the field. Sending first uploads the
 * attachment, if any, as a multipart file, then posts the reply with the upload response's message
 * as the file reference, or an empty string when nothing is attached. The activity closes only
 * after the server reports success.
 */
package com.cytelix.electoralcommission.electoralcommission.mediaquestions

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
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.cytelix.electoralcommission.NetworkResponseFile
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.EcPreferences
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.cytelix.electoralcommission.mediapersonals.ui.home.MediaPost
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

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class EcMediaQuestionReplyNowActivity : AppCompatActivity() {
    /**
     * Supplies the signed-in official whose id goes with each reply; it is created in onCreate,
     * before any send can run.
     */
    private lateinit var ePref: EcPreferences

    /**
     * Only its id is read here, as the id body parameter of the reply.
     */
    lateinit var media_post: MediaPost

    //region File Section
    var file: File? = null
    //endregion
    // get the audio recording output file
    var outputFile: File? = null

    // Recorder used for audio attachments
    private var waveRecorder: WaveRecorder? = null


    /**
     * Wires each attach button and the delete icon, and hides the attachment row; nothing is sent
     * from here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ec_media_question_reply_now)
        ePref = EcPreferences(this)


        supportActionBar!!.title = getString(R.string.answer_now)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)

        val gson = Gson()
        // The launching intent must carry extras, and its media_post string is read as the JSON
        // form of a MediaPost.
        media_post = gson.fromJson(intent.extras!!.getString("media_post", ""), MediaPost::class.java)

        //region Attach Audio
        val attach_audio_button: LinearLayout = findViewById(R.id.attach_audio_button)
        attach_audio_button.setOnClickListener {

            attachAudioFunctionality()

        }
        //endregion
        //region Attach File
        val attach_file_button: LinearLayout = findViewById(R.id.attach_file_button)
        attach_file_button.setOnClickListener {
            attachFileFunctionality()

        }
        //endregion
        //region Attach Picture
        val attach_picture_button: LinearLayout = findViewById(R.id.attach_picture_button)
        attach_picture_button.setOnClickListener {
            // Picture and video share the dialog_attach_media layout; only the prompt text and the
            // function each button calls differ. Camera passes true, gallery passes false, and
            // every choice dismisses the dialog.
            val mView = layoutInflater.inflate(R.layout.dialog_attach_media, null)

            val dialog = AlertDialog.Builder(this).setView(mView).create()
            dialog.show()

            mView.findViewById<TextView>(R.id.action_text).text = getString(R.string.select_picture_from)


            mView.findViewById<TextView>(R.id.action_camera).setOnClickListener {
                attachPictureFunctionality(true)
                dialog.dismiss()
            }

            mView.findViewById<TextView>(R.id.action_gallery).setOnClickListener {
                attachPictureFunctionality(false)
                dialog.dismiss()
            }

            mView.findViewById<TextView>(R.id.action_exit).setOnClickListener {
                dialog.dismiss()
            }
        }
        //endregion
        //region Attach Video
        val attach_video_button: LinearLayout = findViewById(R.id.attach_video_button)
        attach_video_button.setOnClickListener {
            val mView = layoutInflater.inflate(R.layout.dialog_attach_media, null)

            val dialog = AlertDialog.Builder(this).setView(mView).create()
            dialog.show()

            mView.findViewById<TextView>(R.id.action_text).text = getString(R.string.select_video_from)


            mView.findViewById<TextView>(R.id.action_camera).setOnClickListener {
                attachVideoFunctionality(true)
                dialog.dismiss()
            }

            mView.findViewById<TextView>(R.id.action_gallery).setOnClickListener {
                attachVideoFunctionality(false)
                dialog.dismiss()
            }

            mView.findViewById<TextView>(R.id.action_exit).setOnClickListener {
                dialog.dismiss()
            }
        }
        //endregion


        //region Attachment Delete
        findViewById<ImageView>(R.id.attachment_delete).setOnClickListener {
            // Only the reference is dropped; the file on disk, such as a finished recording, stays
            // where it is, and a later send takes the no-attachment route.
            file = null

            val attachment_container: LinearLayout = findViewById(R.id.attachment_container)
            attachment_container.visibility = View.GONE
        }
        //endregion

        //Hide the attachment container
        val attachment_container: LinearLayout = findViewById(R.id.attachment_container)
        // The row starts hidden because nothing is attached until completeFileAttach or the
        // document picker shows it.
        attachment_container.visibility = View.GONE
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_send_activity, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Both branches fall through to super, so the return value comes from the base class
            // rather than from this handling.
            android.R.id.home -> finish()
            R.id.action_send -> {
                sendMediaPostReply()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Sends in up to two requests. With no attachment it posts the reply at once with an empty
     * file value; with one, it uploads first and posts only if the upload reports success, so a
     * failed upload never creates a reply.
     */
    private fun sendMediaPostReply() {
        //region Validate
        val ec_message: EditText = findViewById(R.id.ec_message)

        // Only a zero-length message is rejected; text made only of spaces passes this check.
        if (ec_message.text.isEmpty()) {
            Toast.makeText(this, getString(R.string.you_need_some_text), Toast.LENGTH_SHORT).show()
            return
        }

        //endregion

        if (file == null) {
            sendMediaPostToDatabase("")
        } else {
            // The upload goes to upload_files.php under the multipart field name file, and its
            // outcome is handled only inside this listener.
            AndroidNetworking.upload(API + "upload_files.php")
                .addMultipartFile("file", file)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String?) {
                        val gson = Gson()
                        val serverResponse =
                            gson.fromJson(response, NetworkResponseFile::class.java)

                        // The upload reply is read as NetworkResponseFile; on success its message
                        // is both shown and passed on as the stored file reference for the reply.
                        if (serverResponse.success) {
                            Toast.makeText(
                                this@EcMediaQuestionReplyNowActivity,
                                serverResponse.message,
                                Toast.LENGTH_SHORT
                            ).show()
                            sendMediaPostToDatabase(serverResponse.message)
                        } else {
                            Toast.makeText(
                                this@EcMediaQuestionReplyNowActivity,
                                R.string.failed,
                                Toast.LENGTH_SHORT
                            ).show()

                        }
                    }

                    // The attachment and text stay in place, so sending again repeats the whole
                    // upload.
                    override fun onError(anError: ANError?) {
                        Toast.makeText(
                            this@EcMediaQuestionReplyNowActivity,
                            R.string.no_internet,
                            Toast.LENGTH_LONG
                        ).show()
                    }

                })
        }

    }

    /**
     * The String parameter shadows the file field, so here file is the upload reference or an
     * empty string, not the attached File. The message is read from the view at send time, and the
     * timestamp is DateTime.now() in Joda's default ISO form.
     */
    private fun sendMediaPostToDatabase(file: String) {
        AndroidNetworking.post(API + "ec_media_posts.php")
            .addBodyParameter("id", media_post.id)
            .addBodyParameter("ec_datetime", DateTime.now().toString())
            .addBodyParameter("ec_official_id", ePref.getEcOfficial().id)
            .addBodyParameter("ec_file", file)
            .addBodyParameter("ec_message", findViewById<EditText>(R.id.ec_message).text.toString())
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    Log.e(">>>", response)

                    val gson = Gson()
                    val serverResponse =
                        gson.fromJson(response, NetworkResponseFile::class.java)

                    // Success shows the approval notice and closes the screen. A failure keeps it
                    // open with everything entered, and a re-send repeats any file upload as well.
                    if (serverResponse.success) {
                        Toast.makeText(
                            this@EcMediaQuestionReplyNowActivity,
                            R.string.wait_for_approval,
                            Toast.LENGTH_SHORT
                        ).show()
                        finish()
                    } else {
                        Toast.makeText(
                            this@EcMediaQuestionReplyNowActivity,
                            R.string.failed,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }


                override fun onError(anError: ANError) {
                    Toast.makeText(
                        this@EcMediaQuestionReplyNowActivity,
                        R.string.no_internet,
                        Toast.LENGTH_LONG
                    ).show()
                }

            })

    }

    //region Attach From Media
    internal fun attachPictureFunctionality(camera_selected: Boolean) {
        // Both branches build the same picker, capped at 1080 by 1080, and differ only in the
        // source. RESULT_OK attaches the returned file, RESULT_ERROR shows the picker's error
        // text, and any other code, such as a cancel, shows the cancelled notice.
        if (camera_selected) {
            ImagePicker.with(this)
                .cameraOnly()//User can only capture image using Camera
                .compress(10024)
                .maxResultSize(1080, 1080)
                .start { resultCode, data ->
                    when (resultCode) {
                        Activity.RESULT_OK -> {
                            completeFileAttach(ImagePicker.getFile(data))
                        }
                        ImagePicker.RESULT_ERROR -> {
                            Toast.makeText(
                                this,
                                ImagePicker.getError(data),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        else -> {
                            Toast.makeText(this, getString(R.string.task_cancelled), Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                }
        } else {
            ImagePicker.with(this)
                .galleryOnly()//User can only select image from Gallery
                .compress(10024)
                .maxResultSize(1080, 1080)
                .start { resultCode, data ->
                    when (resultCode) {
                        Activity.RESULT_OK -> {
                            completeFileAttach(ImagePicker.getFile(data))
                        }
                        ImagePicker.RESULT_ERROR -> {
                            Toast.makeText(
                                this,
                                ImagePicker.getError(data),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        else -> {
                            Toast.makeText(this, R.string.task_cancelled, Toast.LENGTH_SHORT).show()
                        }
                    }
                }

        }
    }

    /**
     * Opens a file browser limited by the pattern below, then reads the chosen path from the
     * result_file_path extra. A null path or onFailed leaves the current attachment as it was, and
     * this path sets the field and shows the row itself instead of calling completeFileAttach.
     */
    private fun attachFileFunctionality() {
        // The pattern is anchored at the end, so report.pdf and notes.doc match while notes.docx
        // does not.
        val filepicker = MaterialFilePicker()
            .withActivity(this)
            .withCloseMenu(true)
            .withFilter(Pattern.compile(".*\\.(pdf|doc)$"))
        InlineActivityResult.startForResult(
            this, filepicker.intent,
            object : ActivityResultListener {
                override fun onSuccess(result: Result) {
                    val data = result.data!!
                    val filePath = data.getStringExtra("result_file_path")
                    if (filePath != null) {
                        file = File(filePath)

                        findViewById<TextView>(R.id.attachment_name).text = file!!.name

                        val attachment_container: LinearLayout = findViewById(R.id.attachment_container)
                        attachment_container.visibility = View.VISIBLE
                    }
                }

                override fun onFailed(result: Result) {}
            }
        )
    }

    /**
     * Runs a two-state recording dialog. isRecording is local to each dialog, so every opening
     * starts stopped. The first tap on the start button makes a new output file and recorder; the
     * second stops it and attaches that file. The recorder and output file are kept in fields so
     * the stop tap and the cancel listener reach the same objects.
     */
    private fun attachAudioFunctionality() {
        var isRecording = false

        val mView= layoutInflater.inflate(R.layout.dialog_attach_recording,null)

        val dialog= android.app.AlertDialog.Builder(this).setView(mView).create()
        dialog.show()

        // Back or a tap outside while recording stops the recorder without attaching, as Cancel
        // would.
        dialog.setOnCancelListener { if (isRecording) waveRecorder!!.stopRecording() }

        mView.findViewById<TextView>(R.id.action_cancel).setOnClickListener {
            dialog.dismiss()
        }

        mView.findViewById<TextView>(R.id.action_start).setOnClickListener {
            if (isRecording) {
                // Stop Recording
                isRecording = false

                // Stop wave recorder
                waveRecorder!!.stopRecording()
                completeFileAttach(outputFile)

                dialog.dismiss()

            } else {
                // Start Recording
                isRecording = true

                // update status and button text
                mView.findViewById<TextView>(R.id.action_status).text = getString(R.string.status_recording)
                // The same button now acts as stop, so its label follows the state.
                mView.findViewById<TextView>(R.id.action_start).text = getString(R.string.stop_recording)
                // Cancel is hidden while recording: the stop button ends the recording and
                // attaches it, back or a tap outside ends it without attaching.
                mView.findViewById<TextView>(R.id.action_cancel).visibility = View.GONE

                // Must run before the recorder is built, because the recorder is given
                // outputFile's path.
                initializeNewFile()

                // Start Wave Recorder
                waveRecorder = WaveRecorder(outputFile!!.path)
                waveRecorder!!.startRecording()
            }
        }

    }

    /**
     * Camera capture and gallery pick both end with a content Uri that getPath turns into a file
     * path before completeFileAttach. The pick branch reads the result through safe calls, so a
     * missing intent or Uri changes nothing, and onFailed in both branches does nothing.
     */
    internal fun attachVideoFunctionality(camera_selected: Boolean) {
        if (camera_selected) {
            val videoCaptureIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            InlineActivityResult.startForResult(
                this, videoCaptureIntent,
                object : ActivityResultListener {
                    override fun onSuccess(result: Result?) {
                        val data = result!!.data!!
                        val videoUri = data.data
                        // A result with no Uri, or a video with no file path, leaves the current
                        // attachment unchanged.
                        if (videoUri != null) {
                            val videoPath = getPath(videoUri) ?: return
                            completeFileAttach(File(videoPath))
                        }
                    }

                    override fun onFailed(result: Result?) {}
                })
        } else {
            // ACTION_PICK on the external video collection lets the user choose an existing video
            // rather than record one.
            val videoPickerIntent = Intent(
                Intent.ACTION_PICK,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            )
            InlineActivityResult.startForResult(
                this, videoPickerIntent,
                object : ActivityResultListener {
                    override fun onSuccess(result: Result?) {
                        val videoUri = result?.data?.data
                        if (videoUri != null) {
                            val videoPath = getPath(videoUri) ?: return
                            completeFileAttach(File(videoPath))
                        }
                    }

                    override fun onFailed(result: Result?) {}
                })
        }
    }

    //endregion

    private fun initializeNewFile() {
        // Initialize the recording output
        val recordingFileFolder =
            File(Environment.getExternalStorageDirectory().toString() + "/EC/Recording/")
        // mkdirs creates any missing folders and returns false without error when they already
        // exist, so it can run before every recording.
        recordingFileFolder.mkdirs()
        // The name has one-second resolution: recording_, then eight date digits, an underscore
        // and six time digits, then .wav. Two recordings started in the same second get the same
        // path.
        val dateFormatString = "yyyyMMdd_HHmmss"
        val formatter = DateTimeFormat.forPattern(dateFormatString)
        outputFile = File(
            recordingFileFolder,
            "recording_" + formatter.print(DateTime.now()) + ".wav" // WaveRecorder writes WAV data
        )
    }

    // Resolve a content Uri to its file path via the "_data" column (null with no cursor, row or path)
    fun getPath(uri: Uri): String? {
        val projection =
            arrayOf(MediaStore.Video.Media.DATA)
        val cursor =
            contentResolver.query(uri, projection, null, null, null)
        // use closes the cursor after reading; only the first row is read, and
        // getColumnIndexOrThrow throws if the provider has no _data column.
        return if (cursor != null) cursor.use {
            val column_index =
                cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
            if (cursor.moveToFirst()) cursor.getString(column_index) else null
        } else null
    }

    /**
     * Finalizes the file attaching portion of the app
     */
    private fun completeFileAttach(this_file: File?) {
        //Assign the file
        file = this_file

        //Set the file name
        findViewById<TextView>(R.id.attachment_name).text = file!!.name

        //Show the attachment container
        val attachment_container: LinearLayout = findViewById(R.id.attachment_container)
        // The row names the latest attachment, since each attach path overwrites the single file
        // field.
        attachment_container.visibility = View.VISIBLE
    }

}
