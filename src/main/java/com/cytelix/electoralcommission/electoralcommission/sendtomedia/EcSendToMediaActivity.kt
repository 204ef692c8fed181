/*
 * Lets the user pick media houses, write a message, optionally attach one file (picture, video,
 * PDF/DOC document or a new audio recording) and send it all to the server. Every attach path ends
 * by storing the file in the shared `file` field and showing its name in the attachment container;
 * the delete button clears that field. Sending runs in a fixed order: check the list and message,
 * upload the file if there is one, then post the message with the uploaded name as `file_name`. A
 * failure at either network step stops the chain with a toast, and only a successful final post
 * closes the screen.
 */
package com.cytelix.electoralcommission.electoralcommission.sendtomedia

import android.Manifest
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
import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.NetworkResponseFile
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.cytelix.electoralcommission.mediapersonals.ui.MediaHouse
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
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import java.io.File
import java.util.regex.Pattern

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Holds one composed message at a time: the picked media houses live in the adapter, and at most
 * one attachment lives in `file`.
 */
class EcSendToMediaActivity : AppCompatActivity() {

    /**
     * Its `list` is what `sendMedia` checks for emptiness and serializes as `media_house_list`.
     */
    private lateinit var adapter: EcMediaHouseAdapter
    /**
     * The single current attachment; each new attach replaces it, and null means the message is
     * posted with an empty `file_name`.
     */
    var file: File? = null
    /**
     * A new recorder is built for every recording, pointed at the `outputFile` made just before
     * it.
     */
    private var waveRecorder: WaveRecorder? = null
    /**
     * Path of the latest recording, set by `initializeNewFile` before the recorder starts and
     * attached when recording stops.
     */
    var outputFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ec_send_to_media)

        // The theme must supply an action bar, or each `!!` here throws.
        supportActionBar!!.title = getString(R.string.send_to_media)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)

        adapter = EcMediaHouseAdapter(this)
        val recycler_view = findViewById<View>(R.id.recycler_view) as RecyclerView
        recycler_view.adapter = adapter

        val sendMessageButton = findViewById<View>(R.id.send_message_button) as ImageView
        // Each tap picks one media house, which comes back as JSON under the "media_house" extra
        // and is appended to the adapter.
        sendMessageButton.setOnClickListener {
            val intent = Intent(this, EcPickMediaHouseActivity::class.java)
            InlineActivityResult.startForResult(this, intent, object : ActivityResultListener {
                override fun onSuccess(result: Result?) {
                    // A null result is ignored, and any result code other than RESULT_OK adds
                    // nothing.
                    val activityResult: Result = result ?: return
                    if (activityResult.resultCode == Activity.RESULT_OK) {
                        val data = activityResult.data
                        // A RESULT_OK reply is assumed to carry an intent; without one the `!!`
                        // throws.
                        val json = data!!.getStringExtra("media_house")
                        val pickedMediaHouse = Gson().fromJson(
                            json,
                            MediaHouse::class.java
                        )
                        adapter.addData(pickedMediaHouse)
                    }
                }

                override fun onFailed(result: Result?) {

                }

            })

        }

        val attachAudioButton = findViewById<View>(R.id.attach_audio_button) as LinearLayout
        attachAudioButton.setOnClickListener {
            attachAudioFunctionality()
        }

        val attachFileButton = findViewById<View>(R.id.attach_file_button) as LinearLayout
        attachFileButton.setOnClickListener {
            attachFileFunctionality()
        }

        val attachPictureButton = findViewById<View>(R.id.attach_picture_button) as LinearLayout
        attachPictureButton.setOnClickListener {
            // Reuses the shared camera/gallery dialog layout and only relabels its prompt; unlike
            // the video dialog, no Dexter check runs here before the picker starts.
            val view = layoutInflater.inflate(R.layout.dialog_attach_media, null)
            val dialog = AlertDialog.Builder(this)
                .setView(view)
                .create()
            dialog.show()

            val textView = view.findViewById<View>(R.id.action_text) as TextView
            textView.text = getString(R.string.select_picture_from)

            val action_camera = view.findViewById<View>(R.id.action_camera) as TextView
            action_camera.setOnClickListener {
                // The dialog closes as soon as the picker is launched; the result arrives later
                // through the picker callback.
                attachPictureFunctionality(true)
                dialog.dismiss()
            }

            val action_gallery = view.findViewById<View>(R.id.action_gallery) as TextView
            action_gallery.setOnClickListener {
                attachPictureFunctionality(false)
                dialog.dismiss()
            }

            val action_exit = view.findViewById<View>(R.id.action_exit) as TextView
            action_exit.setOnClickListener {
                dialog.dismiss()
            }
        }

        val attachVideoButton = findViewById<View>(R.id.attach_video_button) as LinearLayout
        attachVideoButton.setOnClickListener {
            val view = layoutInflater.inflate(R.layout.dialog_attach_media, null)
            val dialog = AlertDialog.Builder(this)
                .setView(view)
                .create()
            dialog.show()

            val textView = view.findViewById<View>(R.id.action_text) as TextView
            textView.text = getString(R.string.select_video_from)

            val action_camera = view.findViewById<View>(R.id.action_camera) as TextView
            action_camera.setOnClickListener {
                // Video capture starts only if CAMERA is granted; if Dexter reports a rationale
                // case, the user only sees a toast and no capture starts.
                Dexter.withContext(this)
                    .withPermissions(
                        listOf(Manifest.permission.CAMERA)
                    ).withListener(object : MultiplePermissionsListener {
                        override fun onPermissionsChecked(multiplePermissions: MultiplePermissionsReport) {
                            if (multiplePermissions.areAllPermissionsGranted()) attachVideoFunctionality(true)
                        }

                        override fun onPermissionRationaleShouldBeShown(
                            permissions: List<PermissionRequest>,
                            token: PermissionToken
                        ) {
                            Toast.makeText(
                                this@EcSendToMediaActivity,
                                "You Need To Enable Permissions",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }).check()

                // Runs right after `check()` is issued, so the dialog closes whether or not
                // permission is later granted.
                dialog.dismiss()
            }

            val action_gallery = view.findViewById<View>(R.id.action_gallery) as TextView
            action_gallery.setOnClickListener {
                // Same flow as the camera branch, but gated on READ_EXTERNAL_STORAGE before the
                // gallery picker opens.
                Dexter.withContext(this)
                    .withPermissions(
                        listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                    ).withListener(object : MultiplePermissionsListener {
                        override fun onPermissionsChecked(multiplePermissions: MultiplePermissionsReport) {
                            if (multiplePermissions.areAllPermissionsGranted()) attachVideoFunctionality(false)
                        }

                        override fun onPermissionRationaleShouldBeShown(
                            permissions: List<PermissionRequest>,
                            token: PermissionToken
                        ) {
                            Toast.makeText(
                                this@EcSendToMediaActivity,
                                "You Need To Enable Permissions",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }).check()

                dialog.dismiss()
            }

            val action_exit = view.findViewById<View>(R.id.action_exit) as TextView
            action_exit.setOnClickListener {
                dialog.dismiss()
            }
        }

        // Clears only the `file` field and hides the row; `outputFile` and any recording already
        // written to disk are left as they are.
        val attachmentDeleteButton = findViewById<View>(R.id.attachment_delete) as ImageView
        attachmentDeleteButton.setOnClickListener {
            file = null

            val container = findViewById<View>(R.id.attachment_container) as LinearLayout
            container.visibility = View.GONE
        }

        // Hidden at start because no attachment exists yet; `completeFileAttach` or the document
        // picker makes it visible.
        val container = findViewById<View>(R.id.attachment_container) as LinearLayout
        container.visibility = View.GONE
    }

    /**
     * Both branches set up the picker the same way and differ only in camera-only versus
     * gallery-only. RESULT_OK attaches the returned file, RESULT_ERROR shows the picker's own
     * message, and any other code is reported as a cancelled task.
     */
    internal fun attachPictureFunctionality(isCamera: Boolean) {
        if (isCamera) {
            ImagePicker.with(this)
                .cameraOnly()
                .compress(10024)
                .maxResultSize(1080, 1080)
                .start { resultCode, data ->
                    if (resultCode == RESULT_OK) {
                        //You can get File object from intent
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
                .maxResultSize(1080, 1080)
                .start { resultCode, data ->
                    if (resultCode == RESULT_OK) {
                        //You can get File object from intent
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
     * The regex is case-sensitive and anchored at the end: "report.pdf" and "memo.doc" match,
     * while "memo.docx" and "REPORT.PDF" do not.
     */
    private fun attachFileFunctionality() {
        val materialFilePicker = MaterialFilePicker()
            .withActivity(this)
            .withCloseMenu(true)
            .withFilter(Pattern.compile(".*\\.(pdf|doc)$")) // Filtering files and directories by file name using regexp

        val intent = materialFilePicker.intent

        // This path sets `file` and the attachment row inline rather than through
        // `completeFileAttach`, and it does the same three steps.
        InlineActivityResult.startForResult(this, intent, object : ActivityResultListener {
            override fun onSuccess(result: Result) {
                val data = result.data
                val filePath = data!!.getStringExtra("result_file_path")
                // A missing path leaves any earlier attachment in place.
                if (filePath != null) {
                    file = File(filePath)

                    val filenameText = findViewById<View>(R.id.attachment_name) as TextView
                    filenameText.text = file!!.name

                    val container = findViewById<View>(R.id.attachment_container) as LinearLayout
                    container.visibility = View.VISIBLE
                }
            }

            override fun onFailed(result: Result) {

            }
        })
    }

    /**
     * Both branches turn the returned content Uri into a filesystem path with `getPath` before
     * attaching; a null Uri or a null path changes nothing.
     */
    internal fun attachVideoFunctionality(isCamera: Boolean) {
        if (isCamera) {
            val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            InlineActivityResult.startForResult(this, intent, object : ActivityResultListener {
                override fun onSuccess(result: Result?) {
                    // The camera reply is assumed to hold an intent with a Uri; either one missing
                    // makes the `!!` throw.
                    val takenVideoUri = result!!.data!!.data
                    if (takenVideoUri != null) {
                        // A video with no file path leaves the current attachment unchanged.
                        val path = getPath(takenVideoUri) ?: return
                        completeFileAttach(File(path))
                    }
                }

                override fun onFailed(result: Result?) {

                }
            })
        } else {
            // Picks from the shared external video collection, so the returned Uri can be queried
            // for the DATA column in `getPath`.
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
            InlineActivityResult.startForResult(this, intent, object : ActivityResultListener {
                override fun onSuccess(result: Result?) {
                    val uri = result?.data?.data
                    if (uri != null) {
                        val path = getPath(uri) ?: return
                        completeFileAttach(File(path))
                    }
                }

                override fun onFailed(result: Result?) {

                }

            })
        }
    }

    /**
     * The Start button toggles between starting and stopping. The first tap creates a new file and
     * begins recording; the second stops the recorder, attaches the file and closes the dialog.
     * `isRecording` is local, so each dialog keeps its own state, and the cancel listener reads
     * the same variable.
     */
    private fun attachAudioFunctionality() {
        val mView = layoutInflater.inflate(R.layout.dialog_attach_recording, null)
        val dialog = AlertDialog.Builder(this)
            .setView(mView)
            .create()
        dialog.show()

        var isRecording = false

        // Back or a tap outside while recording stops the recorder without attaching, as Cancel
        // would.
        dialog.setOnCancelListener { if (isRecording) waveRecorder!!.stopRecording() }

        val cancel = mView.findViewById<View>(R.id.action_cancel) as TextView
        cancel.setOnClickListener {
            dialog.dismiss()
        }

        val start = mView.findViewById<View>(R.id.action_start) as TextView
        start.setOnClickListener {
            // Stopping before attaching makes sure the recorder has finished writing `outputFile`
            // before it becomes the attachment.
            if (isRecording) {
                //Stop recording
                isRecording = false
                waveRecorder!!.stopRecording()
                completeFileAttach(outputFile)
                dialog.dismiss()
            } else {
                //Start recording
                isRecording = true
                val actionStatus = mView.findViewById<View>(R.id.action_status) as TextView
                // Fixed status text, not a string resource, unlike the button label below.
                actionStatus.text = "Status: Recording"

                val actionStart = mView.findViewById<View>(R.id.action_start) as TextView
                actionStart.text = getString(R.string.stop_recording)

                val actionCancel = mView.findViewById<View>(R.id.action_cancel) as TextView
                // The Cancel button is hidden while recording, so this dialog's own buttons offer
                // only Stop as the way out; back or a tap outside stops without attaching.
                actionCancel.visibility = View.GONE

                // Must run before the recorder is built so it writes to a fresh timestamped path,
                // not the previous recording's file.
                initializeNewFile()

                waveRecorder = WaveRecorder(outputFile!!.path)
                waveRecorder!!.startRecording()
            }
        }
    }

    /**
     * Builds a timestamped WAV path under the external storage root in EC/Recording; `mkdirs`
     * changes nothing when the folder already exists, and its result is not checked.
     */
    private fun initializeNewFile() {
        val folder = File(Environment.getExternalStorageDirectory().toString() + "/EC/Recording/")
        folder.mkdirs()
        // The pattern gives eight date digits, an underscore and six time digits, so 2:05:09 pm
        // gives a time part of 140509; two recordings in the same second would share a name.
        val formatter = DateTimeFormat.forPattern("yyyyMMdd_HHmmss")
        val time = formatter.print(DateTime.now())
        // WaveRecorder writes WAV data, so the name says .wav.
        outputFile = File(folder, "recording_$time.wav")
    }

    /**
     * Shared final step for the picture, video and audio paths: it replaces the current attachment
     * and shows its name, and the `!!` expects a non-null file.
     */
    private fun completeFileAttach(attachedFile: File?) {
        file = attachedFile

        val filenameText = findViewById<View>(R.id.attachment_name) as TextView
        filenameText.text = file!!.name

        val container = findViewById<View>(R.id.attachment_container) as LinearLayout
        container.visibility = View.VISIBLE
    }

    /**
     * This maps a content Uri to a filesystem path through the DATA column, reading the first row.
     * It returns null when the query gives no cursor, no row or no path, and closes the cursor.
     */
    fun getPath(uri: Uri): String? {
        val projection = arrayOf<String?>(MediaStore.Video.Media.DATA)
        val cursor = contentResolver.query(uri, projection, null, null, null)
        // `use` closes the cursor even if the column lookup throws; a null cursor skips it and
        // returns null.
        return if (cursor != null) cursor.use {
            val column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
            if (cursor.moveToFirst()) cursor.getString(column_index) else null
        } else null
    }

    /**
     * The inflated menu supplies the `action_send` item handled below.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_send_activity, menu)
        return true
    }

    /**
     * Home closes the screen and `action_send` starts sending; both cases still return whatever
     * `super` returns.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
            R.id.action_send -> {
                sendMedia()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Checks run in order: no media house, then no text, then attachment or not. Each failed check
     * shows a toast and stops before any network call.
     */
    private fun sendMedia() {
        if (adapter.list.isEmpty()) {
            Toast.makeText(this@EcSendToMediaActivity, getString(R.string.no_media_house_added), Toast.LENGTH_SHORT).show()
            return
        }

        val editText: EditText = findViewById<View>(R.id.mp_message) as EditText
        val messageText = editText.text
        // Only the length is checked, so a message of spaces alone passes.
        if (messageText.isEmpty()) {
            Toast.makeText(this@EcSendToMediaActivity, getString(R.string.you_need_some_text), Toast.LENGTH_SHORT).show()
            return
        }

        // Without an attachment the upload is skipped and the post goes out with an empty file
        // name.
        if (file == null) {
            sendMediaPostToDatabase("")
            return
        }

        // The upload's reply message becomes the `file_name` of the post, so the post only starts
        // after a successful upload; a failed upload posts nothing and leaves the screen open.
        AndroidNetworking.upload(API + "upload_files.php")
            .addMultipartFile("file", file!!)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(result: String?) {
                    val response = Gson().fromJson(result, NetworkResponseFile::class.java)
                    if (response.success) {
                        // The returned message is shown to the user and also passed on as the
                        // stored file name.
                        Toast.makeText(this@EcSendToMediaActivity, response.message, Toast.LENGTH_SHORT).show()
                        sendMediaPostToDatabase(response.message)
                    } else {
                        Toast.makeText(this@EcSendToMediaActivity, getString(R.string.failed), Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(anError: ANError?) {
                    Toast.makeText(this@EcSendToMediaActivity, getString(R.string.no_internet_connection_message), Toast.LENGTH_LONG).show()
                }

            })
    }

    /**
     * Reads the message from the field again at send time and sends the whole adapter list as a
     * JSON array. `current_datetime` is Joda's ISO-8601 text with the device's offset. Success
     * closes the activity; failure leaves the form filled, and sending again repeats the upload
     * because `sendMedia` starts over.
     */
    private fun sendMediaPostToDatabase(filename: String) {
        AndroidNetworking.post(API + "update_from_ec_to_media_houses.php")
            .addBodyParameter("message", findViewById<EditText>(R.id.mp_message).text.toString())
            .addBodyParameter("file_name", filename)
            .addBodyParameter("media_house_list", Gson().toJson(adapter.list))
            .addBodyParameter("current_datetime", DateTime.now().toString())
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(result: String?) {
                    Log.e(">>>", result)
                    // The reply is parsed into the same response type as the upload reply, and
                    // only its `success` flag decides the outcome.
                    val response = Gson().fromJson(result, NetworkResponseFile::class.java)
                    if (response.success) {
                        Toast.makeText(this@EcSendToMediaActivity, getString(R.string.successful), Toast.LENGTH_SHORT).show()
                        finish()
                    } else {
                        Toast.makeText(this@EcSendToMediaActivity, getString(R.string.failed), Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(anError: ANError?) {
                    Toast.makeText(this@EcSendToMediaActivity, getString(R.string.no_internet_connection_message), Toast.LENGTH_LONG).show()
                }
            })

    }
}
