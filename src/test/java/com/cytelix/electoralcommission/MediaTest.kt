/*
 * Drives the media-person screens end to end under Robolectric against the test backend, which
 * TestBackend.fresh resets before each test. Most tests go through signInScreen or signInHome,
 * which open MainActivity, follow its media button and submit the sign-in form. Tests seed server
 * rows through the form-posting seed helper, open screens, and follow each started intent into the
 * next activity. The last tests swap single endpoint replies with serverAnswers to check failure
 * toasts and replies that arrive after a screen is gone.
 */
package com.cytelix.electoralcommission

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.cytelix.electoralcommission.electoralcommission.mediaquestions.EcMediaQuestionListActivity
import com.cytelix.electoralcommission.electoralcommission.signin.EcSignInInfoActivity
import com.cytelix.electoralcommission.electoralcommission.signin.FILES
import com.cytelix.electoralcommission.mediapersonals.HomeMediaActivity
import com.cytelix.electoralcommission.mediapersonals.MediaHouseQuestionAddActivity
import com.cytelix.electoralcommission.mediapersonals.MediaPersonSigninActivity
import com.cytelix.electoralcommission.mediapersonals.ui.MpPreferences
import com.cytelix.electoralcommission.mediapersonals.ui.home.MediaPostPreviewActivity
import com.cytelix.electoralcommission.util.preview_file.PreviewPictureActivity
import com.google.android.material.navigation.NavigationView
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
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.CountDownLatch

/** Media person: sign-in, home list of the house's questions, asking the EC, EC updates (M1-M4). */
@RunWith(RobolectricTestRunner::class)
class MediaTest {
    /**
     * A getter, not a stored value, so each read returns the application Robolectric built for the
     * test now running; MpPreferences and the string lookups all go through it.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test, so data seeded or questions posted by one test are not seen by the
     * next.
     */
    @Before
    fun setUp() = TestBackend.fresh()

    /** MainActivity's media-person entry. */
    private fun signInScreen(): MediaPersonSigninActivity {
        // setup() takes MainActivity through create, start and resume, so its buttons are laid out
        // and clickable.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.button_media_person).performClick()
        return follow(main, MediaPersonSigninActivity::class.java)
    }

    /**
     * Every test that needs a signed-in house uses these credentials; remember is false by
     * default, so the remember-me choice is stored only when a test asks for it.
     */
    private fun signInHome(remember: Boolean = false): HomeMediaActivity {
        val screen = signInScreen()
        screen.submit("reporter1", "media123", remember)
        // Sign-in finishes asynchronously, so the test waits for the home start to be recorded
        // before following it.
        waitForStart(screen, HomeMediaActivity::class.java)
        return follow(screen, HomeMediaActivity::class.java)
    }

    @Test
    fun signInOpensTheHouseHomeRemembersThePersonAndOffersTheInfoPage() {
        val first = signInScreen()
        // The "not registered yet" link is checked before any sign-in, while no person is
        // remembered yet.
        first.findViewById<View>(R.id.media_not_registered_yet).performClick()
        val info = follow(first, EcSignInInfoActivity::class.java)
        info.rows(R.id.rv_info_strings)
        assertTrue(info.texts().any { it.contains("media houses to directly communicate") })

        // Signing in with the box ticked must store both the house and the person in
        // MpPreferences.
        signInHome(remember = true)
        assertEquals("Kampala Daily News", MpPreferences(app).getMediaHouse().name)
        assertEquals("reporter1", MpPreferences(app).getMediaPerson().user_name)

        // With a person remembered, the sign-in screen finishes at once and starts the home
        // instead of showing the form.
        val again = signInScreen()
        assertTrue(again.isFinishing)
        assertEquals(HomeMediaActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    /**
     * Fills the form and taps the button found by its sign_in text in the decor view, because the
     * button is looked up by label, not by id.
     */
    private fun Activity.submit(user: String, password: String, remember: Boolean) {
        findViewById<EditText>(R.id.user_name).setText(user)
        findViewById<EditText>(R.id.password).setText(password)
        findViewById<CheckBox>(R.id.rememberMe).isChecked = remember
        button(window.decorView, getString(R.string.sign_in))!!.performClick()
    }

    /**
     * The seed adds an unanswered question with a picture for house 1 and an EC reply with a PDF.
     * The list then holds two rows, the second an already-answered question.
     */
    @Test
    fun homeListsTheHousesQuestionsWithRepliesAndAttachmentsAndTheSpinnerFilters() {
        seed("mh_media_posts", "media_house_id" to "1", "media_person_id" to "1", "mp_message" to "Where do observers register?",
            "mp_file" to "observers.png", "mp_datetime" to "2020-09-09T10:00:00.000+03:00")
        seed("ec_media_posts", "id" to "1", "ec_official_id" to "1", "ec_message" to "There will be 34,684 polling stations.",
            "ec_file" to "stations.pdf", "ec_datetime" to "2020-09-06T11:00:00.000+03:00")
        val home = signInHome()

        val header = home.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        assertEquals("Kampala Daily News", header.findViewById<TextView>(R.id.media_house_name).text.toString())
        assertEquals("desk@kdn.example", header.findViewById<TextView>(R.id.media_house_email).text.toString())
        // The header picture loads asynchronously, so only a non-null drawable is waited for.
        waitUntil("house picture") { header.findViewById<ImageView>(R.id.media_house_image).drawable != null }

        val rv = home.rows(R.id.media_post_rv, 2)
        assertEquals(2, rv.adapter!!.itemCount) // not house 2's question
        // The unanswered row shows just three texts: message, attachment name and the asked time
        // formatted as day, short month, year and 24-hour time.
        val asked = texts(rv.getChildAt(0))
        assertEquals(listOf("Where do observers register?", "observers.png", "Asked: 09 Sep 2020, 10:00"), asked)
        val answered = texts(rv.getChildAt(1))
        assertTrue(answered.toString(), answered.containsAll(listOf("How many polling stations will be used?",
            "Asked: 05 Sep 2020, 09:30", "There will be 34,684 polling stations.", "Answered: 06 Sep 2020, 11:00", "stations.pdf")))

        // A picture attachment opens PreviewPictureActivity with the full URL, FILES followed by
        // the stored name, in the "picture" extra; the PDF below is passed as the intent's data
        // URL instead.
        rv.getChildAt(0).findViewById<View>(R.id.mp_file_container).performClick()
        val picture = shadowOf(home).nextStartedActivity
        assertEquals(PreviewPictureActivity::class.java.name, picture.component!!.className)
        assertEquals(FILES + "observers.png", picture.getStringExtra("picture"))
        rv.getChildAt(1).findViewById<View>(R.id.ec_file_container).performClick()
        assertEquals(FILES + "stations.pdf", shadowOf(home).nextStartedActivity.dataString)

        // Tapping the row itself, not its attachment, opens the preview with the question, the
        // reply and the reply's file.
        rv.getChildAt(1).performClick()
        val preview = follow(home, MediaPostPreviewActivity::class.java)
        assertTrue(preview.texts().containsAll(listOf("How many polling stations will be used?", "There will be 34,684 polling stations.", "stations.pdf")))

        // Spinner positions: 1 keeps answered questions, 2 unanswered, 0 all. Each wait lays the
        // home out again, because the filtered rows only appear after layout.
        val spinner = home.findViewById<Spinner>(R.id.media_post_spinner)
        spinner.setSelection(1)
        waitUntil("answered only") { home.layOut(); rv.adapter!!.itemCount == 1 }
        assertEquals("How many polling stations will be used?", texts(rv.getChildAt(0))[0])
        spinner.setSelection(2)
        // The text check makes sure position 2 swapped in the other question rather than leaving
        // the answered one.
        waitUntil("unanswered only") { home.layOut(); rv.adapter!!.itemCount == 1 && texts(rv.getChildAt(0))[0] != "How many polling stations will be used?" }
        spinner.setSelection(0)
        waitUntil("all") { home.layOut(); rv.adapter!!.itemCount == 2 }
    }

    /**
     * A question with an attachment goes from the home's fab to the add screen, then shows up both
     * in a new home list and in the EC's question list.
     */
    @Test
    fun questionFromTheFabWithAnAttachmentReachesTheHomeListAndTheEc() {
        val home = signInHome()
        home.findViewById<View>(R.id.fab).performClick()
        val add = follow(home, MediaHouseQuestionAddActivity::class.java)

        add.findViewById<View>(R.id.attach_file_button).performClick()
        // The picker's result carries the chosen path in the "result_file_path" extra, and the
        // screen shows only the file's name.
        val picker = shadowOf(add).nextStartedActivityForResult.intent
        val pdf = File(app.cacheDir, "agenda.pdf").apply { writeText("agenda") }
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("result_file_path", pdf.path))
        assertEquals("agenda.pdf", add.findViewById<TextView>(R.id.attachment_name).text.toString())
        add.findViewById<EditText>(R.id.mp_message).setText("Is the agenda final?")
        // Sending goes through the options menu's send item, not a button.
        add.onOptionsItemSelected(RoboMenuItem(R.id.action_send))
        waitUntil("question sent") { add.isFinishing }
        assertEquals("Wait For Approval", ShadowToast.getTextOfLatestToast())

        val again = Robolectric.buildActivity(HomeMediaActivity::class.java).setup().get()
        val rv = again.rows(R.id.media_post_rv, 2)
        val row = texts(rv.getChildAt(0))
        assertEquals("Is the agenda final?", row[0])
        // The stored name gets an underscore and digits before the extension, so agenda.pdf is
        // listed as agenda_ followed by digits and .pdf.
        assertTrue(row.toString(), row[1].matches(Regex("agenda_\\d+\\.pdf")))

        // The EC list must show the question with the asking house's name and the same stored file
        // name as the home row.
        val ec = Robolectric.buildActivity(EcMediaQuestionListActivity::class.java).setup().get()
        ec.rows(R.id.recycler_view, 3)
        assertTrue(ec.texts().containsAll(listOf("Is the agenda final?", "Kampala Daily News", row[1])))
    }

    @Test
    fun ecUpdatesDrawerItemListsOnlyTheUpdatesSentToThisHouse() {
        seed("update_from_ec_to_media_houses", "message" to "Nominations close on Friday.", "file_name" to "schedule.pdf",
            "media_house_list" to """[{"id":"1"},{"id":"3"}]""", "current_datetime" to "2020-09-15T08:00:00.000+03:00")
        seed("update_from_ec_to_media_houses", "message" to "For Capital Voice only.", "file_name" to "",
            "media_house_list" to """[{"id":"2"}]""", "current_datetime" to "2020-09-16T08:00:00.000+03:00")
        val home = signInHome()

        // Fires the drawer's EC-updates item as if it were tapped.
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_ec_updates, 0)
        // The updates page's list exists only once that page has been shown, so its view is waited
        // for before it is read.
        waitUntil("EC updates page") { home.findViewById<View>(R.id.ec_updates_rv) != null }
        val rv = home.rows(R.id.ec_updates_rv)
        waitUntil { home.layOut(); rv.adapter!!.itemCount == 1 }
        assertEquals(listOf("Nominations close on Friday.", "schedule.pdf", "15 Sep 2020, 08:00"), texts(rv.getChildAt(0)))
        rv.getChildAt(0).findViewById<View>(R.id.mp_file_container).performClick()
        assertEquals(FILES + "schedule.pdf", shadowOf(home).nextStartedActivity.dataString)
    }

    /**
     * A wrong password and a send with no message must both be refused, each with its own toast.
     */
    @Test
    fun wrongPasswordAndAnEmptyQuestionAreRefused() {
        val screen = signInScreen()
        screen.submit("reporter1", "wrong", true)
        waitUntil("refusal") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.failed) }
        assertNull(shadowOf(screen).nextStartedActivity)
        // The remember box was ticked, yet a failed sign-in must not store the person.
        assertFalse(MpPreferences(app).isRememberMp())

        val home = signInHome()
        home.findViewById<View>(R.id.fab).performClick()
        val add = follow(home, MediaHouseQuestionAddActivity::class.java)
        // Sending with the message left empty must show the toast and keep the screen open.
        add.onOptionsItemSelected(RoboMenuItem(R.id.action_send))
        assertEquals("You need some text", ShadowToast.getTextOfLatestToast())
        assertFalse(add.isFinishing)
    }

    @Test
    fun theToolbarButtonOpensTheDrawer() {
        val home = signInHome()
        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Taps the first ImageButton found among the toolbar's views, and the drawer at the start
        // edge must end up open.
        home.findViewById<Toolbar>(R.id.toolbar).all().filterIsInstance<ImageButton>().first().performClick()
        waitUntil("drawer open") { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) } // the slide runs on draws
    }

    /**
     * A reply of "{}" is an object, not a list, and both the home list and the updates page must
     * show it as the "No Net" failure. A 500 reply let through after the screen is gone must not
     * throw.
     */
    @Test
    fun homeAndEcUpdatesShowAReplyThatIsNoListAsAFailureAndIgnoreAFailureAfterTheUserLeft() {
        val home = serverAnswers("get_media_posts", 200, "{}") {
            signInHome().also { waitUntil("failure shown") { ShadowToast.getTextOfLatestToast() == "No Net" } }
        }
        // Cleared so the second wait cannot pass on the first part's toast.
        ShadowToast.reset()
        serverAnswers("mh_updates_from_ec", 200, "{}") {
            home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_ec_updates, 0)
            waitUntil("failure shown") { ShadowToast.getTextOfLatestToast() == "No Net" }
        }

        // The latch goes to serverAnswers and is released only after destroy, so the 500 reply
        // reaches a home the user has already left. Nothing is asserted, so the check is that
        // nothing throws.
        val late = CountDownLatch(1)
        serverAnswers("get_media_posts", 500, "", late) {
            Robolectric.buildActivity(HomeMediaActivity::class.java).setup().pause().stop().destroy()
            late.letReplyThrough()
        }
        val updates = CountDownLatch(1)
        serverAnswers("mh_updates_from_ec", 500, "", updates) {
            val left = Robolectric.buildActivity(HomeMediaActivity::class.java).setup()
            left.get().findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_ec_updates, 0)
            // Idling the main looper lets the navigation to the updates page run before the
            // activity is torn down, so that page's request is the one held by the latch.
            shadowOf(Looper.getMainLooper()).idle()
            left.pause().stop().destroy()
            updates.letReplyThrough()
        }
    }

    /**
     * The add screen must end a cancelled recording, ignore a picked video whose path is missing,
     * and show "No Network" when the upload answers 500.
     */
    @Test
    fun questionScreenStopsACancelledRecordingSkipsAVideoWithoutAPathAndReportsAFailedUpload() {
        signInHome()
        // Built directly after sign-in rather than through the home's fab.
        val add = Robolectric.buildActivity(MediaHouseQuestionAddActivity::class.java).setup().get()
        cancelRecording(add)
        pickVideoWithoutPath(add)
        add.findViewById<View>(R.id.attach_file_button).performClick()
        val picker = shadowOf(add).nextStartedActivityForResult.intent
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("result_file_path", File(app.cacheDir, "agenda.pdf").apply { writeText("agenda") }.path))
        add.findViewById<EditText>(R.id.mp_message).setText("Is the agenda final?")
        serverAnswers("upload_files", 500, "") {
            add.onOptionsItemSelected(RoboMenuItem(R.id.action_send))
            waitUntil("upload failure") { ShadowToast.getTextOfLatestToast() == "No Network" }
        }
    }
}

/** A form POST to the backend stand-in, for data the media side cannot make itself. */
private fun seed(endpoint: String, vararg form: Pair<String, String>) =
    post(endpoint, *form).also { assertTrue(it, it.contains("\"success\":true")) }
