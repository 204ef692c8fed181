/*
 * Drives the app's screens, services and controllers under Robolectric and checks what each one
 * shows, stores, starts or returns. Every test starts from `TestBackend.fresh()`, then builds real
 * activities or a service. It acts on them through clicks, menu items, back presses and delivered
 * results. It then reads the outcome from Robolectric shadows: started intents, result codes,
 * dialogs, toasts, notifications, logs and media player states. `homes()` and `pickAndSave` are
 * shared by the language and account-switching tests, so their setup and checks apply to every
 * home screen.
 */
package com.cytelix.electoralcommission

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import androidx.core.content.FileProvider
import com.cytelix.electoralcommission.citizens.HomeOthersActivity
import com.cytelix.electoralcommission.citizens.new_version.CitizenHomeActivity
import com.cytelix.electoralcommission.electoralcommission.home.HomeElectoralCommissionActivity
import com.cytelix.electoralcommission.electoralcommission.signin.EcPreferences
import com.cytelix.electoralcommission.electoralcommission.signin.EcSigninActivity
import com.cytelix.electoralcommission.electoralcommission.signin.FILES
import com.cytelix.electoralcommission.electoralcommission.signin.User
import com.cytelix.electoralcommission.fileTest.RecordAudioActivity
import com.cytelix.electoralcommission.language.ChangeLanguageActivity
import com.cytelix.electoralcommission.language.LanguagePreferences
import com.cytelix.electoralcommission.mediapersonals.HomeMediaActivity
import com.cytelix.electoralcommission.mediapersonals.MediaPersonSigninActivity
import com.cytelix.electoralcommission.mediapersonals.ui.MediaHouse
import com.cytelix.electoralcommission.mediapersonals.ui.MpPreferences
import com.cytelix.electoralcommission.util.attach_file.AttachFileController
import com.cytelix.electoralcommission.util.preview_file.PreviewFilesController
import com.cytelix.electoralcommission.util.preview_file.PreviewPictureActivity
import com.cytelix.electoralcommission.util.preview_file.PreviewVideoActivity
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.example.jean.jcplayer.view.JcPlayerView
import com.github.dhaval2404.imagepicker.ImagePicker
import com.github.dhaval2404.imagepicker.ImagePickerActivity
import com.google.android.exoplayer2.ui.PlayerView
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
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
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class EveryoneTest {
    /**
     * A getter, not a stored value, so each use reads the application Robolectric set up for the
     * test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test, so no test depends on preferences or state left behind by another.
     */
    @Before
    fun setUp() = TestBackend.fresh()

    /** The four home screens, each with the account kind it hides; media and EC homes need a signed-in user saved. */
    private fun homes(): List<Pair<Activity, Int>> {
        // Saved before any activity is built, because `setup()` runs `onCreate` at once and the
        // media and EC homes read the signed-in user then.
        MpPreferences(app).saveMediaHouse(MediaHouse("1", "Kampala Daily News", "desk@kdn.example", "mh_1.png"))
        EcPreferences(app).saveEcOfficial(User("1", "ec_admin", "admin123", "Grace Nansubuga", "official_1.png", "2020-09-01 09:00:00"))
        // The second value of each pair is the switch-account entry that home must hide. Both
        // citizen homes hide the citizen entry.
        return listOf(
            Robolectric.buildActivity(CitizenHomeActivity::class.java).setup().get() to R.id.id_menu_citizen,
            Robolectric.buildActivity(HomeOthersActivity::class.java).setup().get() to R.id.id_menu_citizen,
            Robolectric.buildActivity(HomeMediaActivity::class.java).setup().get() to R.id.id_menu_media_personal,
            Robolectric.buildActivity(HomeElectoralCommissionActivity::class.java).setup().get() to R.id.id_menu_electoral_commission
        )
    }

    /**
     * Checks that Save is gated on a choice: it stays GONE until a radio button is checked, and
     * only then is it shown and clicked.
     */
    private fun pickAndSave(picker: Activity, radio: Int) {
        val save = picker.findViewById<Button>(R.id.button_save_language)
        assertEquals(View.GONE, save.visibility)
        picker.findViewById<RadioGroup>(R.id.rb_languages).check(radio)
        assertEquals(View.VISIBLE, save.visibility)
        save.performClick()
    }

    @Test
    fun savingAPickedLanguageStoresAppliesItAndRestartsFromTheLauncher() {
        // Maps each radio button to the language code it must store and apply. English is
        // included, so switching back to the default is covered too.
        mapOf(
            R.id.rb_luganda to "lg", R.id.rb_swahili to "sw", R.id.rb_lusoga to "xog",
            R.id.rb_runyakitara to "nyn", R.id.rb_english to "en"
        ).forEach { (radio, code) ->
            val picker = Robolectric.buildActivity(ChangeLanguageActivity::class.java).setup().get()
            // A new picker is built for every language, so each save starts from a hidden Save
            // button.
            pickAndSave(picker, radio)
            assertEquals(code, LanguagePreferences(app).getLanguage())
            // `locales[0]` is the primary locale, so the picked language must come first in the
            // picker's own configuration.
            assertEquals(code, picker.resources.configuration.locales[0].language)
            assertTrue(picker.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
            val restart = shadowOf(picker).nextStartedActivity
            assertEquals(SplashActivity::class.java.name, restart.component!!.className)
            // Masking with `and` checks only that both flags are set. Any other flags on the
            // restart intent do not fail the test.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP,
                restart.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))

            // The restarted app lands on the main screen in the picked language
            val main = follow(waitOutSplash(restart), MainActivity::class.java)
            // The button text is read from the `MainActivity` reached after the splash, so the
            // check covers the restarted app and not the old picker.
            val shown = main.findViewById<Button>(R.id.button_citizen).text.toString()
            // Builds a context in the picked locale to get the expected string, so the test needs
            // no translated text of its own.
            val inCode = app.createConfigurationContext(Configuration().apply { setLocale(Locale(code)) })
            assertEquals(inCode.getString(R.string.citizen_account), shown)
            // Only English may show the English label. For example, with "sw" the shown text must
            // differ from "Citizen Account", so each translation must really exist.
            assertEquals(code == "en", shown == "Citizen Account")
        }
    }

    /**
     * With no "is_home" extra, the picker counts as the first-run screen, so pressing back must
     * move on to `MainActivity`.
     */
    @Test
    fun backFromTheFirstRunPickerOpensMainActivityButNotFromAHome() {
        val firstRun = Robolectric.buildActivity(ChangeLanguageActivity::class.java).setup().get()
        firstRun.onBackPressed()
        assertEquals(MainActivity::class.java.name, shadowOf(firstRun).nextStartedActivity.component!!.className)

        val fromHome = Intent(app, ChangeLanguageActivity::class.java).putExtra("is_home", true)
        // With "is_home" set to true, pressing back only finishes the picker and starts nothing.
        val picker = Robolectric.buildActivity(ChangeLanguageActivity::class.java, fromHome).setup().get()
        picker.onBackPressed()
        assertNull(shadowOf(picker).nextStartedActivity)
        assertTrue(picker.isFinishing)
    }

    @Test
    fun eachHomeOpensThePickerAndClosesOnceALanguageIsSaved() {
        // Runs the same round trip on all four homes, so any home that skips the result handling
        // is named in the failure message.
        homes().forEach { (home, _) ->
            home.onOptionsItemSelected(RoboMenuItem(R.id.button_change_language))
            val started = shadowOf(home).nextStartedActivityForResult.intent
            assertEquals(ChangeLanguageActivity::class.java.name, started.component!!.className)
            // The picker is built from the exact intent the home sent, so whatever extras the home
            // adds take effect.
            val picker = Robolectric.buildActivity(ChangeLanguageActivity::class.java, started).setup().get()
            pickAndSave(picker, R.id.rb_swahili)
            // The home must still be open until the picker's result reaches it. Saving alone must
            // not close it.
            assertFalse(home.javaClass.simpleName, home.isFinishing)
            // Passes the picker's own result code and intent back to the home, so the result is
            // the same one a real return would give.
            shadowOf(home).receiveResult(started, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
            assertTrue(home.javaClass.simpleName, home.isFinishing)
        }
    }

    @Test
    fun cancellingThePickerLeavesTheHomeOpen() {
        val home = Robolectric.buildActivity(HomeOthersActivity::class.java).setup().get()
        home.onOptionsItemSelected(RoboMenuItem(R.id.button_change_language))
        val started = shadowOf(home).nextStartedActivityForResult.intent
        // A cancelled result with no data must leave the home as it was.
        shadowOf(home).receiveResult(started, Activity.RESULT_CANCELED, null)
        assertFalse(home.isFinishing)
    }

    @Test
    fun eachHomeOffersTheOtherAccountKindsAndOpensTheirScreens() {
        // Each switch-account entry and the screen it must open. The citizen entry leads to
        // `HomeOthersActivity`.
        val screens = mapOf(
            R.id.id_menu_citizen to HomeOthersActivity::class.java,
            R.id.id_menu_media_personal to MediaPersonSigninActivity::class.java,
            R.id.id_menu_electoral_commission to EcSigninActivity::class.java
        )
        // Runs 4 homes × 3 entries = 12 cases. For example, the citizen entry is hidden on both
        // citizen homes, so it is only clicked from the media and EC homes.
        homes().forEach { (home, own) ->
            screens.forEach { (entry, screen) ->
                home.onOptionsItemSelected(RoboMenuItem(R.id.button_switch_account))
                // The dialog is reopened in every case, because clicking an entry dismisses it and
                // the test closes it itself in the hidden case.
                val dialog = ShadowDialog.getLatestDialog()
                assertTrue(dialog.isShowing)
                val view = dialog.findViewById<View>(entry)
                if (entry == own) {
                    assertEquals(home.javaClass.simpleName, View.GONE, view.visibility)
                    dialog.dismiss()
                } else {
                    assertEquals(View.VISIBLE, view.visibility)
                    // Clicking a visible entry must close the dialog and start that account kind's
                    // screen.
                    view.performClick()
                    assertFalse(dialog.isShowing)
                    assertEquals(screen.name, shadowOf(home).nextStartedActivity.component!!.className)
                }
            }
        }
    }

    @Test
    fun pushMessagesPostANotificationThatOpensMainActivity() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val manager = shadowOf(notifications)
        // Clears every notification first, so `single()` sees only the one this message posts. It
        // waits for the notification instead of checking at once, so a post made after
        // `onMessageReceived` returns is still caught.
        fun receive(message: RemoteMessage): Notification {
            notifications.cancelAll()
            service.onMessageReceived(message)
            waitUntil("notification") { manager.allNotifications.isNotEmpty() }
            return manager.allNotifications.single()
        }
        fun data(vararg pairs: Pair<String, String>) =
            RemoteMessage.Builder("sender@fcm.googleapis.com").apply { pairs.forEach { addData(it.first, it.second) } }.build()
        // Joins the title and the text with "|", so one assertion checks both. A missing title
        // would appear as "null".
        fun Notification.text() = extras.getString(Notification.EXTRA_TITLE) + "|" + extras.getCharSequence(Notification.EXTRA_TEXT)

        // A data message with a title and a message must show both. The message must also appear
        // as big text, on channel "12", with a tap that opens `MainActivity`.
        val plain = receive(data("title" to "Polling day", "message" to "Polls open at 7am"))
        assertEquals("Polling day|Polls open at 7am", plain.text())
        assertEquals("Polls open at 7am", plain.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        assertEquals("12", plain.channelId)
        val open = shadowOf(plain.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, open.component!!.className)

        // With no title, "Title" is used. A picture that loads is attached as the big picture.
        val picture = receive(data("message" to "See the poster", "picture" to FILES + "poster_1.png"))
        assertEquals("Title|See the poster", picture.text())
        assertNotNull(picture.extras.get(Notification.EXTRA_PICTURE))

        // A missing picture file must still post a notification, with no picture. An absent
        // message becomes "Message", which is also used as the big text.
        val broken = receive(data("title" to "Results", "picture" to FILES + "missing.png"))
        assertEquals("Results|Message", broken.text())
        assertNull(broken.extras.get(Notification.EXTRA_PICTURE))
        assertEquals("Message", broken.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())

        // This bundle uses the FCM notification keys instead of data entries. The expected text
        // shows the notification body is used while the title still falls back to "Title".
        val payload = Bundle().apply { putString("gcm.n.e", "1"); putString("gcm.n.body", "Register before Friday") }
        assertEquals("Title|Register before Friday", receive(RemoteMessage(payload)).text())

        // A new token must be written to the log under the "MyFirebaseMessagingServ" tag.
        service.onNewToken("token-123")
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseMessagingServ").any { "token-123" in it.msg })
    }

    @Test
    fun attachmentsOpenThePreviewForTheirKind() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val controller = PreviewFilesController(activity)

        // The preview is chosen by file kind: png opens the picture screen, mp4 the video screen,
        // mp3 an audio dialog, and pdf a general ACTION_VIEW intent.
        controller.preview(FILES + "poster_1.png")
        val pictureIntent = shadowOf(activity).nextStartedActivity
        assertEquals(PreviewPictureActivity::class.java.name, pictureIntent.component!!.className)
        val picture = Robolectric.buildActivity(PreviewPictureActivity::class.java, pictureIntent).setup().get()
        val image = picture.findViewById<SubsamplingScaleImageView>(R.id.imageView)
        System.gc()
        // Waits until the image view has decoded the picture, since loading does not finish within
        // `setup()`.
        waitUntil("picture") { image.hasImage() }

        controller.preview(FILES + "live_stream.mp4")
        val videoIntent = shadowOf(activity).nextStartedActivity
        assertEquals(PreviewVideoActivity::class.java.name, videoIntent.component!!.className)
        val videoScreen = Robolectric.buildActivity(PreviewVideoActivity::class.java, videoIntent).setup()
        val playerView = videoScreen.get().findViewById<PlayerView>(R.id.player_view)
        val player = playerView.player
        assertTrue(player.playWhenReady)
        // Switching apps and back goes on with the same player, so the video keeps its place.
        videoScreen.pause()
        assertFalse(player.playWhenReady)
        videoScreen.resume()
        assertSame(player, playerView.player)
        assertTrue(player.playWhenReady)

        // Registers a 60-second duration for this source, because Robolectric's shadow player only
        // accepts sources it has media info for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "speech.mp3"), ShadowMediaPlayer.MediaInfo(60_000, 0))
        controller.preview(FILES + "speech.mp3")
        val audioDialog = ShadowDialog.getLatestDialog()
        val audioPlayer = audioDialog.findViewById<JcPlayerView>(R.id.jcplayer)
        button(audioPlayer, "Play")!!.performClick()
        // Reads the view's private "mediaPlayer" field, since the playback state is only reachable
        // through its shadow.
        val audio = ReflectionHelpers.getField<MediaPlayer>(audioPlayer, "mediaPlayer")
        waitUntil("playing") { shadowOf(audio).state == ShadowMediaPlayer.State.STARTED }
        audioDialog.dismiss()
        // Runs pending main-thread work, so a release posted when the dialog closes has taken
        // place before the END check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(audio).state)

        controller.preview(FILES + "nomination_form.pdf")
        val other = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, other.action)
        assertEquals(Uri.parse(FILES + "nomination_form.pdf"), other.data)
        // With no app for the file, the user is told so and the screen stays.
        shadowOf(app).checkActivities(true)
        controller.preview(FILES + "nomination_form.pdf")
        assertEquals("No app can open this file", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun attachPictureOpensThePickerAndGivesItsFileBack() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val controller = AttachFileController(activity)
        controller.attachPicture(true)
        // The default given to `getBooleanExtra` is false here and true below, so a missing extra
        // fails both checks rather than passing by chance.
        assertTrue(shadowOf(activity).nextStartedActivityForResult.intent.getBooleanExtra("extra.camera", false))
        controller.attachPicture(false)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ImagePickerActivity::class.java.name, request.intent.component!!.className)
        assertFalse(request.intent.getBooleanExtra("extra.camera", true))

        // The picker opens the gallery at once. The test answers that request with a real 40×30
        // PNG, so the picker has an actual file to hand back.
        val picker = Robolectric.buildActivity(ImagePickerActivity::class.java, request.intent).setup().get()
        val gallery = shadowOf(picker).nextStartedActivityForResult
        val chosen = File(app.cacheDir, "chosen.png").apply {
            val bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
            outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        }
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(chosen)))
        val result = shadowOf(picker).resultIntent

        // A matching request code with RESULT_OK yields the picked file. A cancelled result or a
        // different request code must yield null.
        val file = controller.attachPictureResult(request.requestCode, shadowOf(picker).resultCode, result)
        assertTrue(file!!.isFile)
        assertNull(controller.attachPictureResult(request.requestCode, Activity.RESULT_CANCELED, result))
        assertNull(controller.attachPictureResult(ImagePicker.REQUEST_CODE + 1, Activity.RESULT_OK, result))
    }

    @Test
    fun mainActivityOpensThePollingSops() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.button_sops).performClick()
        val sops = Robolectric.buildActivity(SopsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The commission list must show 4 rows and the voters list 3.
        assertEquals(4, sops.rows(R.id.commission_sop_rv, 4).adapter!!.itemCount)
        assertEquals(3, sops.rows(R.id.voters_sop_rv, 3).adapter!!.itemCount)
        // The labels for index one and index seven must both appear among the screen's texts.
        assertTrue(sops.texts().containsAll(listOf(app.getString(R.string.sop_index_one), app.getString(R.string.sop_index_seven))))
    }

    @Test
    fun recordAudioRecordsPlaysAndReturnsTheRecording() {
        // Granted before the activity is built, so recording is not held up by a permission
        // request.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val activity = Robolectric.buildActivity(RecordAudioActivity::class.java).setup().get()
        // The fixed path the recorder must write to, inside an "EC" folder of external storage.
        // The same file is later returned through the FileProvider.
        val recording = File(Environment.getExternalStorageDirectory(), "EC/recording.3gp")
        fun button(id: Int) = activity.findViewById<Button>(id)

        button(R.id.audio_button_record).performClick()
        val recorder = ReflectionHelpers.getField<MediaRecorder>(activity, "mediaRecorder")
        assertEquals(recording.path, shadowOf(recorder).outputPath)
        assertEquals(org.robolectric.shadows.ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).state)
        // The folder must exist once recording starts. Recording also disables its own button, so
        // a second recording cannot be started.
        assertTrue("the folder the recorder writes to", recording.parentFile!!.isDirectory)
        assertFalse(button(R.id.audio_button_record).isEnabled)

        button(R.id.audio_button_stop).performClick()
        assertEquals("Audio Recorder stopped", ShadowToast.getTextOfLatestToast())
        assertTrue(button(R.id.audio_button_play).isEnabled)

        // Each player is released once it fails or has played the recording.
        val players = mutableListOf<ShadowMediaPlayer>()
        // Registered before either play click, so both players created below are captured.
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        // This first play has no media info for the recording, so that player fails. It must still
        // be released.
        button(R.id.audio_button_play).performClick()
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.path), ShadowMediaPlayer.MediaInfo(1000, 0))
        // Now the 1000 ms recording plays. Idling 2 s passes its end, so the second player also
        // completes, and both must end in END.
        button(R.id.audio_button_play).performClick()
        assertEquals("Playing Audio", ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(listOf(ShadowMediaPlayer.State.END, ShadowMediaPlayer.State.END), players.map { it.state })

        // Done must return the recording as a FileProvider content URI with RESULT_OK, then close
        // the screen.
        button(R.id.audio_button_done).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val uri = shadowOf(activity).resultIntent.data!!
        assertEquals("com.cytelix.electoralcommission.fileprovider", uri.authority)
        assertEquals(FileProvider.getUriForFile(app, "com.cytelix.electoralcommission.fileprovider", recording), uri)
        assertTrue(activity.isFinishing)
    }
}
