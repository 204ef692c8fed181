/*
 * Drives the EC official flows under Robolectric: sign-in from the main screen, the dashboard and
 * its four cards, reported cases, media questions and replies, forum answers, and updates sent to
 * media houses. Screens are chained by reading the intent one screen started and building the next
 * from it. The backend is reset before each test, and some tests seed or change it through post,
 * backend or serverAnswers before opening a screen. Results are checked on screen through texts,
 * toasts and visibility, and also by querying the backend again with post, so each write must
 * reach the server. The final tests force failure replies to check the error toasts.
 */
package com.cytelix.electoralcommission

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.electoralcommission.citizens.forum.PubForumActivity
import com.cytelix.electoralcommission.electoralcommission.forum.EcForumAnswerActivity
import com.cytelix.electoralcommission.electoralcommission.forum.EcForumQuestionsListActivity
import com.cytelix.electoralcommission.electoralcommission.home.HomeElectoralCommissionActivity
import com.cytelix.electoralcommission.electoralcommission.mediaquestions.EcMediaQuestionListActivity
import com.cytelix.electoralcommission.electoralcommission.mediaquestions.EcMediaQuestionReplyNowActivity
import com.cytelix.electoralcommission.electoralcommission.mediaquestions.MediaQuestionAdapter
import com.cytelix.electoralcommission.electoralcommission.mediaquestions.MediaQuestionPreviewActivity
import com.cytelix.electoralcommission.electoralcommission.reportedcases.EcReportedCasesActivity
import com.cytelix.electoralcommission.electoralcommission.sendtomedia.EcMediaHouseAdapter
import com.cytelix.electoralcommission.electoralcommission.sendtomedia.EcPickMediaHouseActivity
import com.cytelix.electoralcommission.electoralcommission.sendtomedia.EcSendToMediaActivity
import com.cytelix.electoralcommission.electoralcommission.signin.EcPreferences
import com.cytelix.electoralcommission.electoralcommission.signin.EcSignInInfoActivity
import com.cytelix.electoralcommission.electoralcommission.signin.EcSigninActivity
import com.cytelix.electoralcommission.electoralcommission.signin.FILES
import com.cytelix.electoralcommission.mediapersonals.HomeMediaActivity
import com.cytelix.electoralcommission.mediapersonals.MediaPersonSigninActivity
import com.cytelix.electoralcommission.mediapersonals.ui.MediaHouse
import com.cytelix.electoralcommission.util.preview_file.PreviewPictureActivity
import com.google.gson.Gson
import com.karumi.dexter.DexterActivity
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
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** EC official: sign-in, dashboard, reported cases, media questions, forum, updates to media houses (O1-O8). */
@RunWith(RobolectricTestRunner::class)
class EcOfficialTest {
    /**
     * Read on each use, so it always returns the application Robolectric set up for the current
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test, so each test starts from TestBackend.fresh() rather than from data
     * an earlier test left behind.
     */
    @Before
    fun setUp() = TestBackend.fresh()

    /**
     * Starts from MainActivity and its official button, so the entry route itself is covered by
     * the test.
     */
    private fun signInScreen(): EcSigninActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.button_ec_official).performClick()
        return follow(main, EcSigninActivity::class.java)
    }

    /**
     * Fills the three sign-in fields and clicks the button found by its visible label. The media
     * sign-in screen reuses this helper, so both screens need these view ids; the !! fails if no
     * button has the label.
     */
    private fun Activity.submit(user: String, password: String, remember: Boolean = false) {
        findViewById<EditText>(R.id.user_name).setText(user)
        findViewById<EditText>(R.id.password).setText(password)
        findViewById<CheckBox>(R.id.rememberMe).isChecked = remember
        button(window.decorView, getString(R.string.sign_in))!!.performClick()
    }

    /**
     * Signs in with the seeded admin account, waits until the dashboard is started, and then
     * builds it from that intent. The remember flag decides whether the official is stored for the
     * next sign-in.
     */
    private fun dashboard(remember: Boolean = false): HomeElectoralCommissionActivity {
        val screen = signInScreen()
        screen.submit("ec_admin", "admin123", remember)
        waitForStart(screen, HomeElectoralCommissionActivity::class.java)
        return follow(screen, HomeElectoralCommissionActivity::class.java)
    }

    /** Attaches a new file [name] through [screen]'s file button and the file picker it opens. */
    private fun attach(screen: Activity, name: String) {
        screen.findViewById<View>(R.id.attach_file_button).performClick()
        // The attach button launches the picker for a result, and its intent is needed to route
        // the reply back to that same request.
        val picker = shadowOf(screen).nextStartedActivityForResult.intent
        // A real file in the cache directory whose content is its own name, so an upload has bytes
        // to send.
        val file = File(app.cacheDir, name).apply { writeText(name) }
        // The picker never runs; its reply is faked, with the path passed under
        // "result_file_path".
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("result_file_path", file.path))
        // The screen shows the bare file name, not the path.
        assertEquals(name, screen.findViewById<TextView>(R.id.attachment_name).text.toString())
    }

    /**
     * Calls the menu handler directly with a fake item instead of opening the menu; the returned
     * value is not checked.
     */
    private fun send(screen: Activity) = screen.onOptionsItemSelected(RoboMenuItem(R.id.action_send))

    @Test
    fun signInOpensTheDashboardRemembersTheOfficialAndOffersTheInfoPage() {
        val first = signInScreen()
        // The info page is checked first, before any sign-in stores the official.
        first.findViewById<View>(R.id.official_not_registered_yet).performClick()
        val info = follow(first, EcSignInInfoActivity::class.java)
        info.rows(R.id.rv_info_strings, 4)
        assertTrue(info.texts().any { it.startsWith("The app will bridge the gap") })

        // Signs in with remember turned on, so the next sign-in screen skips itself.
        dashboard(remember = true)
        assertEquals("Grace Nansubuga", EcPreferences(app).getEcOfficial().name)
        val again = signInScreen()
        // With a remembered official, the sign-in screen finishes at once and forwards to the
        // dashboard.
        assertTrue(again.isFinishing)
        assertEquals(HomeElectoralCommissionActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun wrongPasswordIsRefused() {
        val screen = signInScreen()
        screen.submit("ec_admin", "wrong", true)
        // The refusal toast is the literal "Failed".
        waitUntil("refusal") { ShadowToast.getTextOfLatestToast() == "Failed" }
        assertNull(shadowOf(screen).nextStartedActivity)
        // Remember was ticked, yet a refused sign-in leaves the flag unset.
        assertFalse(EcPreferences(app).isRememberEc())
    }

    @Test
    fun dashboardShowsTheOfficialAndServerCountsOpensItsCardsAndSignsOut() {
        val home = dashboard()
        assertEquals("Grace Nansubuga", home.findViewById<TextView>(R.id.ec_name).text.toString())
        assertEquals("ec_admin", home.findViewById<TextView>(R.id.ec_id).text.toString())
        waitUntil("picture") { home.findViewById<ImageView>(R.id.ec_picture).drawable != null }
        // Only this count is waited for; the other two are read directly after it.
        waitUntil("counts") { home.findViewById<TextView>(R.id.txt_reported_cases).text.toString() == "0" }
        assertEquals("2", home.findViewById<TextView>(R.id.txt_media_question).text.toString())
        assertEquals("2", home.findViewById<TextView>(R.id.txt_forum).text.toString())
        // Each click is checked against the single intent it started, in map order.
        mapOf(
            R.id.card_reported_cases to EcReportedCasesActivity::class.java,
            R.id.card_media_question to EcMediaQuestionListActivity::class.java,
            R.id.card_forum_questions to EcForumQuestionsListActivity::class.java,
            R.id.card_send_to_media to EcSendToMediaActivity::class.java
        ).forEach { (card, screen) ->
            home.findViewById<View>(card).performClick()
            assertEquals(screen.name, shadowOf(home).nextStartedActivity.component!!.className)
        }

        home.findViewById<View>(R.id.ec_btn_logout).performClick()
        assertTrue(home.isFinishing)
        // Signing out clears every stored preference, not only the remember flag.
        assertTrue(EcPreferences(app).preferences.all.isEmpty())
    }

    @Test
    fun reportedCaseShowsEveryFieldAndPublishingFlipsItOnTheServer() {
        // Seeds a case through the report endpoint with is_public "0", so its button starts as
        // Activate.
        post("cz_report_case", "id" to "", "name" to "Okot James", "phone" to "+256700111222", "location" to "Gulu market",
            "location_auto" to "Gulu City", "location_gps" to "2.77,32.29", "message" to "Ballot box left open",
            "file_name" to "evidence.jpg", "current_datetime" to "2021-01-14T10:20:30.000+03:00", "is_public" to "0")
        val home = dashboard()
        home.findViewById<View>(R.id.card_reported_cases).performClick()
        val cases = follow(home, EcReportedCasesActivity::class.java)
        // The dashboard test reads a count of 0 on a fresh backend, so the seeded case is the
        // first child.
        val row = cases.rows(R.id.recycler_view).getChildAt(0)
        // The stored time 2021-01-14T10:20:30.000+03:00 is shown as "14 Jan 2021, 10:20", with the
        // seconds dropped.
        assertTrue(texts(row).toString(), texts(row).containsAll(listOf("Okot James", "+256700111222", "Gulu market", "Gulu City",
            "Ballot box left open", "evidence.jpg", "14 Jan 2021, 10:20", "Activate")))
        row.findViewById<View>(R.id.mp_file_container).performClick()
        val picture = shadowOf(cases).nextStartedActivity
        assertEquals(PreviewPictureActivity::class.java.name, picture.component!!.className)
        // The file opens in the picture preview, with FILES put in front of the stored name.
        assertEquals(FILES + "evidence.jpg", picture.getStringExtra("picture"))

        row.findViewById<View>(R.id.button_activate).performClick()
        // The list is laid out again on each poll, so the rebound row's new label can be read.
        waitUntil("published") { cases.layOut(); "Deactivate" in texts(cases.findViewById(R.id.recycler_view)) }
        assertEquals("Okay", ShadowToast.getTextOfLatestToast())
        // The server copy is checked too, as raw JSON in which the flag is a string.
        assertTrue(post("get_reported_cases").contains("\"is_public\":\"1\""))
        // The child is looked up again instead of reusing row, because the list may have bound a
        // different view.
        cases.findViewById<ViewGroup>(R.id.recycler_view).getChildAt(0).findViewById<View>(R.id.button_activate).performClick()
        waitUntil("withdrawn") { cases.layOut(); "Activate" in texts(cases.findViewById(R.id.recycler_view)) }
        assertTrue(post("get_reported_cases").contains("\"is_public\":\"0\""))
    }

    @Test
    fun mediaQuestionsShowEveryHouseAndAReplyReachesTheAskingHouse() {
        val home = dashboard()
        home.findViewById<View>(R.id.card_media_question).performClick()
        val list = follow(home, EcMediaQuestionListActivity::class.java)
        val rv = list.rows(R.id.recycler_view, 2)
        val unanswered = rv.getChildAt(0)
        assertTrue(texts(unanswered).containsAll(listOf("Capital Voice FM", "When will nominations for MPs take place?", "Asked on 08 Sep 2020, 16:00")))
        // Only the unanswered question offers an answer button.
        assertEquals(View.VISIBLE, unanswered.findViewById<View>(R.id.add_answer_button).visibility)
        assertEquals(View.GONE, rv.getChildAt(1).findViewById<View>(R.id.add_answer_button).visibility)

        rv.getChildAt(1).performClick()
        val preview = follow(list, MediaQuestionPreviewActivity::class.java)
        assertTrue(preview.texts().containsAll(listOf("Kampala Daily News", "How many polling stations will be used?",
            "There will be 34,684 polling stations.", "06 Sep 2020, 11:00")))

        unanswered.findViewById<View>(R.id.add_answer_button).performClick()
        val reply = follow(list, EcMediaQuestionReplyNowActivity::class.java)
        // Sending with no text is refused with a toast before anything is uploaded.
        send(reply)
        assertEquals("You need some text", ShadowToast.getTextOfLatestToast())
        attach(reply, "nominations.pdf")
        reply.findViewById<EditText>(R.id.ec_message).setText("Nominations run from 15 to 16 September.")
        send(reply)
        waitUntil("reply sent") { reply.isFinishing }
        // The toast after a successful send says the reply waits for approval.
        assertEquals("Wait for approval", ShadowToast.getTextOfLatestToast())

        // Signs in as a media house through the media sign-in screen to see the reply arrive on
        // its home list.
        val media = Robolectric.buildActivity(MediaPersonSigninActivity::class.java).setup().get()
        media.submit("reporter2", "media123")
        waitForStart(media, HomeMediaActivity::class.java)
        val row = texts(follow(media, HomeMediaActivity::class.java).rows(R.id.media_post_rv).getChildAt(0))
        assertTrue(row.toString(), row.contains("Nominations run from 15 to 16 September."))
        // The uploaded file is stored under its base name plus digits, so the check uses a
        // pattern.
        assertTrue(row.toString(), row.any { it.matches(Regex("nominations_\\d+\\.pdf")) })
    }

    @Test
    fun forumAnswerReachesTheServerAndThePublicForum() {
        val home = dashboard()
        home.findViewById<View>(R.id.card_forum_questions).performClick()
        // The controller is kept so the list can be paused and resumed later in the test.
        val controller = Robolectric.buildActivity(EcForumQuestionsListActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        val list = controller.get()
        val rv = list.rows(R.id.recycler_view, 2)
        assertTrue(texts(rv.getChildAt(1)).containsAll(listOf("When does voter registration close?", "Registration closes on 30 September 2020.")))
        // An answered question hides its answer button.
        assertEquals(View.GONE, rv.getChildAt(1).findViewById<View>(R.id.btn_answer_question).visibility)
        assertTrue(texts(rv.getChildAt(0)).containsAll(listOf("Can I vote if I lost my national ID?", "Peter Mukasa")))

        rv.getChildAt(0).findViewById<View>(R.id.btn_answer_question).performClick()
        val answer = follow(list, EcForumAnswerActivity::class.java)
        assertEquals("Can I vote if I lost my national ID?", answer.findViewById<TextView>(R.id.question).text.toString())
        answer.findViewById<EditText>(R.id.forum_answer).setText("Yes, with your voter location slip.")
        send(answer)
        waitUntil("answer sent") { answer.isFinishing }
        assertEquals("Successful", ShadowToast.getTextOfLatestToast())

        // Pausing and resuming the list reloads it, which brings in the new answer.
        controller.pause().resume()
        waitUntil("list reloaded") { list.layOut(); "Yes, with your voter location slip." in texts(rv) }
        // The public forum shows the same answer.
        val forum = Robolectric.buildActivity(PubForumActivity::class.java).setup().get()
        forum.rows(R.id.recycler_view, 2)
        assertTrue(forum.texts().contains("Yes, with your voter location slip."))
    }

    @Test
    fun updateGoesToEachPickedHouseAndNeedsOne() {
        val home = dashboard()
        home.findViewById<View>(R.id.card_send_to_media).performClick()
        val sender = follow(home, EcSendToMediaActivity::class.java)
        sender.findViewById<EditText>(R.id.mp_message).setText("Media accreditation opens Monday.")
        send(sender)
        // With no house picked, sending is refused with a toast.
        assertEquals("Please add at least one media house", ShadowToast.getTextOfLatestToast())

        // Picks row 1 and then row 0, each through its own picker launch. The picker is built
        // separately, so its result code and intent are handed back to the sender by hand.
        for (row in listOf(1, 0)) {
            sender.findViewById<View>(R.id.send_message_button).performClick()
            val asked = shadowOf(sender).nextStartedActivityForResult.intent
            val picker = Robolectric.buildActivity(EcPickMediaHouseActivity::class.java, asked).setup().get()
            // A single tap picks the house and finishes the picker.
            picker.rows(R.id.recycler_view, 3).getChildAt(row).performClick()
            assertTrue(picker.isFinishing)
            shadowOf(sender).receiveResult(asked, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        }
        // The list scrolls sideways, so only some rows may be laid out; the adapter's list is read
        // instead of the views.
        val picked = sender.rows(R.id.recycler_view).adapter as EcMediaHouseAdapter // horizontal: one row in view
        // The order follows the picks: row 1 first, then row 0.
        assertEquals(listOf("Capital Voice FM", "Kampala Daily News"), picked.list.map { it.name })
        attach(sender, "accreditation.pdf")
        send(sender)
        waitUntil("update sent") { sender.isFinishing }
        assertEquals("Successful", ShadowToast.getTextOfLatestToast())

        // Both picked houses received the message and the renamed file; house 3 was not picked, so
        // its reply is an empty array.
        for (house in listOf("1", "2")) {
            val updates = post("mh_updates_from_ec", "media_house_id" to house)
            assertTrue(updates, updates.contains("Media accreditation opens Monday.") && Regex("accreditation_\\d+\\.pdf").containsMatchIn(updates))
        }
        assertEquals("[]", post("mh_updates_from_ec", "media_house_id" to "3"))
    }

    @Test
    fun casesAndTheHousePickerShowAReplyThatIsNoListAsAFailure() {
        // Both screens show the connection message when the reply is not a list, even with status
        // 200.
        val failure = app.getString(R.string.no_internet_connection_message)
        // Within the block, get_reported_cases answers 200 with an object instead of a list.
        serverAnswers("get_reported_cases", 200, "{\"success\":false}") {
            Robolectric.buildActivity(EcReportedCasesActivity::class.java).setup()
            waitUntil("failure shown") { ShadowToast.getTextOfLatestToast() == failure }
        }
        // Resetting the toasts keeps the second wait from passing on the first toast.
        ShadowToast.reset()
        // An empty body is the second shape that is not a list.
        serverAnswers("get_media_houses", 200, "") {
            Robolectric.buildActivity(EcPickMediaHouseActivity::class.java).setup()
            waitUntil("failure shown") { ShadowToast.getTextOfLatestToast() == failure }
        }
    }

    @Test
    fun aQuestionRowReusedForAPostWithoutAHouseShowsNoEarlierHouse() {
        // Removing the second house leaves one question pointing to a house that no longer exists.
        backend { it.getAsJsonArray("media_houses").remove(1) } // Capital Voice FM: its question has no house now
        val list = Robolectric.buildActivity(EcMediaQuestionListActivity::class.java).setup().get()
        val rv = list.rows(R.id.recycler_view, 2)
        // Child 1 is the question whose house still exists, so its name is set and its picture
        // loads first.
        val holder = rv.getChildViewHolder(rv.getChildAt(1)) as MediaQuestionAdapter.MediaQuestionHolder
        val picture = holder.itemView.findViewById<ImageView>(R.id.media_house_picture)
        waitUntil("house picture") { picture.drawable != null }
        (rv.adapter as MediaQuestionAdapter).bindViewHolder(holder, 0) // as when the row is recycled
        // Binding position 0 into the same holder must show that question, clear the house name
        // and drop the picture it held before.
        assertEquals("When will nominations for MPs take place?", texts(holder.itemView)[1])
        assertEquals("", holder.itemView.findViewById<TextView>(R.id.media_house_name).text.toString())
        assertNull(picture.drawable)
    }

    @Test
    fun replyAndUpdateScreensStopACancelledRecordingSkipAVideoWithoutAPathAndReportAFailedUpload() {
        // Built directly from a media_post that holds only an id.
        val reply = Robolectric.buildActivity(EcMediaQuestionReplyNowActivity::class.java,
            Intent().putExtra("media_post", "{\"id\":\"2\"}")).setup().get()
        val sender = Robolectric.buildActivity(EcSendToMediaActivity::class.java).setup().get()
        (sender.findViewById<RecyclerView>(R.id.recycler_view).adapter as EcMediaHouseAdapter)
            .addData(Gson().fromJson("{\"id\":\"1\",\"name\":\"Kampala Daily News\"}", MediaHouse::class.java))
        // Granted up front, so these flows do not stop at a storage permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Runs the same steps on both screens, each with its own message field.
        for ((screen, message) in listOf(reply to R.id.ec_message, sender to R.id.mp_message)) {
            cancelRecording(screen)
            pickVideoWithoutPath(screen)
            attach(screen, "plan.pdf")
            screen.findViewById<EditText>(message).setText("Polling opens at 7.")
            // Inside the block uploads answer 500, so sending must end with a toast that begins
            // "No internet connection".
            serverAnswers("upload_files", 500, "") {
                send(screen)
                waitUntil("upload failure") { ShadowToast.getTextOfLatestToast()?.startsWith("No internet connection") == true }
            }
            // Resetting the toasts keeps the second screen's wait from passing on the first
            // screen's toast.
            ShadowToast.reset()
        }

        // Takes the camera route for a video. The permission activity is built from the intent the
        // sender started and is told that the camera was denied.
        sender.findViewById<View>(R.id.attach_video_button).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.action_camera).performClick()
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, shadowOf(sender).nextStartedActivity).setup().get()
        dexter.onRequestPermissionsResult(42, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        // Drains every remaining started intent and checks that none is a video capture, so a
        // denied camera starts no recording.
        assertTrue(generateSequence { shadowOf(sender).nextStartedActivity }.none { it.action == MediaStore.ACTION_VIDEO_CAPTURE })
    }
}
