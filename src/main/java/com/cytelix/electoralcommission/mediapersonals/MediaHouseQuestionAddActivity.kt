/*
 * Lets a media person write a message to the EC, optionally attach one file, and send it. The
 * single attachment lives in the `file` property and is shown in attachment_container. The audio
 * recorder, camera or gallery picture, camera or gallery video, and pdf/doc picker each replace
 * `file` only when they return a result. On send, a post with no attachment goes straight to
 * mh_media_posts.php with an empty file name. With an attachment, the file is first uploaded to
 * upload_files.php, and the server's returned message becomes the file name in that second
 * request.
 */
package com.cytelix.electoralcommission.mediapersonals

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.database.Cursor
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

import androidx.appcompat.app.AppCompatActivity

import com.cytelix.electoralcommission.NetworkResponseFile
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.cytelix.electoralcommission.mediapersonals.ui.MpPreferences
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

import kotlinx.android.synthetic.main.activity_media_house_question_add.*

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class MediaHouseQuestionAddActivity : AppCompatActivity() {
    /**
     * Created in onCreate and read only when sending, for the media house and media person ids, so
     * it must not be touched before onCreate runs.
     */
    private lateinit var mPref: MpPreferences
    /**
     * The one current attachment, or null for none. Each new attach overwrites it and the delete
     * button clears it; sendMediaPost uses its null check to decide whether to upload first.
     */
    var file:File? = null
    /**
     * Target file of the current recording. initializeNewFile sets it, the recorder is built from
     * its path, and the Stop tap attaches it.
     */
    var outputFile:File? = null
    /**
     * A new recorder is built for each recording; the dialog's cancel listener stops whichever one
     * is current.
     */
    private var waveRecorder: WaveRecorder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_house_question_add)

        //Setting up the Toolbar
        supportActionBar!!.title = "Send to EC"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)

        // Must run before any send, since the lateinit preference field is read there.
        mPref = MpPreferences(this)

        //Setup Audio Button
        attach_audio_button.setOnClickListener{
           attachAudioFunctionality()
        }

        //Setup File Button
        attach_file_button.setOnClickListener {
            attachFileFunctionality()
        }

        //Setup Picture Button
        attach_picture_button.setOnClickListener {
           // Picture and video share the dialog_attach_media layout; only the heading text and the
           // boolean passed for camera (true) or gallery (false) differ.
           val mView = layoutInflater.inflate(R.layout.dialog_attach_media,null)
            val mAlertDialog = AlertDialog.Builder(this).setView(mView).create()
            mAlertDialog.show()

            mView.findViewById<TextView>(R.id.action_text)
                .text = "Select Picture From:"

            mView.findViewById<TextView>(R.id.action_camera)
                .setOnClickListener {
                    attachPictureFunctionality(true)
                    mAlertDialog.dismiss()
                }

            mView.findViewById<TextView>(R.id.action_gallery)
                .setOnClickListener {
                    attachPictureFunctionality(false)
                    mAlertDialog.dismiss()
                }

            mView.findViewById<TextView>(R.id.action_exit)
                .setOnClickListener { mAlertDialog.dismiss() }

        }


        //Setup Video Button
        attach_video_button.setOnClickListener {
            val mView = layoutInflater.inflate(R.layout.dialog_attach_media,null)
            val mAlertDialog = AlertDialog.Builder(this).setView(mView).create()
            mAlertDialog.show()

            mView.findViewById<TextView>(R.id.action_text)
                .text = "Select Video From:"

            mView.findViewById<TextView>(R.id.action_camera)
                .setOnClickListener {
                    attachVideoFunctionality(true)
                    mAlertDialog.dismiss()
                }

            mView.findViewById<TextView>(R.id.action_gallery)
                .setOnClickListener {
                    attachVideoFunctionality(false)
                    mAlertDialog.dismiss()
                }

            mView.findViewById<TextView>(R.id.action_exit)
                .setOnClickListener { mAlertDialog.dismiss() }

        }

        // Only drops the reference and hides the row; the file on disk, such as a saved recording,
        // stays where it is.
        attachment_delete.setOnClickListener{
            file = null
            attachment_container.visibility = View.GONE
        }

        // Starts hidden because no attachment exists yet.
        attachment_container.visibility = View.GONE
    }

    /**
     * One button toggles the recording. `isRecording` is local to each dialog, so a first tap
     * creates a new file and starts recording, and a second tap stops it, attaches the file and
     * closes the dialog.
     */
    private fun attachAudioFunctionality() {
        var isRecording = false
        val mView = layoutInflater.inflate(R.layout.dialog_attach_recording,null)
        val mAlertDialog = AlertDialog.Builder(this).setView(mView).create()
        mAlertDialog.show()

        // Back or a tap outside while recording stops the recorder without attaching, as Cancel
        // would.
        mAlertDialog.setOnCancelListener { if (isRecording) waveRecorder!!.stopRecording() }
        mView.findViewById<TextView>(R.id.action_cancel)
            .setOnClickListener {mAlertDialog.dismiss() }
        mView.findViewById<TextView>(R.id.action_start)
            .setOnClickListener {
               if(isRecording){
                   isRecording = false
                   waveRecorder!!.stopRecording()
                   // outputFile here is the file that initializeNewFile created on the first tap
                   // of this dialog.
                   completeFileAttach(outputFile)
                   mAlertDialog.dismiss()
               }else{
                   isRecording = true
                   mView.findViewById<TextView>(R.id.action_status).text = "Status: Recording"
                   mView.findViewById<TextView>(R.id.action_start).text = "Stop Recording"
                   // Cancel is hidden once recording starts: Stop ends the recorder and attaches
                   // the file, back or a tap outside ends it without attaching.
                   mView.findViewById<TextView>(R.id.action_cancel).visibility = View.GONE
                   // Must come before the recorder is built, because the recorder takes its path
                   // from outputFile.
                   initializeNewFile()
                   waveRecorder = WaveRecorder(outputFile!!.path)
                   waveRecorder!!.startRecording()
               }
            }
    }

    /**
     * Prepare a new timestamped output file for audio recording
     */
    private fun initializeNewFile() {
        // Recordings go to EC/Recording under the external storage root; mkdirs does nothing when
        // the folder already exists.
        val path = Environment.getExternalStorageDirectory().toString() + "/EC/Recording/"
        val dir = File(path)
        dir.mkdirs()
        // Names have the shape "recording_" plus eight date digits, an underscore, six time digits
        // and ".wav".
        val dtf = DateTimeFormat.forPattern("yyyyMMdd_HHmmss")
        val now = DateTime.now()
        // Here the local name file is a String and shadows the attachment property; only
        // outputFile is set. The pattern has second resolution, so two recordings started in the
        // same second get the same name.
        // WaveRecorder writes WAV data, so the name says .wav.
        val file = "recording_"+dtf.print(now)+".wav"
        outputFile = File(dir,file)
    }

    /**
     * Camera mode launches ACTION_VIDEO_CAPTURE and gallery mode launches ACTION_PICK on external
     * video content. Both turn the returned Uri into a path with getPath and attach that file.
     */
    fun attachVideoFunctionality(isCamera:Boolean) {
        if(isCamera){
            InlineActivityResult.startForResult(this, Intent(MediaStore.ACTION_VIDEO_CAPTURE), object : ActivityResultListener {
                override fun onSuccess(result: Result?) {
                    val data = result!!.data!!.data
                    // A video with no file path leaves the current attachment unchanged.
                    if(data != null){
                        val filePath = getPath(data) ?: return
                        completeFileAttach(File(filePath))
                    }
                }

                // A failed or cancelled capture leaves the current attachment as it was.
                override fun onFailed(result: Result?) {
                }
            })
        }else{
            InlineActivityResult.startForResult(this,
                Intent(
                    Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                ), object : ActivityResultListener {
                override fun onSuccess(result: Result?) {
                    val data = result?.data?.data
                    if(data != null){
                        val filePath = getPath(data) ?: return
                        completeFileAttach(File(filePath))
                    }
                }

                override fun onFailed(result: Result?) {
                }
            })
        }
    }

    /**
     * Shared by the audio, video and picture flows. It replaces any earlier attachment, so only
     * the latest one is sent, and the argument must not be null.
     */
    private fun completeFileAttach(attachedFile:File?) {
        file = attachedFile
        attachment_name.text = attachedFile!!.name
        attachment_container.visibility = View.VISIBLE
    }

    /**
     * Turns a content Uri into the file path stored in its DATA column, reading only the first
     * row. Returns null when the resolver gives no cursor, no row or no path; the cursor is closed.
     */
    fun getPath(uri: Uri):String? {
        // The video DATA column gives the file path that completeFileAttach needs for both
        // captured and picked videos.
        val projection = arrayOf(MediaStore.Video.Media.DATA)
        val cursor: Cursor? = contentResolver.query(uri, projection, null, null, null)
        var path:String? = null
        if (cursor != null) {
            // getColumnIndexOrThrow throws if the resolver's cursor lacks this column, instead of
            // returning -1.
            val column_index: Int = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
            if (cursor.moveToFirst()) path = cursor.getString(column_index)
            cursor.close()
        }
        return path
    }

    fun attachPictureFunctionality(isCamera:Boolean) {
        if(isCamera){
            // Camera and gallery branches differ only in the source restriction; both cap the
            // image at 1080 by 1080.
            ImagePicker.with(this)
                .cameraOnly()
                .compress(10024)
                .maxResultSize(1080, 1080)
                .start { resultCode, data ->
                    if (resultCode == Activity.RESULT_OK) {
                        // RESULT_OK attaches the picked file, RESULT_ERROR shows the picker's
                        // error text, and any other code counts as a cancel.
                        completeFileAttach(ImagePicker.getFile(data))
                    } else if (resultCode == ImagePicker.RESULT_ERROR) {
                        Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show()
                    }
                }
        }else{
            ImagePicker.with(this)
                .galleryOnly()
                .compress(10024)
                .maxResultSize(1080, 1080)
                .start { resultCode, data ->
                    if (resultCode == Activity.RESULT_OK) {
                        completeFileAttach(ImagePicker.getFile(data))
                    } else if (resultCode == ImagePicker.RESULT_ERROR) {
                        Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show()
                    }
                }
        }
    }

    /**
     * Opens a file browser and attaches the chosen path. The filter needs the whole name to end in
     * .pdf or .doc, so "report.pdf" matches but "report.docx" does not.
     */
    private fun attachFileFunctionality() {
        val picker = MaterialFilePicker()
            // Pass a source of context. Can be:
            .withActivity(this)
            // With cross icon on the right side of
            // toolbar for closing picker straight away
            .withCloseMenu(true)
            // Only show files with "pdf" or "doc" extension
            .withFilter(Pattern.compile(".*\\.(pdf|doc)$"))
            .getIntent()

        InlineActivityResult.startForResult(this, picker, object : ActivityResultListener {
            override fun onSuccess(result: Result) {
                // The picker returns the path in the "result_file_path" extra; a missing extra
                // leaves the attachment unchanged.
                val filePath = result.data!!.getStringExtra("result_file_path")
                if (filePath != null) {
                    // Sets the attachment directly instead of through completeFileAttach, with the
                    // same effect on state and view.
                    file = File(filePath)
                    attachment_name.text = file!!.name
                    attachment_container.visibility = View.VISIBLE
                }
            }

            override fun onFailed(result: Result) {
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_send_activity,menu)
        return true
    }

    /**
     * Up closes the screen and the send item starts sendMediaPost; both still fall through to the
     * superclass, whose result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home->{
                finish()
            }
            R.id.action_send->{
                sendMediaPost()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Checks the text, then either posts at once or uploads the attachment first, chaining into
     * sendMediaPostToDatabase on upload success.
     */
    private fun sendMediaPost() {
        val text = mp_message.text
        // Only an empty field is refused; text made only of spaces passes.
        if(text.isEmpty()){
            Toast.makeText(this,"You need some text",Toast.LENGTH_SHORT).show()
            return
        }

        if(file == null){
            //Send the media post to the database here
            sendMediaPostToDatabase("")
            return
        }

        // Sent as the multipart part "file". On success, the server's message is toasted and then
        // passed on as the stored file name.
        AndroidNetworking.upload(API+"upload_files.php")
            .addMultipartFile("file", file)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {
                    // The reply is read as a NetworkResponseFile, using its success flag and
                    // message.
                    val serverResponse = Gson().fromJson(response, NetworkResponseFile::class.java)
                    when {
                        serverResponse.success -> {
                            Toast.makeText(this@MediaHouseQuestionAddActivity, serverResponse.message, Toast.LENGTH_SHORT).show()
                            sendMediaPostToDatabase(serverResponse.message)
                        }
                        else -> {
                            // On failure the screen stays open with the message and attachment
                            // intact, so the user can send again.
                            Toast.makeText(this@MediaHouseQuestionAddActivity,"Failed",Toast.LENGTH_SHORT).show()
                        }
                    }

                }

                override fun onError(anError: ANError?) {
                    // Any request error is reported as "No Network", whatever its cause.
                    Toast.makeText(this@MediaHouseQuestionAddActivity,"No Network",Toast.LENGTH_LONG).show()
                }

            })
    }

    /**
     * Builds a MediaPost from the stored ids, the message, the given file name and the current
     * time, and posts its fields as a form. An empty file_name means no attachment.
     */
    private fun sendMediaPostToDatabase(file_name: String) {
        val mediaHouseId = mPref.getMediaHouse().id
        val mediaPersonId = mPref.getMediaPerson().id
        val message = mp_message.text.toString()
        // DateTime.toString gives the ISO 8601 form with the local offset.
        val dateTime = DateTime.now().toString()
        val mediaHouse = mPref.getMediaHouse()
        // The house object is filled in here but stripped before sending; the four middle slots
        // stay null.
        val mediaPost = MediaPost("",mediaHouseId,mediaPersonId,message,file_name,dateTime,null,null,null,null,mediaHouse)
        AndroidNetworking.post(API+"mh_media_posts.php")
            // Without the nested media_house object, so the post's own fields flatten to form fields.
            .addBodyParameter(Gson().toJsonTree(mediaPost).asJsonObject.apply { remove("media_house") })
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    // Logs the raw server reply before parsing, at error level.
                    Log.e(">>>",response)
                   val serverResponse = Gson().fromJson(response, NetworkResponseFile::class.java)
                    when {
                        serverResponse.success -> {
                           Toast.makeText(this@MediaHouseQuestionAddActivity,"Wait For Approval",Toast.LENGTH_SHORT).show()
                            // Only a successful save closes the screen; failures and network
                            // errors leave it open.
                            finish()
                        }
                        else -> {
                            Toast.makeText(this@MediaHouseQuestionAddActivity,"Failed",Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onError(anError: ANError) {
                    Toast.makeText(this@MediaHouseQuestionAddActivity,"No Network",Toast.LENGTH_LONG).show()
                }

            })

    }
}
