/*
 * Checks the app's start: the launcher intent must open SplashActivity, and waitOutSplash gets
 * past the splash to the next started screen. That screen is the language picker until a language
 * is saved in LanguagePreferences, and MainActivity afterwards, whose four buttons each start
 * their own screen. A second test checks that the citizen home lists news from the server.
 */
package com.cytelix.electoralcommission

import android.app.Activity
import android.content.Intent
import android.view.View
import com.cytelix.electoralcommission.citizens.new_version.CitizenHomeActivity
import com.cytelix.electoralcommission.electoralcommission.signin.EcSigninActivity
import com.cytelix.electoralcommission.language.ChangeLanguageActivity
import com.cytelix.electoralcommission.language.LanguagePreferences
import com.cytelix.electoralcommission.mediapersonals.MediaPersonSigninActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Resets the test backend before each test.
     */
    @Before
    fun setUp() = TestBackend.fresh()

    /**
     * Asserts the launcher intent opens SplashActivity, then returns the intent the splash
     * started.
     */
    private fun launchAndWaitOutSplash(): Intent {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        return shadowOf(waitOutSplash(intent)).nextStartedActivity
    }

    @Test
    fun firstRunOpensThePickerThenMainActivityOffersEachKindOfUser() {
        // No language is saved on a first run, so the splash goes to ChangeLanguageActivity.
        assertEquals(ChangeLanguageActivity::class.java.name, launchAndWaitOutSplash().component!!.className)

        // Once "en" is saved, the same launch must lead to MainActivity.
        LanguagePreferences(app).saveLanguage("en")
        val main = launchAndWaitOutSplash()
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        val activity: Activity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        // Each button must start exactly its own screen; the started intent is read right after
        // each click.
        mapOf(
            R.id.button_citizen to CitizenHomeActivity::class.java,
            R.id.button_media_person to MediaPersonSigninActivity::class.java,
            R.id.button_ec_official to EcSigninActivity::class.java,
            R.id.button_sops to SopsActivity::class.java
        ).forEach { (button, screen) ->
            activity.findViewById<View>(button).performClick()
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun citizenHomeShowsTheLatestNewsFromTheServer() {
        // The news list must include the given headline among its texts.
        val home = Robolectric.buildActivity(CitizenHomeActivity::class.java).setup().get()
        home.rows(R.id.recycler_view_news)
        assertTrue(home.texts().toString(), "Nomination of presidential candidates" in home.texts())
    }
}
