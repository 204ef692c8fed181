/*
 * Exercises the citizens' forum against the test backend: listing questions, likes, shares and
 * attachment previews, signing up, in and out, posting a question with attachments, recording
 * audio, and commenting. Each next screen is built from the intent the previous screen started.
 * Answers go back through receiveResult, which plays the role of the framework delivering
 * onActivityResult, so signIn and pickPicture must run after the click that started the sign-in or
 * picker. Picked pictures are real files written to the cache directory from bytes read at
 * PROFILE_PICTURE. Backend replies and picture loads are waited for with waitUntil before anything
 * is checked.
 */
package com.cytelix.electoralcommission

import android.app.Activity
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.electoralcommission.citizens.forum.PubForumActivity
import com.cytelix.electoralcommission.citizens.forum.PubForumAddActivity
import com.cytelix.electoralcommission.citizens.forum.account.CitizenSignInUpActivity
import com.cytelix.electoralcommission.citizens.forum.account.CzPreferences
import com.cytelix.electoralcommission.citizens.forum.comment.CommentAdapter
import com.cytelix.electoralcommission.citizens.forum.comment.PubForumCommentActivity
import com.cytelix.electoralcommission.citizens.new_version.CitizenHomeActivity
import com.cytelix.electoralcommission.electoralcommission.signin.FILES
import com.cytelix.electoralcommission.electoralcommission.signin.PROFILE_PICTURE
import com.cytelix.electoralcommission.util.preview_file.PreviewPictureActivity
import com.makeramen.roundedimageview.RoundedDrawable
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ForumTest {
    /**
     * A getter, so every use returns the application Robolectric has set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The answered question in the backend data. Tests find its row by this text and compare it
     * with shared text and the comment screen's question.
     */
    private val asked = "When does voter registration close?"

    /**
     * Runs before each test, so likes, accounts, posts and comments made by one test do not leak
     * into another.
     */
    @Before
    fun setUp() = TestBackend.fresh()

    /** The forum as a citizen opens it: the home's forum row, then the screen that row started. */
    private fun openForum(): ActivityController<PubForumActivity> {
        // Waits for six rows in the home list, finds the one showing R.string.dialog and clicks
        // it. The forum is then built from the intent that click started.
        val home = Robolectric.buildActivity(CitizenHomeActivity::class.java).setup().get()
        home.rows(R.id.recycler_view, 6).row(app.getString(R.string.dialog)).performClick()
        return Robolectric.buildActivity(PubForumActivity::class.java, shadowOf(home).nextStartedActivity).setup()
    }

    /**
     * Looks only at attached children and does no scrolling. first throws when no row shows
     * [text], which fails the test.
     */
    private fun RecyclerView.row(text: String): View =
        (0 until childCount).map { getChildAt(it) }.first { text in texts(it) }

    /**
     * Searches the view tree depth-first and returns the first ExtendedFloatingActionButton, or
     * null when the tree has none.
     */
    private fun addButton(root: View): View? = when (root) {
        is ExtendedFloatingActionButton -> root
        is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { addButton(root.getChildAt(it)) }
        else -> null
    }

    /**
     * Only the latest toast counts, so the wait holds until the toast raised by the last action
     * has the expected text.
     */
    private fun toast(id: Int) = waitUntil("toast ${app.getString(id)}") {
        ShadowToast.getTextOfLatestToast() == app.getString(id)
    }

    /**
     * Sets each EditText by id, in the order the pairs are given.
     */
    private fun Activity.type(vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> findViewById<EditText>(id).setText(text) }

    /** Picasso has put the loaded picture (not the 2x2 placeholder shape) into [view]. */
    private fun Activity.waitForPicture(view: ImageView) = waitUntil("picture") {
        // Lays out on each poll. A drawable that is not a RoundedDrawable, or has no bitmap,
        // counts as width 0 and keeps the wait going.
        layOut()
        ((view.drawable as? RoundedDrawable)?.sourceBitmap?.width ?: 0) > 2
    }

    /** A real picture, as the ImagePicker stand-in would hand it back. */
    private fun picture(name: String) =
        File(app.cacheDir, name).apply { writeBytes(URL(PROFILE_PICTURE + "citizen_1.png").readBytes()) }

    /** Answers the ImagePicker that [activity] started with a picked picture. */
    private fun pickPicture(activity: Activity, name: String) {
        // The picker is the next started intent. Its RESULT_OK answer carries the file path under
        // "extra.file_path"; later checks expect the stored name to be the picked name plus "_"
        // and digits.
        val picker = shadowOf(activity).nextStartedActivity
        shadowOf(activity).receiveResult(picker, RESULT_OK, Intent().putExtra("extra.file_path", picture(name).path))
    }

    /** Signs in on the CitizenSignInUpActivity that [caller] started and hands its result back. */
    private fun signIn(caller: Activity, email: String, password: String = "citizen123") {
        // Fails unless the caller's next intent targets CitizenSignInUpActivity. The default
        // password is the one the backend accounts are checked with.
        val intent = shadowOf(caller).nextStartedActivity
        assertEquals(CitizenSignInUpActivity::class.java.name, intent.component!!.className)
        val sign = Robolectric.buildActivity(CitizenSignInUpActivity::class.java, intent).setup().get()
        sign.type(R.id.email to email, R.id.password to password)
        sign.findViewById<View>(R.id.button_sign_in_up).performClick()
        // Sign-in finishes itself after the backend accepts the account. Its result code and
        // intent are then copied back to [caller].
        waitUntil("signed in") { sign.isFinishing }
        shadowOf(caller).receiveResult(intent, shadowOf(sign).resultCode, shadowOf(sign).resultIntent)
    }

    @Test
    fun forumListsQuestionsAndALikeShareOrAttachmentTapWorks() {
        val forum = openForum().get()
        val rv = forum.rows(R.id.recycler_view, 2)
        val answered = rv.row(asked)
        // The row's texts are the failure message, so a mismatch shows what the row actually
        // displayed.
        assertTrue(texts(answered).toString(), texts(answered).containsAll(listOf("Sarah Achieng",
            "Thu, 10 Sep 2020 08:15", "Registration closes on 30 September 2020.", "Fri, 11 Sep 2020 10:00", "4")))
        forum.waitForPicture(answered.findViewById(R.id.citizen_picture))
        val open = rv.row("Can I vote if I lost my national ID?")
        assertTrue(texts(open).containsAll(listOf("Peter Mukasa", "Sat, 12 Sep 2020 14:30", "forum_1.png")))
        // An unanswered question hides its answer area, and a question without a file hides its
        // attachment area.
        assertEquals(View.GONE, open.findViewById<View>(R.id.answer_container).visibility)
        assertEquals(View.GONE, answered.findViewById<View>(R.id.mp_file_container).visibility)

        // The attachment tap opens the picture preview with the full address, FILES followed by
        // the file name.
        open.findViewById<View>(R.id.mp_file_container).performClick()
        val preview = shadowOf(forum).nextStartedActivity
        assertEquals(PreviewPictureActivity::class.java.name, preview.component!!.className)
        assertEquals(FILES + "forum_1.png", preview.getStringExtra("picture"))

        // Share wraps a send intent in a chooser. The shared text, trimmed, is exactly the
        // question.
        answered.findViewById<View>(R.id.share_container).performClick()
        val chooser = shadowOf(forum).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(asked, send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim())

        // A like raises the count from 4 to 5. Reopening the forum still shows 5, so the backend
        // kept the like.
        answered.findViewById<View>(R.id.likes_container).performClick()
        waitUntil("like shown") { answered.findViewById<TextView>(R.id.likes_number).text == "5" }
        val again = openForum().get()
        assertTrue(texts(again.rows(R.id.recycler_view, 2).row(asked)).contains("5"))
    }

    @Test
    fun registeringFromTheAddButtonShowsTheNewCitizenOnTheForum() {
        val forum = openForum().get()
        // No citizen is signed in at the start, so the header with name and email is hidden.
        assertEquals(View.GONE, forum.findViewById<View>(R.id.user_container).visibility)
        addButton(forum.window.decorView)!!.performClick()
        val intent = shadowOf(forum).nextStartedActivity
        assertEquals(CitizenSignInUpActivity::class.java.name, intent.component!!.className)
        val sign = Robolectric.buildActivity(CitizenSignInUpActivity::class.java, intent).setup().get()
        // Switches the form to registration, which uses the name and retype fields filled in
        // below.
        sign.findViewById<View>(R.id.button_switch_action).performClick()
        sign.findViewById<View>(R.id.add_profile_pic_btn).performClick()
        // Picks the gallery option in the picture dialog. pickPicture then answers the picker that
        // option started.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.action_gallery).performClick()
        pickPicture(sign, "me.png")
        sign.type(R.id.name to "Grace Nakato", R.id.email to "grace@mail.example",
            R.id.password to "secret1", R.id.passwordRetype to "secret1")
        sign.findViewById<View>(R.id.button_sign_in_up).performClick()
        waitUntil("registered") { sign.isFinishing }
        shadowOf(forum).receiveResult(intent, shadowOf(sign).resultCode, shadowOf(sign).resultIntent)

        assertEquals(app.getString(R.string.you_are_in), ShadowToast.getTextOfLatestToast())
        val header = forum.findViewById<View>(R.id.user_container)
        assertTrue(texts(header).containsAll(listOf("Grace Nakato", "grace@mail.example")))
        // The stored picture name is the picked file's name with "_" and digits added, for example
        // "me_" followed by digits and ".png".
        assertTrue(CzPreferences(app).getCitizen().picture.matches(Regex("me_\\d+\\.png")))
        forum.waitForPicture(forum.findViewById(R.id.citizen_picture))
    }

    @Test
    fun signInUpRefusesMismatchedPasswordsATakenEmailAndAWrongPassword() {
        // Built with no intent, since this test only checks what the form refuses.
        val sign = Robolectric.buildActivity(CitizenSignInUpActivity::class.java).setup().get()
        val submit = sign.findViewById<View>(R.id.button_sign_in_up)
        sign.findViewById<View>(R.id.button_switch_action).performClick()
        sign.type(R.id.name to "Sarah", R.id.email to "sarah@mail.example",
            R.id.password to "other1", R.id.passwordRetype to "other2")
        // The mismatch is caught before any request: the toast is there at once, with no wait.
        submit.performClick()
        assertEquals(app.getString(R.string.passwords_not_matching), ShadowToast.getTextOfLatestToast())
        // Passwords now match, but the email belongs to an existing account, so registration is
        // refused by the backend.
        sign.type(R.id.passwordRetype to "other1")
        submit.performClick()
        toast(R.string.user_not_created)

        // Switches back to sign-in with the same email and a password the account does not have.
        sign.findViewById<View>(R.id.button_switch_action).performClick()
        submit.performClick()
        toast(R.string.pass_or_user_incorrect)
        // After each refusal the screen stays open and no citizen is stored as logged in.
        assertFalse(sign.isFinishing)
        assertFalse(CzPreferences(app).isCitizenLoggedIn)
    }

    @Test
    fun signingInShowsTheCitizenAndSigningOutHidesThem() {
        val forum = openForum().get()
        // While signed out, the add button starts sign-in, which signIn completes.
        addButton(forum.window.decorView)!!.performClick()
        signIn(forum, "sarah@mail.example")
        val header = forum.findViewById<View>(R.id.user_container)
        assertTrue(texts(header).containsAll(listOf("Sarah Achieng", "sarah@mail.example")))
        forum.waitForPicture(forum.findViewById(R.id.citizen_picture))

        // Logging out hides the header and clears the stored sign-in.
        forum.findViewById<View>(R.id.action_log_out).performClick()
        assertEquals(View.GONE, header.visibility)
        assertFalse(CzPreferences(app).isCitizenLoggedIn)
    }

    @Test
    fun signedInCitizenPostsAQuestionWithAPicture() {
        val controller = openForum()
        val forum = controller.get()
        // The first add tap leads to sign-in. The second, made after signing in, opens the screen
        // for writing a question.
        addButton(forum.window.decorView)!!.performClick()
        signIn(forum, "peter@mail.example")
        addButton(forum.window.decorView)!!.performClick()
        val add = Robolectric.buildActivity(PubForumAddActivity::class.java, shadowOf(forum).nextStartedActivity)
            .setup().get()
        // Sending with no text is refused with a toast.
        add.onOptionsItemSelected(RoboMenuItem(R.id.action_send))
        assertEquals(app.getString(R.string.you_need_some_text), ShadowToast.getTextOfLatestToast())

        add.findViewById<View>(R.id.attach_picture_button).performClick()
        // The camera option is answered the same way as the gallery, with a picked file.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.action_camera).performClick()
        pickPicture(add, "photo.png")
        add.findViewById<View>(R.id.attach_video_button).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.action_gallery).performClick()
        // The video gallery option starts ACTION_PICK. Cancelling it leaves the picture attachment
        // in place, as the next two checks show.
        val gallery = shadowOf(add).nextStartedActivity
        assertEquals(Intent.ACTION_PICK, gallery.action)
        shadowOf(add).receiveResult(gallery, RESULT_CANCELED, null)
        assertEquals("photo.png", add.findViewById<TextView>(R.id.attachment_name).text.toString())
        assertEquals(View.VISIBLE, add.findViewById<View>(R.id.attachment_container).visibility)

        add.type(R.id.pub_forum_answer to "Where is my polling station?")
        add.onOptionsItemSelected(RoboMenuItem(R.id.action_send))
        waitUntil("posted") { add.isFinishing }
        assertEquals(app.getString(R.string.wait_for_approval), ShadowToast.getTextOfLatestToast())

        // Pausing and resuming the forum makes it list the new question, which the wait below
        // relies on.
        controller.pause().resume()
        waitUntil("new question listed") { "Where is my polling station?" in forum.texts() }
        val row = forum.rows(R.id.recycler_view, 3).row("Where is my polling station?")
        assertTrue(texts(row).contains("Peter Mukasa"))
        // The question's attachment name is "photo_" followed by digits and ".png".
        assertTrue(texts(row).toString(), texts(row).any { it.matches(Regex("photo_\\d+\\.png")) })
    }

    @Test
    fun recordingIsAttachedAsWavAndBackWhileRecordingStopsTheRecorder() {
        // Built with no intent; audio recording needs no signed-in citizen here.
        val add = Robolectric.buildActivity(PubForumAddActivity::class.java).setup().get()
        add.findViewById<View>(R.id.attach_audio_button).performClick()
        val start = ShadowDialog.getLatestDialog().findViewById<View>(R.id.action_start)
        // The first click on start begins recording and the second ends it, leaving a file. That
        // file begins with the WAV "RIFF" header and is named "recording_", eight digits, "_", six
        // digits, ".wav".
        start.performClick()
        start.performClick()
        assertEquals("RIFF", String(add.file!!.readBytes().copyOf(4)))
        assertTrue(add.file!!.name, add.file!!.name.matches(Regex("recording_\\d{8}_\\d{6}\\.wav")))

        cancelRecording(add)
    }

    /** The comments of the answered question, opened from its forum row. */
    private fun openComments(): PubForumCommentActivity {
        // Opens the forum and clicks the comment area of the answered question's row. The comment
        // screen is built from the intent that click started.
        val forum = openForum().get()
        forum.rows(R.id.recycler_view, 2).row(asked).findViewById<View>(R.id.comment_container).performClick()
        return Robolectric.buildActivity(PubForumCommentActivity::class.java, shadowOf(forum).nextStartedActivity)
            .setup().get()
    }

    @Test
    fun commentWhosePictureFailsToUploadSaysSoAndKeepsTheText() {
        val comments = openComments()
        comments.findViewById<View>(R.id.attach_picture).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.action_gallery).performClick()
        pickPicture(comments, "scan.png")
        comments.type(R.id.message_comment to "Can I still register late?")
        // Inside this serverAnswers block, given "upload_files", 500 and an empty body, the send
        // and the sign-in it leads to end with the connection message.
        serverAnswers("upload_files", 500, "") {
            comments.findViewById<View>(R.id.button_send_comment).performClick()
            signIn(comments, "sarah@mail.example")
            toast(R.string.no_internet_connection_message)
        }
        // The typed comment stays in the field after the failed upload.
        assertEquals("Can I still register late?", comments.findViewById<EditText>(R.id.message_comment).text.toString())
    }

    @Test
    fun signedOutCitizenCommentsWithAPictureAfterSigningIn() {
        val comments = openComments()
        // The comment screen carries the forum question it was opened for.
        assertEquals(asked, comments.forum!!.question)
        assertTrue(texts(comments.rows(R.id.recycler_view, 1)).containsAll(listOf("Peter Mukasa", "Thank you for the answer.")))

        comments.findViewById<View>(R.id.attach_picture).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.action_gallery).performClick()
        pickPicture(comments, "scan.png")
        // Picking the picture confirms the attachment with a toast before anything is sent.
        assertEquals(app.getString(R.string.attached), ShadowToast.getTextOfLatestToast())
        comments.type(R.id.message_comment to "Can I still register late?")
        val send = comments.findViewById<View>(R.id.button_send_comment)
        // Sending while signed out starts sign-in. The comment is posted after signIn hands the
        // result back.
        send.performClick()
        signIn(comments, "sarah@mail.example")

        val rv = comments.rows(R.id.recycler_view, 2)
        assertTrue(texts(rv).containsAll(listOf("Sarah Achieng", "Can I still register late?")))
        // The last adapter item is the new comment. Its file name is "scan_" followed by digits
        // and ".png".
        val added = (rv.adapter as CommentAdapter).list.last()
        assertTrue(added.file_name, added.file_name.matches(Regex("scan_\\d+\\.png")))
        assertEquals("", comments.findViewById<EditText>(R.id.message_comment).text.toString())

        // The field was cleared after posting, so sending again is refused for having no text.
        send.performClick()
        assertEquals(app.getString(R.string.you_need_some_text), ShadowToast.getTextOfLatestToast())
    }
}
