/*
 * Checks the citizen report-case screen under Robolectric: location and address in the toolbar
 * subtitle, the required message, attachments from gallery, camera, file picker and audio
 * recorder, and the upload. openReportCase opens the screen from the citizen home, and
 * sendAndCheck submits it. It then finds the report in the EC reported-cases list and downloads
 * the stored file to compare bytes. Two helpers replace parts of the platform: a geocoder shadow
 * that always answers PLACE, and a content provider that maps any video query to the cached test
 * video.
 */
package com.cytelix.electoralcommission

import android.Manifest
import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.cytelix.electoralcommission.citizens.new_version.CitizenHomeActivity
import com.cytelix.electoralcommission.citizens.reportcase.ReportCaseActivity
import com.cytelix.electoralcommission.electoralcommission.home.HomeElectoralCommissionActivity
import com.cytelix.electoralcommission.electoralcommission.reportedcases.EcReportedCasesActivity
import com.cytelix.electoralcommission.electoralcommission.reportedcases.ReportedCaseAdapter
import com.cytelix.electoralcommission.electoralcommission.signin.EcSigninActivity
import com.cytelix.electoralcommission.electoralcommission.signin.FILES
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ReportCaseTest {
    /**
     * Read through a getter so it always refers to the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The backend is reset before each test, so each report is the only one in the EC list that
     * sendAndCheck reads.
     */
    @Before
    fun setUp() = TestBackend.fresh()

    /** A geocoder that knows the place (Robolectric's own finds no address anywhere). */
    @Implements(Geocoder::class)
    class KnownPlaceGeocoder {
        // Ignores the coordinates and max and always returns one address whose first line is
        // PLACE, which the report test then expects as the toolbar subtitle.
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, max: Int): List<Address> =
            listOf(Address(Locale.US).apply { setAddressLine(0, PLACE) })
    }

    /** The media store's row for a captured video: its path in the DATA column. */
    class VideoStore : ContentProvider() {
        /**
         * Registered under MediaStore.AUTHORITY by the video test, so the screen's lookup of the
         * captured video's content URI resolves here.
         */
        override fun onCreate() = true
        /**
         * For any URI, returns a one-row cursor whose only column, DATA, holds the cached video's
         * path.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            MatrixCursor(arrayOf(MediaStore.Video.Media.DATA)).apply { addRow(arrayOf(video.path)) }
        /**
         * The remaining operations do nothing: no type, no insert, and zero rows changed.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    companion object {
        /**
         * The address every KnownPlaceGeocoder lookup returns.
         */
        const val PLACE = "Plot 5, Kampala Road, Kampala"
        /**
         * Recomputed on each read so the path always lies in the current test's cache directory.
         */
        val video get() = File(RuntimeEnvironment.getApplication().cacheDir, "VID_0001.mp4")
    }

    /** The report screen as a citizen opens it: the home's report_case row. */
    private fun openReportCase(): ReportCaseActivity {
        val home = Robolectric.buildActivity(CitizenHomeActivity::class.java).setup().get()
        // Finds the home row whose texts include the report_case string and taps it.
        val rv = home.rows(R.id.recycler_view, 6)
        (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { app.getString(R.string.report_case) in texts(it) }.performClick()
        // The report screen is built from the intent the home started, so whatever that intent
        // carries reaches the screen.
        return Robolectric.buildActivity(ReportCaseActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
    }

    private fun Activity.type(vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> findViewById<EditText>(id).setText(text) }

    /**
     * Depth-first search from root that checks each view before its children and returns the first
     * match, or null when nothing matches.
     */
    private fun find(root: View, match: (View) -> Boolean): View? = if (match(root)) root else
        (root as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), match) } }

    /**
     * Feeds the location manager one GPS fix at 0.3136, 32.5811, stamped with the current time.
     */
    private fun fix() = shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
        Location(LocationManager.GPS_PROVIDER).apply { latitude = 0.3136; longitude = 32.5811; time = System.currentTimeMillis() })

    /**
     * Writes the text to a file under external storage, creating its parent folders first.
     */
    private fun file(name: String, text: String) = File(Environment.getExternalStorageDirectory(), name)
        .apply { parentFile!!.mkdirs(); writeText(text) }

    /** Taps [button], then [choice] in the dialog it opens, and returns the intent that started. */
    private fun ReportCaseActivity.attachVia(button: Int, choice: Int? = null): Intent? {
        // When choice is given, the button opens a dialog and choice is tapped inside it; the
        // intent returned is whatever that started, possibly null.
        findViewById<View>(button).performClick()
        if (choice != null) ShadowDialog.getLatestDialog().findViewById<View>(choice).performClick()
        return shadowOf(this).nextStartedActivity
    }

    /** Sends the report; the EC list must show the name the upload answered, whose file holds [file]'s bytes. */
    private fun ReportCaseActivity.sendAndCheck(file: File, stored: Regex) {
        // Checks the attached file's name before sending. After the screen finishes it reads the
        // first EC case's stored file name, matches it against stored, and downloads FILES plus
        // that name to compare the bytes with the local file.
        assertEquals(file.name, findViewById<TextView>(R.id.attachment_name).text.toString())
        type(R.id.mp_message to "See the attachment")
        findViewById<View>(R.id.button_submit).performClick()
        waitUntil("sent") { isFinishing }
        val cases = Robolectric.buildActivity(EcReportedCasesActivity::class.java).setup().get()
        val name = cases.rows(R.id.recycler_view, 1).getChildAt(0).findViewById<TextView>(R.id.mp_file_name).text.toString()
        assertTrue(name, name.matches(stored))
        assertArrayEquals(file.readBytes(), URL(FILES + name).readBytes())
    }

    @Test
    @Config(shadows = [KnownPlaceGeocoder::class])
    fun reportWithItsLocationReachesTheEcOfficial() {
        // Only fine location is granted up front; the other permissions are only checked as a
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val report = openReportCase()
        // Opening the screen must ask for exactly these five permissions, in this order.
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE),
            shadowOf(report).lastRequestedPermission.requestedPermissions.toList())
        fix()
        // After the fix, the geocoded address appears as the action bar subtitle.
        waitUntil("address shown") { report.supportActionBar!!.subtitle == PLACE }

        report.type(R.id.name to "Moses Ouma", R.id.phone to "+256700000555", R.id.location to "Nakawa market")
        // Name, phone and place are filled but the message is empty, so submitting must only show
        // the you_need_some_text toast.
        report.findViewById<View>(R.id.button_submit).performClick()
        assertEquals(app.getString(R.string.you_need_some_text), ShadowToast.getTextOfLatestToast())
        report.type(R.id.mp_message to "Ballot papers handed out before polling day")
        report.findViewById<View>(R.id.button_submit).performClick()
        waitUntil("sent") { report.isFinishing }
        assertEquals(app.getString(R.string.wait_for_approval), ShadowToast.getTextOfLatestToast())

        val signIn = Robolectric.buildActivity(EcSigninActivity::class.java).setup().get()
        signIn.type(R.id.user_name to "ec_officer", R.id.password to "officer123")
        // The EC sign-in button is found by its sign_in label through the find helper.
        find(signIn.window.decorView) { it is Button && it.text == app.getString(R.string.sign_in) }!!.performClick()
        waitUntil("EC signed in") { signIn.isFinishing }
        // Home and cases screens are built from the intents started along the way, so the path
        // matches an EC official's.
        val home = Robolectric.buildActivity(HomeElectoralCommissionActivity::class.java, shadowOf(signIn).nextStartedActivity)
            .setup().get()
        home.findViewById<View>(R.id.card_reported_cases).performClick()
        val cases = Robolectric.buildActivity(EcReportedCasesActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        val rv = cases.rows(R.id.recycler_view, 1)
        assertTrue(texts(rv).toString(), texts(rv).containsAll(listOf("Moses Ouma", "+256700000555", "Nakawa market",
            PLACE, "Ballot papers handed out before polling day")))
        // The stored fix is kept as "latitude,longitude", here "0.3136,32.5811", and the report is
        // stored with is_public "0".
        val case = (rv.adapter as ReportedCaseAdapter).list.single()
        assertEquals("0.3136,32.5811", case.location_gps)
        assertEquals("0", case.is_public)
    }

    @Test
    fun aFixWithNoAddressFoundLeavesTheReportWithoutOne() {
        // Without KnownPlaceGeocoder no address is found, so the report goes out without one.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val report = openReportCase()
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        // Opening the screen must register a location listener, and handling the fix must remove
        // it.
        assertFalse(locations.locationUpdateListeners.isEmpty())
        fix()
        waitUntil("fix handled") { locations.locationUpdateListeners.isEmpty() }
        // No address means the subtitle stays null, yet the report can still be sent.
        assertNull(report.supportActionBar!!.subtitle)
        report.type(R.id.mp_message to "Campaigning inside a polling station")
        report.findViewById<View>(R.id.button_submit).performClick()
        waitUntil("sent") { report.isFinishing }
    }

    @Test
    fun pictureFromTheGalleryIsUploadedWithTheReport() {
        val report = openReportCase()
        val picture = file("DCIM/evidence.jpg", "jpeg bytes")
        val picker = report.attachVia(R.id.attach_picture_button, R.id.action_gallery)
        // The gallery's result carries the path in "extra.file_path", not in the file picker's
        // "result_file_path".
        shadowOf(report).receiveResult(picker, RESULT_OK, Intent().putExtra("extra.file_path", picture.path))
        report.sendAndCheck(picture, Regex("evidence_\\d+\\.jpg"))
    }

    @Test
    fun videoFromTheCameraIsUploadedWithTheReport() {
        // Registers VideoStore so the camera's content URI resolves to the cached video's path.
        Robolectric.setupContentProvider(VideoStore::class.java, MediaStore.AUTHORITY)
        video.writeText("mp4 bytes")
        val report = openReportCase()
        val camera = report.attachVia(R.id.attach_video_button, R.id.action_camera)!!
        // The camera choice must start a video-capture intent; its result returns only a content
        // URI.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.action)
        shadowOf(report).receiveResult(camera, RESULT_OK, Intent().setData(Uri.parse("content://media/external/video/media/1")))
        report.sendAndCheck(video, Regex("VID_0001_\\d+\\.mp4"))
    }

    @Test
    fun pdfFileIsUploadedWithTheReportAndDeleteRemovesIt() {
        val report = openReportCase()
        val pdf = file("Documents/statement.pdf", "%PDF-1.4")
        // The same picker result is replayed twice, before and after the delete.
        val pick = { shadowOf(report).receiveResult(report.attachVia(R.id.attach_file_button),
            RESULT_OK, Intent().putExtra("result_file_path", pdf.path)) }
        pick()
        val container = report.findViewById<View>(R.id.attachment_container)
        assertEquals(View.VISIBLE, container.visibility)
        // Delete hides the attachment box and clears the screen's file, so a second pick starts
        // fresh.
        report.findViewById<View>(R.id.attachment_delete).performClick()
        assertEquals(View.GONE, container.visibility)
        assertNull(report.file)
        pick()
        report.sendAndCheck(pdf, Regex("statement_\\d+\\.pdf"))
    }

    @Test
    fun pdfWhoseUploadFailsSaysSoAndTheReportStays() {
        val report = openReportCase()
        val pdf = file("Documents/statement.pdf", "%PDF-1.4")
        shadowOf(report).receiveResult(report.attachVia(R.id.attach_file_button),
            RESULT_OK, Intent().putExtra("result_file_path", pdf.path))
        report.type(R.id.mp_message to "See the attachment")
        // With the upload answering 500, submitting must show no_internet_connection_message and
        // leave the screen open.
        serverAnswers("upload_files", 500, "") {
            report.findViewById<View>(R.id.button_submit).performClick()
            waitUntil("error shown") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.no_internet_connection_message) }
        }
        assertFalse(report.isFinishing)
    }

    @Test
    fun audioRecordingIsSavedAndUploadedWithTheReport() {
        val report = openReportCase()
        // A cancelled recording leaves no file attached.
        cancelRecording(report)
        assertNull(report.file)

        report.findViewById<View>(R.id.attach_audio_button).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val start = dialog.findViewById<TextView>(R.id.action_start)
        // The first tap starts recording: the label turns to stop_recording and cancel is hidden.
        // The second tap stops it and closes the dialog.
        start.performClick()
        assertEquals(app.getString(R.string.stop_recording), start.text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.action_cancel).visibility)
        // Lets some audio be recorded between the two taps.
        Thread.sleep(300)
        start.performClick()
        assertFalse(dialog.isShowing)
        val recording = report.file!!
        // The recording is saved under EC/Recording in external storage. Its name is recording_,
        // eight digits, an underscore, six digits and .wav.
        assertEquals(File(Environment.getExternalStorageDirectory(), "EC/Recording"), recording.parentFile)
        assertTrue(recording.name, recording.name.matches(Regex("recording_\\d{8}_\\d{6}\\.wav")))
        // Starts with RIFF, the tag that opens a WAV file.
        assertEquals("RIFF", String(recording.readBytes().copyOf(4)))
        report.sendAndCheck(recording, Regex("recording_\\d{8}_\\d{6}_\\d+\\.wav"))
    }
}
