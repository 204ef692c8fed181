/*
 * Robolectric tests that drive the citizen side of the app, mostly starting from the landing
 * screen and clicking through to the screens it opens. TestBackend.fresh runs before each test.
 * The helpers at the top follow started intents, tap recycler rows and collect visible texts. Each
 * test then checks titles, texts, started intents, toasts or dialogs. Some tests hold the lock on
 * TestBackend.server so that replies arrive only after a screen is destroyed, which shows that
 * late replies do nothing. Others edit the backend data through backend { } to force malformed or
 * failing replies.
 */
package com.cytelix.electoralcommission

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.cytelix.electoralcommission.citizens.HomeOthersActivity
import com.cytelix.electoralcommission.citizens.contestants.ContestantGroupsActivity
import com.cytelix.electoralcommission.citizens.forum.PubForumActivity
import com.cytelix.electoralcommission.citizens.new_version.CitizenHomeActivity
import com.cytelix.electoralcommission.citizens.new_version.ui.downloads.DownloadsFragment
import com.cytelix.electoralcommission.citizens.new_version.ui.elections.home.ElectionsEcFragment
import com.cytelix.electoralcommission.citizens.new_version.ui.explore.ExploreFragment
import com.cytelix.electoralcommission.citizens.new_version.ui.gallery.GalleryFragment
import com.cytelix.electoralcommission.citizens.new_version.ui.home.HomeFragment
import com.cytelix.electoralcommission.citizens.new_version.ui.home.contact_us.CitizenContactUsActivity
import com.cytelix.electoralcommission.citizens.news.NewsMoreActivity
import com.cytelix.electoralcommission.citizens.news.NewsPreviewActivity
import com.cytelix.electoralcommission.citizens.reportcase.ReportCaseActivity
import com.cytelix.electoralcommission.citizens.voterinformation.VoterInformationActivity
import com.cytelix.electoralcommission.citizens.voterinformation.VoterInformationHomeActivity
import com.cytelix.electoralcommission.citizens.voterinformation.voter_education_videos.LiveVideoPlayerActivity
import com.cytelix.electoralcommission.electoralcommission.home.HomeElectoralCommissionActivity
import com.cytelix.electoralcommission.electoralcommission.signin.EcSigninActivity
import com.cytelix.electoralcommission.language.ChangeLanguageActivity
import com.cytelix.electoralcommission.results.ElectionVotesActivity
import com.cytelix.electoralcommission.results.ui.main.PlaceholderFragment
import com.cytelix.electoralcommission.results.ui.main.mps.MpResultsAdapter
import com.cytelix.electoralcommission.results.ui.main.mps.MpResultsFragment
import com.cytelix.electoralcommission.results.ui.main.presidents.PresidentialResultsFragment
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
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
import org.robolectric.fakes.RoboMenu
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.util.Locale

/**
 * RobolectricTestRunner runs each test inside a simulated Android runtime, so activities are built
 * and clicked without a device.
 */
@RunWith(RobolectricTestRunner::class)
class CitizenTest {
    /**
     * A getter, so each use reads the application of the test currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test; tests that rewrite or remove tables with backend { } rely on it to
     * start from the default rows.
     */
    @Before
    fun setUp() = TestBackend.fresh()

    /** The screen [from] started last, built from that very intent. */
    private fun startedBy(from: Activity): Intent = shadowOf(from).nextStartedActivity

    /**
     * Goes through MainActivity's citizen button instead of starting the home directly, so the
     * landing screen's wiring is covered too.
     */
    private fun citizenHome(): CitizenHomeActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.button_citizen).performClick()
        return follow(main, CitizenHomeActivity::class.java)
    }

    /** Taps every shortcut row and checks the screen each one starts; About us is opened and shown. */
    private fun checkShortcuts(home: Activity, screens: List<Class<out Activity>>) {
        // Asks for one row per expected screen, so findViewHolderForAdapterPosition finds a bound
        // holder at every index used below.
        val rv = home.rows(R.id.recycler_view, screens.size)
        assertEquals(screens.size, rv.adapter!!.itemCount)
        screens.forEachIndexed { i, screen ->
            rv.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
            // About us is the only target built and inspected, since its title is set in its own
            // onCreate; the others are checked only by the class name of the intent they start.
            if (screen == CitizenContactUsActivity::class.java) {
                val about = follow(home, CitizenContactUsActivity::class.java)
                assertEquals(about.getString(R.string.about_us), about.supportActionBar!!.title)
            } else assertEquals(screen.name, startedBy(home).component!!.className)
        }
    }

    /**
     * Finds the first TextView in the window whose text equals the given string exactly; first
     * throws NoSuchElementException when none matches.
     */
    private fun Activity.withText(text: String): View =
        window.decorView.all().first { it is TextView && it.text.toString() == text }

    /**
     * Collects the texts of a dialog's window, so dialog content can be compared as a list of
     * strings.
     */
    private fun dialogTexts(dialog: Dialog) = texts(dialog.window!!.decorView)


    /**
     * The three bottom-bar tabs that the failure tests open besides the home tab, which loads when
     * the activity starts.
     */
    private val homeTabs = listOf(R.id.navigation_about_ec, R.id.navigation_gallery, R.id.navigation_downloads)
    /**
     * Backend tables read by the home tab and the three tabs above; the failure tests rewrite or
     * remove exactly these.
     */
    private val homeTables = listOf("news", "live_updates", "election_terms", "gallery_categories", "download_categories")

    @Test
    fun citizenEntryOpensTheNewHomeWhoseBottomBarSwitchesSectionsAndMenuOffersLanguageAndAccounts() {
        val home = citizenHome()
        // The nav host's child fragment manager holds the shown destination as its primary
        // navigation fragment, which is how each tab's fragment class is checked.
        val host = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertEquals(HomeFragment::class.java, host.childFragmentManager.primaryNavigationFragment!!.javaClass)
        // Home comes last in the map, so the loop also checks the return to the start destination
        // after the other tabs.
        mapOf(
            R.id.navigation_explore to ExploreFragment::class.java,
            R.id.navigation_about_ec to ElectionsEcFragment::class.java,
            R.id.navigation_gallery to GalleryFragment::class.java,
            R.id.navigation_downloads to DownloadsFragment::class.java,
            R.id.navigation_home to HomeFragment::class.java
        ).forEach { (tab, fragment) ->
            home.findViewById<View>(tab).performClick()
            // Idling the main looper lets the navigation transaction finish before the destination
            // and fragment are read.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(tab, home.navController.currentDestination!!.id)
            assertEquals(fragment, host.childFragmentManager.primaryNavigationFragment!!.javaClass)
            // For the elections tab the term list is also checked: two rows carrying the term
            // names from the backend data.
            if (tab == R.id.navigation_about_ec) {
                home.rows(R.id.recycler_view_ec_election_term, 2)
                assertTrue(home.texts().containsAll(listOf("2016 - 2021", "2021 - 2026")))
            }
        }

        // RoboMenu stands in for the toolbar menu, so onCreateOptionsMenu and
        // onOptionsItemSelected are called directly.
        val menu = RoboMenu(home)
        home.onCreateOptionsMenu(menu)
        assertEquals(home.getString(R.string.change_language), menu.findItem(R.id.button_change_language).title)
        assertEquals("Switch Account", menu.findItem(R.id.button_switch_account).title)
        home.onOptionsItemSelected(RoboMenuItem(R.id.button_change_language))
        val picker = startedBy(home)
        assertEquals(ChangeLanguageActivity::class.java.name, picker.component!!.className)
        // The language picker learns through the is_home extra that it was opened from the home.
        assertTrue(picker.getBooleanExtra("is_home", false))
        home.onOptionsItemSelected(RoboMenuItem(R.id.button_switch_account))
        // Switch account opens a dialog instead of a screen, and its texts are the two other
        // account kinds.
        val switch = ShadowDialog.getLatestDialog()
        assertTrue(switch.isShowing)
        assertEquals(listOf("Electoral Commission Official", "Media Personnel"), dialogTexts(switch))
    }

    @Test
    fun homeTabShortcutsResultsLatestNewsAndLiveCardOpenTheirScreens() {
        val home = citizenHome()
        // The six shortcuts in display order; this home lists VoterInformationHomeActivity before
        // About us, while the classic home lists them the other way round.
        checkShortcuts(
            home, listOf(
                VoterInformationActivity::class.java, ReportCaseActivity::class.java,
                ContestantGroupsActivity::class.java, PubForumActivity::class.java,
                VoterInformationHomeActivity::class.java, CitizenContactUsActivity::class.java
            )
        )
        home.findViewById<View>(R.id.election_results_btn).performClick()
        assertEquals(ElectionVotesActivity::class.java.name, startedBy(home).component!!.className)

        // One news row: the home shows only the latest item, and the full list is behind
        // more_news_click_view.
        assertEquals(1, home.rows(R.id.recycler_view_news).adapter!!.itemCount)
        assertTrue(home.texts().toString(), "Nomination of presidential candidates" in home.texts())
        home.findViewById<View>(R.id.more_news_click_view).performClick()
        assertEquals(NewsMoreActivity::class.java.name, startedBy(home).component!!.className)

        // The live card appears only once the live updates reply has been handled, so the test
        // polls until the card is shown.
        waitUntil("live card") { home.findViewById<View>(R.id.live_ctn).isShown }
        assertEquals("Live: nomination of presidential candidates", home.findViewById<TextView>(R.id.live_txt_title).text)
    }

    @Test
    fun homeTabsWhoseReplyIsInAnotherShapeShowTheConnectionMessage() {
        // Every row of the five home tables gets an empty JSON object in place of its id and
        // title, so Gson meets an object where the app expects a string and each load fails.
        backend { db -> homeTables.forEach { t -> db.getAsJsonArray(t).forEach { row ->       // live updates have no id
            listOf("id", "title").forEach { row.asJsonObject.add(it, JsonObject()) } } } }
        // Built directly instead of through MainActivity, since only the loads matter here.
        val home = Robolectric.buildActivity(CitizenHomeActivity::class.java).setup().get()
        waitForReplies()                                                       // each tab's replies before it is left
        // Each tab is opened and allowed to settle, and its replies are awaited before the next
        // tab, so every load's toast is counted.
        homeTabs.forEach { home.findViewById<View>(it).performClick(); shadowOf(Looper.getMainLooper()).idle(); waitForReplies() }
        // Five toasts: two for the home tab's news and live updates, and one for each of the three
        // tabs.
        assertEquals("a message for each load", 5, ShadowToast.shownToastCount())
        assertTrue(ShadowToast.showedToast(home.getString(R.string.no_internet_connection_message)))
    }

    @Test
    fun homeLoadsThatFailAfterTheHomeIsClosedShowNothing() {
        // Everything inside, including the destroy, runs while the lock on TestBackend.server is
        // held.
        synchronized(TestBackend.server) {                                      // the server answers once the home is gone
            // With these tables removed every load fails, including the office regions read by the
            // office screen opened below.
            backend { db -> (homeTables + "office_regions").forEach { db.remove(it) } }
            val home = Robolectric.buildActivity(CitizenHomeActivity::class.java).setup()
            homeTabs.forEach { home.get().findViewById<View>(it).performClick(); shadowOf(Looper.getMainLooper()).idle() }
            // The office destination is opened as well, so its load is also pending when the home
            // closes.
            home.get().navController.navigate(R.id.nav_view_office)
            shadowOf(Looper.getMainLooper()).idle()
            home.pause().stop().destroy()
        }
        waitForReplies()                                                        // the failures reach the closed tabs
        // No toast at all: failures that arrive after their screens are destroyed must stay
        // silent.
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun accountSwitchCitizenEntryOpensTheClassicHomeWithTheSixShortcutsAndLatestNews() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The classic home is reached from the official side: sign in as an official, then switch
        // the account to citizen.
        main.findViewById<View>(R.id.button_ec_official).performClick()
        val signIn = follow(main, EcSigninActivity::class.java)
        signIn.findViewById<EditText>(R.id.user_name).setText("ec_admin")
        signIn.findViewById<EditText>(R.id.password).setText("admin123")
        signIn.withText(signIn.getString(R.string.sign_in)).performClick()
        // Sign-in answers asynchronously, so the test waits until the official's home has been
        // started before following it.
        waitForStart(signIn, HomeElectoralCommissionActivity::class.java)
        val ecHome = follow(signIn, HomeElectoralCommissionActivity::class.java)

        ecHome.onOptionsItemSelected(RoboMenuItem(R.id.button_switch_account))
        val switch = ShadowDialog.getLatestDialog()
        // Choosing citizen closes the dialog and starts the classic home from the official's home.
        switch.findViewById<View>(R.id.id_menu_citizen).performClick()
        assertFalse(switch.isShowing)
        val classic = follow(ecHome, HomeOthersActivity::class.java)

        checkShortcuts(
            classic, listOf(
                VoterInformationActivity::class.java, ReportCaseActivity::class.java,
                ContestantGroupsActivity::class.java, PubForumActivity::class.java,
                CitizenContactUsActivity::class.java, VoterInformationHomeActivity::class.java
            )
        )
        // The classic home also shows only the latest news item.
        assertEquals(1, classic.rows(R.id.recycler_view_news).adapter!!.itemCount)
        assertTrue("Nomination of presidential candidates" in classic.texts())
        classic.findViewById<View>(R.id.more_news_click_view).performClick()
        assertEquals(NewsMoreActivity::class.java.name, startedBy(classic).component!!.className)
    }

    @Test
    fun newsListOpensAPreviewWithAttachmentShareAndTheOtherNews() {
        val home = citizenHome()
        home.rows(R.id.recycler_view_news)
        home.findViewById<View>(R.id.more_news_click_view).performClick()
        val more = follow(home, NewsMoreActivity::class.java)
        // The full list has three rows, and unlike the home it shows each item's content as well
        // as its title.
        val list = more.rows(R.id.recycler_view_news, 3)
        assertTrue(more.texts().containsAll(listOf("Nomination of presidential candidates", "Display of the voters register",
            "Voter education week", "Voter education activities start in all districts.")))

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val preview = follow(more, NewsPreviewActivity::class.java)
        assertEquals("Nomination of presidential candidates", preview.findViewById<TextView>(R.id.heading).text)
        assertEquals("Nominations take place on 3 and 4 November 2020.", preview.findViewById<TextView>(R.id.body).text)
        // The preview date follows EcDateUtils.formatDefaultDate's "dd MMM yyyy, HH:mm" pattern.
        assertEquals("14 Sep 2020, 09:00", preview.findViewById<TextView>(R.id.date).text)
        assertEquals(View.VISIBLE, preview.findViewById<View>(R.id.picture).visibility)
        // The attachment row names the item's document.
        assertEquals("Election Roadmap.pdf", preview.findViewById<TextView>(R.id.attachment_name).text)

        preview.findViewById<View>(R.id.attachment_container).performClick()
        val open = startedBy(preview)
        assertEquals(Intent.ACTION_VIEW, open.action)
        // The space in the attachment name is percent-encoded in the URL handed to the viewer.
        assertTrue(open.dataString!!.endsWith("/ElectoralCommission/Api/Files/Election%20Roadmap.pdf"))

        // Share goes through a chooser; the real share intent rides in the chooser's EXTRA_INTENT.
        preview.onOptionsItemSelected(RoboMenuItem(R.id.action_share))
        val chooser = startedBy(preview)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", share.type)
        val text = share.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text holds the title, the body and the formatted date.
        listOf("Nomination of presidential candidates", "Nominations take place", "14 Sep 2020, 09:00").forEach { assertTrue(text, it in text) }

        // Related news lists the other two items, not the one being previewed.
        val related = preview.rows(R.id.ic_recent_news, 2)
        assertEquals(2, related.adapter!!.itemCount)
        val shown = texts(related)
        assertEquals(listOf("Display of the voters register", "Voter education week"), shown)
        related.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val other = follow(preview, NewsPreviewActivity::class.java)
        assertEquals("Voter education week", other.findViewById<TextView>(R.id.heading).text)
        // This item has no picture, so the picture view is hidden.
        assertEquals(View.GONE, other.findViewById<View>(R.id.picture).visibility)
        other.findViewById<View>(R.id.attachment_container).performClick()
        // Without an attachment, a tap only shows a toast and starts nothing.
        assertEquals(other.getString(R.string.no_attachement_found), ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(other).peekNextStartedActivity())
    }

    @Test
    fun liveCardOpensThePlayerWhichPlaysTheStreamAndReleasesItOnClose() {
        val home = citizenHome()
        waitUntil("live card") { home.findViewById<View>(R.id.live_ctn).isShown }
        home.findViewById<View>(R.id.live_btn).performClick()
        val intent = startedBy(home)
        assertEquals(LiveVideoPlayerActivity::class.java.name, intent.component!!.className)
        val address = intent.getStringExtra("address")!!
        assertTrue(address, address.endsWith("/ElectoralCommission/Api/Files/live_stream.mp4"))
        // ShadowMediaPlayer needs media info registered for the data source before it can prepare.
        // Here the media is 60,000 ms long with a 100 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(address)), ShadowMediaPlayer.MediaInfo(60_000, 100))

        val controller = Robolectric.buildActivity(LiveVideoPlayerActivity::class.java, intent).setup()
        val player = controller.get().findViewById<PlayerView>(R.id.playerView).player!!
        // Reads the player's private mediaPlayer field by reflection, so the MediaPlayer's shadow
        // state can be checked.
        val mp = player.javaClass.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(player) as MediaPlayer
        assertEquals(DataSource.toDataSource(address), shadowOf(mp).dataSource)
        waitUntil("playing") { shadowOf(mp).state == ShadowMediaPlayer.State.STARTED }
        controller.pause().stop().destroy()
        // Destroying the activity must release the player, which moves the MediaPlayer to END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).state)
    }

    @Test
    @Config(qualifiers = "h2000dp") // room for the charts and every row
    fun electionResultsShowPresidentsMpsWithSearchAndPartySeats() {
        val home = citizenHome()
        home.findViewById<View>(R.id.election_results_btn).performClick()
        val results = follow(home, ElectionVotesActivity::class.java)
        val tabs = results.findViewById<TabLayout>(R.id.tabs)
        // Three tabs in order: presidents, MPs and party proportions.
        assertEquals(listOf("Presidents", "Mps", "Party Proportion"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val fragments = results.supportFragmentManager.fragments
        val presidents = fragments.filterIsInstance<PresidentialResultsFragment>().single()
        val mps = fragments.filterIsInstance<MpResultsFragment>().single()
        val party = fragments.filterIsInstance<PlaceholderFragment>().single()
        // Results load asynchronously; each pass lays the screen out again so new rows get
        // created, until every list and the party chart are filled.
        waitUntil("results") {
            results.layOut()
            presidents.resultsRv.childCount == 3 && mps.mpsRv.childCount == 4 &&
                party.partyRv.childCount == 4 && party.pieChart.data != null
        }

        val slices = presidents.pieChart.data.dataSet
        assertEquals("% Results 2021", presidents.pieChart.centerText)
        // Chart slices run from fewest to most votes, while the list below ranks candidates from
        // most votes down.
        assertEquals(listOf("Charles Odongo" to 380500f, "Florence Nabirye" to 3475298f, "Robert Kintu" to 5851037f),
            slices.entries.map { it.label to it.value })
        // One fixed color per slice, in slice order.
        assertEquals(listOf("#2962FF", "#D50000", "#FFD600").map { Color.parseColor(it) }, slices.colors)
        // Each row gives rank, name and votes with thousands separators, so 5851037 reads
        // "5,851,037".
        assertEquals(listOf("1st", "Robert Kintu", "5,851,037", "2nd", "Florence Nabirye", "3,475,298", "3rd", "Charles Odongo", "380,500"),
            texts(presidents.resultsRv))

        val mpTexts = texts(mps.mpsRv)
        // An MP row reads name, party, constituency, district and a "Votes : " line.
        assertEquals(listOf("Joseph Wasswa", "National Unity Party", "Nakawa", "Kampala", "Votes : 51044"), mpTexts.take(5))
        // The last row has only four texts because its votes line is hidden.
        assertEquals(listOf("Samuel Okello", "People's Progressive Party", "Gulu Municipality", "Gulu"), mpTexts.takeLast(4))
        // Search ignores case: "ESTH" leaves only Esther Nalwanga.
        mps.searchInput.setText("ESTH")
        results.layOut()
        assertEquals(listOf("Esther Nalwanga"), (0 until mps.mpsRv.childCount).map {
            mps.mpsRv.getChildAt(it).findViewById<TextView>(R.id.mp_candidate_name).text.toString() })
        mps.searchInput.setText("es")
        results.layOut()
        assertEquals(4, mps.mpsRv.adapter!!.itemCount)

        // A holder that once showed a "0" row (votes hidden) shows the votes of the next row it binds.
        val adapter = mps.mpsRv.adapter as MpResultsAdapter
        // Binding index 3 and then index 0 on one hand-made holder reproduces recycling without
        // scrolling.
        val holder = adapter.createViewHolder(mps.mpsRv, 0)
        adapter.bindViewHolder(holder, 3)
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.mp_candidate_votes).visibility)
        adapter.bindViewHolder(holder, 0)
        assertEquals(View.VISIBLE, holder.itemView.findViewById<View>(R.id.mp_candidate_votes).visibility)
        assertEquals("Votes : 51044", holder.itemView.findViewById<TextView>(R.id.mp_candidate_votes).text)

        assertEquals("% Party Parliamentary Portions 2021", party.pieChart.centerText)
        // Party slices include a party with zero seats, with its value as 0.
        assertEquals(listOf("Democratic Alliance" to 1f, "Independent" to 0f, "National Unity Party" to 1f, "People's Progressive Party" to 1f),
            party.pieChart.data.dataSet.entries.map { it.label to it.value })
        // The party list orders parties differently from the chart and puts the zero-seat party
        // last.
        assertEquals(listOf("National Unity Party", "1", "Democratic Alliance", "1", "People's Progressive Party", "1", "Independent", "0"),
            texts(party.partyRv))
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun resultChartsDrawTheirPercentagesUnderACommaDecimalLocale() {
        // The default locale is saved here and restored in finally, so the German setting cannot
        // leak into other tests.
        val default = Locale.getDefault()
        // The German locale writes decimals with a comma, which is the case under test.
        Locale.setDefault(Locale.GERMANY)
        try {
            val results = Robolectric.buildActivity(ElectionVotesActivity::class.java).setup().get()
            results.layOut()
            val fragments = results.supportFragmentManager.fragments
            val charts = listOf(fragments.filterIsInstance<PresidentialResultsFragment>().single().pieChart,
                fragments.filterIsInstance<PlaceholderFragment>().single().pieChart)
            waitUntil("charts") { results.layOut(); charts.all { it.data != null } }
            // Drawing each chart runs its value formatter on every slice under this locale.
            charts.forEach { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }
            // 100/3 comes out with a point and two decimals, "33.33", although the locale would
            // write a comma.
            assertEquals("33.33", charts[1].data.dataSet.valueFormatter.getFormattedValue(100f / 3))
        } finally {
            Locale.setDefault(default)
        }
    }

    @Test
    fun leavingElectionResultsBeforeTheirRepliesIgnoresThem() {
        // The backend answers only once the screen, its three pages asking, has been left.
        synchronized(TestBackend.server) {
            // The activity is created, paused, stopped and destroyed inside the lock, so every
            // reply to its three pages comes after the destroy.
            Robolectric.buildActivity(ElectionVotesActivity::class.java).setup().pause().stop().destroy()
        }
        // No assertion follows: the test passes if handling the late replies throws nothing.
        waitForReplies()
    }

    @Test
    fun searchingMpResultsAfterAFailedLoadShowsNoRows() {
        backend { it.remove("candidates") }                                   // the server then answers 500
        val results = Robolectric.buildActivity(ElectionVotesActivity::class.java).setup().get()
        results.layOut()
        val mps = results.supportFragmentManager.fragments.filterIsInstance<MpResultsFragment>().single()
        // A hidden progress bar marks the end of the failed load.
        waitUntil("failed load") { mps.progressBar.visibility == View.GONE }
        // Two searches in a row, the second longer, run the filter over the empty result.
        mps.searchInput.setText("E")
        mps.searchInput.setText("Esther")
        // The adapter may never have been set after a failed load, so a null adapter counts as
        // zero rows.
        assertEquals(0, mps.mpsRv.adapter?.itemCount ?: 0)
    }

    @Test
    fun voterVerificationSearchFailsAfterConnectingAndTheWebVersionShowsThePage() {
        val home = citizenHome()
        // Position 0 of the shortcuts is VoterInformationActivity, as checkShortcuts shows.
        home.rows(R.id.recycler_view).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val verify = follow(home, VoterInformationActivity::class.java)
        // The web view container stays hidden until the web version is chosen.
        assertEquals(View.GONE, verify.findViewById<View>(R.id.mWebViewContainer).visibility)

        verify.withText("Search").performClick()
        val connecting = ShadowDialog.getLatestDialog()
        assertTrue(connecting.isShowing)
        assertTrue(dialogTexts(connecting).toString(), "Connecting, Please wait ..." in dialogTexts(connecting))
        // The failure comes only after the connection attempt gives up, so real time is allowed to
        // pass before polling.
        Thread.sleep(5000)
        waitUntil("failure message") { ShadowDialog.getLatestDialog() != connecting }
        // The connecting dialog is closed before the failure dialog appears.
        assertFalse(connecting.isShowing)
        val failed = ShadowDialog.getLatestDialog()
        assertTrue(dialogTexts(failed).containsAll(listOf("Failed to Connect", "Please switch and use the web version")))

        val web = verify.withText("Use the web version")
        web.performClick()
        // The web version button hides itself once used and reveals the web view container.
        assertEquals(View.GONE, web.visibility)
        assertEquals(View.VISIBLE, verify.findViewById<View>(R.id.mWebViewContainer).visibility)
    }
}
