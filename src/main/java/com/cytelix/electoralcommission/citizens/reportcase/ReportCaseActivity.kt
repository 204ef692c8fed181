/*
 * Collects a case report made of name, phone, typed location and message, plus at most one
 * attachment, and posts it to the server at API. onCreate wires the buttons, asks for runtime
 * permissions and requests one location fix, whose geocoded result fills location_gps and
 * location_auto. The picture, video, audio and document pickers all write into the shared file
 * field, which the delete icon clears and the attachment row displays. On submit, sendReportCase
 * uploads that file first when there is one, and only on a successful upload calls
 * sendReportCaseToDatabase with the upload reply's message as the attachment path. With no file it
 * posts straight away with an empty path, and Gson parses each reply into NetworkResponseFile,
 * whose success flag picks the toast.
 */
package com.cytelix.electoralcommission.citizens.reportcase

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import com.cytelix.electoralcommission.NetworkResponseFile
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.reportedcases.ReportedCase
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.akhgupta.easylocation.EasyLocationAppCompatActivity
import com.akhgupta.easylocation.EasyLocationRequestBuilder
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.github.dhaval2404.imagepicker.ImagePicker
import com.github.florent37.inlineactivityresult.InlineActivityResult
import com.github.florent37.inlineactivityresult.Result
import com.github.florent37.inlineactivityresult.callbacks.ActivityResultListener
import com.github.squti.androidwaverecorder.WaveRecorder
import com.google.android.gms.location.LocationRequest
import com.google.gson.Gson
import com.nbsp.materialfilepicker.MaterialFilePicker

import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.regex.Pattern

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class ReportCaseActivity : EasyLocationAppCompatActivity() {
    /**
     * The one pending attachment, where null means the report goes without one. completeFileAttach
     * and the document picker set it, the delete icon clears it, and sendReportCase reads it.
     */
    var file: File? = null
    /**
     * Target of the current audio recording. initializeNewFile replaces it each time a recording
     * starts, and completeFileAttach copies it into file once the recording stops.
     */
    var outputFile: File? = null
    /**
     * Recorder for the running audio session. Each start tap creates a new one, and it is stopped
     * by the second tap or by the dialog's cancel listener.
     */
    private var waveRecorder: WaveRecorder? = null
    /**
     * Both stay empty strings unless onLocationReceived gets an address before submit, and they
     * are sent as they are.
     */
    var location_gps = ""
    var location_auto = ""
    /**
     * Request code for the permission prompt in onCreate.
     */
    var PERMISSION_ALL = 1
    /**
     * Asked for as one batch, so if any one of these is missing the whole list is requested again.
     */
    var PERMISSIONS = arrayOf(
        Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
        Manifest.permission.CALL_PHONE
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pub_report_case)
        // Prompts only when at least one permission is missing. Setup goes on without waiting for
        // the answer, so the pickers and recorder can be opened before the user grants anything.
        if (!hasPermissions(this, *PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL)
        }
        // The !! calls throw if the theme supplies no action bar.
        supportActionBar!!.title = getString(R.string.report_case)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
        findViewById<Button>(R.id.button_submit).setOnClickListener { sendReportCase() }
        // Balanced-power request at 5000 ms intervals, used for one fix with a 3000 ms
        // fall-back-to-last-location time. The result arrives in onLocationReceived.
        val locationRequest = LocationRequest().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            .setInterval(5000)
            .setFastestInterval(5000)
        requestSingleLocationFix(
            EasyLocationRequestBuilder()
                .setLocationRequest(locationRequest)
                .setFallBackToLastLocationTime(3000)
                .build()
        )
        findViewById<LinearLayout>(R.id.attach_audio_button).setOnClickListener { attachAudioFunctionality() }
        findViewById<LinearLayout>(R.id.attach_file_button).setOnClickListener { attachFileFunctionality() }
        // The picture and video buttons share dialog_attach_media and differ only in the prompt
        // text and the function called. Camera or gallery maps to the isCamera flag, and the
        // dialog is dismissed once the picker is launched.
        findViewById<LinearLayout>(R.id.attach_picture_button).setOnClickListener {
            val dialogView = layoutInflater.inflate(R.layout.dialog_attach_media, null)
            val dialog = AlertDialog.Builder(this).setView(dialogView).create()
            dialog.show()
            dialogView.findViewById<TextView>(R.id.action_text).text = getString(R.string.select_picture_from)
            dialogView.findViewById<TextView>(R.id.action_camera).setOnClickListener {
                attachPictureFunctionality(true)
                dialog.dismiss()
            }
            dialogView.findViewById<TextView>(R.id.action_gallery).setOnClickListener {
                attachPictureFunctionality(false)
                dialog.dismiss()
            }
            dialogView.findViewById<TextView>(R.id.action_exit).setOnClickListener { dialog.dismiss() }
        }
        findViewById<LinearLayout>(R.id.attach_video_button).setOnClickListener {
            val dialogView = layoutInflater.inflate(R.layout.dialog_attach_media, null)
            val dialog = AlertDialog.Builder(this).setView(dialogView).create()
            dialog.show()
            dialogView.findViewById<TextView>(R.id.action_text).text = getString(R.string.select_video_from)
            dialogView.findViewById<TextView>(R.id.action_camera).setOnClickListener {
                attachVideoFunctionality(true)
                dialog.dismiss()
            }
            dialogView.findViewById<TextView>(R.id.action_gallery).setOnClickListener {
                attachVideoFunctionality(false)
                dialog.dismiss()
            }
            dialogView.findViewById<TextView>(R.id.action_exit).setOnClickListener { dialog.dismiss() }
        }
        // Dropping the reference is enough for sendReportCase to post without an attachment.
        // Nothing on storage is deleted.
        findViewById<ImageView>(R.id.attachment_delete).setOnClickListener {
            file = null
            findViewById<LinearLayout>(R.id.attachment_container).visibility = View.GONE
        }
        // Hidden at start because nothing is attached yet.
        findViewById<LinearLayout>(R.id.attachment_container).visibility = View.GONE
    }

    /**
     * Returns false at the first permission not granted, and true for an empty list.
     */
    fun hasPermissions(context: Context, vararg permissions: String): Boolean {
        for (permission in permissions) {
            if (ActivityCompat.checkSelfPermission(
                    context,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    private fun sendReportCase() {
        // Only the message is required, so name, phone and location may be empty.
        val message = findViewById<EditText>(R.id.mp_message).text
        if (message.length == 0) {
            Toast.makeText(this, getString(R.string.you_need_some_text), Toast.LENGTH_SHORT).show()
            return
        }
        // Two-step submit. With an attachment, the report is posted only inside the upload's
        // success callback, so a failed upload or an error shows a toast and posts nothing.
        if (file == null) {
            sendReportCaseToDatabase("")
        } else {
            // Multipart upload of the attachment under the part name "file".
            AndroidNetworking.upload(API + "upload_files.php")
                .addMultipartFile("file", file)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String) {
                        // The reply's message is both shown to the user and passed on as the
                        // report's attachment path.
                        val networkResponseFile = Gson().fromJson(
                            response,
                            NetworkResponseFile::class.java
                        )
                        if (networkResponseFile.success) {
                            Toast.makeText(
                                this@ReportCaseActivity,
                                networkResponseFile.message,
                                Toast.LENGTH_SHORT
                            ).show()
                            sendReportCaseToDatabase(networkResponseFile.message)
                        } else {
                            Toast.makeText(
                                this@ReportCaseActivity,
                                getString(R.string.failed),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    // Every ANError is shown as the no-internet message, whatever its cause.
                    override fun onError(anError: ANError) {
                        Toast.makeText(
                            this@ReportCaseActivity,
                            getString(R.string.no_internet_connection_message),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                })
        }
    }

    /**
     * attachmentPath is "" when no file was attached, and otherwise the upload reply's message.
     */
    private fun sendReportCaseToDatabase(attachmentPath: String?) {
        val name = findViewById<EditText>(R.id.name).text.toString()
        val phone = findViewById<EditText>(R.id.phone).text.toString()
        val location = findViewById<EditText>(R.id.location).text.toString()
        val message = findViewById<EditText>(R.id.mp_message).text.toString()
        // Joda's DateTime.toString gives ISO 8601 text with the device zone's offset.
        val date = DateTime.now().toString()
        // New reports go out with status "0", and the first ReportedCase argument is passed as an
        // empty string.
        val status = "0"
        val reportedCase = ReportedCase(
            "", name, phone, location, location_auto, location_gps,
            message, attachmentPath, date, status
        )
        // The whole ReportedCase object is handed to addBodyParameter as the form body.
        AndroidNetworking.post(API + "cz_report_case.php")
            .addBodyParameter(reportedCase)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    Log.e(">>>", response)
                    val networkResponseFile = Gson().fromJson(
                        response,
                        NetworkResponseFile::class.java
                    )
                    // Success closes the form. On failure the screen keeps its input for another
                    // try, and a new submit uploads the attachment again even if the first upload
                    // succeeded.
                    if (networkResponseFile.success) {
                        Toast.makeText(
                            this@ReportCaseActivity,
                            getString(R.string.wait_for_approval),
                            Toast.LENGTH_SHORT
                        ).show()
                        finish()
                    } else {
                        Toast.makeText(
                            this@ReportCaseActivity,
                            getString(R.string.failed),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onError(anError: ANError) {
                    Toast.makeText(
                        this@ReportCaseActivity,
                        getString(R.string.no_internet_connection_message),
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
    }

    /**
     * Both branches cap the image at 1080x1080 and pass the picked file to completeFileAttach.
     * ImagePicker.RESULT_ERROR shows the picker's error text, and any other non-OK code is taken as
     * cancelled.
     */
    fun attachPictureFunctionality(isCamera: Boolean) {
        if (isCamera) {
            // The camera and gallery branches differ only in cameraOnly versus galleryOnly.
            ImagePicker.with(this)
                .cameraOnly()
                .compress(10024)
                .maxResultSize(1080, 1080)
                .start { resultCode, data ->
                    if (resultCode == Activity.RESULT_OK) {
                        // Replaces any earlier attachment with the picked image file.
                        completeFileAttach(ImagePicker.getFile(data))
                    } else if (resultCode == ImagePicker.RESULT_ERROR) {
                        Toast.makeText(this@ReportCaseActivity, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@ReportCaseActivity, getString(R.string.task_cancelled), Toast.LENGTH_SHORT).show()
                    }
                }
        } else {
            ImagePicker.with(this)
                .galleryOnly()
                .compress(10024)
                .maxResultSize(1080, 1080)
                .start { resultCode, data ->
                    if (resultCode == Activity.RESULT_OK) {
                        completeFileAttach(ImagePicker.getFile(data))
                    } else if (resultCode == ImagePicker.RESULT_ERROR) {
                        Toast.makeText(this@ReportCaseActivity, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@ReportCaseActivity, getString(R.string.task_cancelled), Toast.LENGTH_SHORT).show()
                    }
                }
        }
    }

    private fun attachFileFunctionality() {
        // The filter admits only names ending in .pdf or .doc. "$" anchors right after "doc", so
        // "report.pdf" matches and "report.docx" does not.
        val materialFilePicker = MaterialFilePicker()
            .withActivity(this)
            .withCloseMenu(true)
            .withFilter(Pattern.compile(".*\\.(pdf|doc)$"))
        val fileFilterIntent = materialFilePicker.intent
        InlineActivityResult.startForResult(this, fileFilterIntent, object : ActivityResultListener {
            override fun onSuccess(result: Result) {
                // Assumes the picker returns an Intent on success. A missing "result_file_path"
                // extra returns without touching the current attachment.
                val returnedIntent = result.data!!
                val filePath = returnedIntent.getStringExtra("result_file_path") ?: return
                // Sets the field directly instead of calling completeFileAttach, with the same
                // effect on the view.
                file = File(filePath)
                findViewById<TextView>(R.id.attachment_name).text = file!!.name
                findViewById<LinearLayout>(R.id.attachment_container).visibility = View.VISIBLE
            }

            // Cancel or failure leaves the current attachment in place.
            override fun onFailed(result: Result) {}
        })
    }

    fun attachVideoFunctionality(isCamera: Boolean) {
        if (isCamera) {
            // The camera result is read with result.data!!, while the gallery branch below returns
            // quietly on null data. Both turn the returned content Uri into a file path through
            // getPath and stop silently when that is null.
            val cameraIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            InlineActivityResult.startForResult(this, cameraIntent, object : ActivityResultListener {
                override fun onSuccess(result: Result) {
                    val resultData = result.data!!
                    val videoUri = resultData.data
                    if (videoUri != null) {
                        val path = getPath(videoUri) ?: return
                        completeFileAttach(File(path))
                    }
                }

                override fun onFailed(result: Result) {}
            })
        } else {
            // ACTION_PICK on the external video collection, so the returned Uri is a MediaStore
            // row that getPath can query.
            val galleryIntent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
            InlineActivityResult.startForResult(this, galleryIntent, object : ActivityResultListener {
                override fun onSuccess(result: Result) {
                    val resultData = result.data ?: return
                    val videoUri = resultData.data
                    if (videoUri != null) {
                        val path = getPath(videoUri) ?: return
                        completeFileAttach(File(path))
                    }
                }

                override fun onFailed(result: Result) {}
            })
        }
    }

    /**
     * The start button toggles. The first tap starts a new recording and hides Cancel, and the
     * second tap stops it, attaches the file and closes the dialog. Closing the dialog with back
     * or an outside tap while recording stops the recorder without attaching. isRecording lives in
     * this listener, so every dialog starts out idle.
     */
    private fun attachAudioFunctionality() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_attach_recording, null)
        val dialog = AlertDialog.Builder(this).setView(dialogView).create()
        dialog.show()
        dialogView.findViewById<TextView>(R.id.action_cancel).setOnClickListener { dialog.dismiss() }
        dialogView.findViewById<TextView>(R.id.action_start).setOnClickListener(object : View.OnClickListener {
            // Held per listener, so each dialog starts in the idle state.
            var isRecording = false
            override fun onClick(v: View) {
                if (isRecording) {
                    isRecording = false
                    waveRecorder!!.stopRecording()
                    // outputFile is still the file created when this recording started, because
                    // only the start tap replaces it.
                    completeFileAttach(outputFile)
                    dialog.dismiss()
                } else {
                    isRecording = true
                    dialogView.findViewById<TextView>(R.id.action_status).text = "Status: Recording"
                    dialogView.findViewById<TextView>(R.id.action_start).text = getString(R.string.stop_recording)
                    dialogView.findViewById<TextView>(R.id.action_cancel).visibility = View.GONE
                    // Must run before the recorder is built, since the recorder takes outputFile's
                    // path.
                    initializeNewFile()
                    waveRecorder = WaveRecorder(outputFile!!.path)
                    waveRecorder!!.startRecording()
                    // Registered only once recording begins, so cancelling an idle dialog has
                    // nothing to stop.
                    dialog.setOnCancelListener { waveRecorder!!.stopRecording() }
                }
            }
        })
    }

    /**
     * Files go under EC/Recording/ on external storage, and mkdirs is a no-op if the folder
     * exists. WaveRecorder writes WAV data, hence the .wav name. Names carry a timestamp to the
     * second, so two recordings started within the same second share a file name.
     */
    private fun initializeNewFile() {
        val directory = File(
            Environment.getExternalStorageDirectory()
                .toString() + "/EC/" + "Recording/"
        )
        // The result of mkdirs is not checked, so a folder that cannot be created shows up later,
        // when the recorder writes.
        directory.mkdirs()
        val dtfOut = DateTimeFormat.forPattern("yyyyMMdd_HHmmss")
        val formattedDate = dtfOut.print(DateTime.now())
        outputFile = File(directory, "recording_$formattedDate.wav")
    }

    /**
     * Shared end point of the picture, video and audio flows, replacing any earlier attachment.
     * The !! on the next line throws if a null file is passed.
     */
    private fun completeFileAttach(file: File?) {
        this.file = file
        findViewById<TextView>(R.id.attachment_name).text = file!!.name
        findViewById<LinearLayout>(R.id.attachment_container).visibility = View.VISIBLE
    }

    /**
     * Reads only the first row of the DATA column and closes the cursor. Returns null when the
     * query returns no cursor or no row.
     */
    fun getPath(uri: Uri): String? {
        // Images.Media.DATA is the shared MediaColumns data column, so it also works for the video
        // Uris passed in here.
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = contentResolver.query(uri, projection, null, null, null)
        return if (cursor != null) cursor.use {
            // Throws IllegalArgumentException if the provider exposes no such column.
            val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            if (cursor.moveToFirst()) cursor.getString(column_index) else null
        } else null
    }

    /**
     * The up arrow finishes the activity, and super still runs and its result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Uses only the first geocoded address. location_gps is "latitude,longitude", e.g.
     * "5.6037,-0.187". Both fields and the subtitle are set together, so an IOException or no
     * address found leaves all three unchanged.
     */
    override fun onLocationReceived(location: Location) {
        Log.e(TAG, "onLocationReceived: " + location.latitude + "/" + location.longitude)
        try {
            val geocoder = Geocoder(this, Locale.getDefault())
            // Asks for at most one result. A null or empty list, or a null first address line,
            // ends the method early.
            val addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1)
            val address = addresses?.firstOrNull()?.getAddressLine(0) ?: return
            Log.e(TAG, "onLocationReceived: $address")
            // Built from the raw doubles, so the full precision of the fix is kept.
            location_gps = location.latitude.toString() + "," + location.longitude
            location_auto = address
            supportActionBar!!.subtitle = address
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * The other location callbacks are empty. Denial or a disabled provider leaves location_gps
     * and location_auto as empty strings, and the report is still sent.
     */
    override fun onLocationPermissionGranted() {}
    override fun onLocationProviderEnabled() {}
    override fun onLocationProviderDisabled() {}
    override fun onLocationPermissionDenied() {}

    companion object {
        /**
         * Log tag for the location callbacks.
         */
        private const val TAG = "ReportCaseActivity"
    }
}
