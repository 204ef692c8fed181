/*
 * Drives the citizen home screen under Robolectric against a freshly reset test backend. It taps
 * bottom tabs and Explore rows, then checks which screen or intent each tap starts and what the
 * lists on those screens show. Each test builds CitizenHomeActivity through home or explore. It
 * then follows taps with open or next, which assert the started intent's target class and build
 * that activity from the same intent. Rows are reached through row, which lays out the activity,
 * scrolls the RecyclerView to a position and idles the main looper so the view holder exists.
 * lines turns the first rows into lists of visible texts for comparison with the expected backend
 * data.
 */
package com.cytelix.electoralcommission

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.electoralcommission.citizens.new_version.CitizenHomeActivity
import com.cytelix.electoralcommission.citizens.new_version.ui.downloads.DownloadsActivity
import com.cytelix.electoralcommission.citizens.new_version.ui.elections.EcRoadMapActivity
import com.cytelix.electoralcommission.citizens.new_version.ui.elections.ElectionResultsActivity
import com.cytelix.electoralcommission.citizens.new_version.ui.elections.position.EcElectionMembersPositionCategoriesActivity
import com.cytelix.electoralcommission.citizens.new_version.ui.explore.ExploreTitleDescActivity
import com.cytelix.electoralcommission.citizens.new_version.ui.explore.guidelines.GuidelinesActivity
import com.cytelix.electoralcommission.citizens.new_version.ui.explore.political_party.PolicalPartiesActivity
import com.cytelix.electoralcommission.citizens.new_version.ui.explore.staff.StaffListActivity
import com.cytelix.electoralcommission.citizens.new_version.ui.gallery.GalleryActivity
import com.cytelix.electoralcommission.citizens.new_version.ui.gallery.GalleryPreviewActivity
import com.cytelix.electoralcommission.citizens.new_version.ui.home.offices.OfficeActivity
import com.cytelix.electoralcommission.citizens.new_version.ui.home.offices.OfficePreviewActivity
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The citizen home's Explore tab and what it leads to (C20-C25), and its other tabs (C26-C28). */
@RunWith(RobolectricTestRunner::class)
class ExploreTest {
    /**
     * A getter, so every use returns the application Robolectric has set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test, so every test starts from the same backend data. Tests that change it
     * through backend do so after this reset.
     */
    @Before
    fun setUp() = TestBackend.fresh()

    /** CitizenHomeActivity with one of its bottom views tapped. */
    private fun home(tab: Int): CitizenHomeActivity =
        Robolectric.buildActivity(CitizenHomeActivity::class.java).setup().get().also {
            // Clicking the bottom view with the given id selects that tab. Idling the main looper
            // runs the work the click posted before the caller looks for the tab's views.
            it.findViewById<View>(tab).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

    /**
     * Waits until the Explore list reports 21 rows before any tap, so tap's search by title can
     * reach every row.
     */
    private fun explore() = home(R.id.navigation_explore).also { it.rows(R.id.recycler_view_explore, 21) }

    /** Taps the Explore row titled [title]; the intent it started, if any. */
    private fun CitizenHomeActivity.tap(title: Int): Intent? {
        // row walks the whole adapter until a row's texts contain the title. nextStartedActivity
        // removes the intent from the shadow's queue, so each tap returns only what that tap
        // started, or null when it started nothing.
        row(this, R.id.recycler_view_explore, getString(title)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(this).nextStartedActivity
    }

    private inline fun <reified T : Activity> open(intent: Intent?): T {
        // The !! operators fail the test when no intent was started or it has no component.
        // Building the activity with the same intent passes its extras into onCreate.
        assertEquals(T::class.java.name, intent!!.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /**
     * Takes the next activity started from [from], typically by a click just made, and builds it
     * through open's class check.
     */
    private inline fun <reified T : Activity> next(from: Activity): T = open(shadowOf(from).nextStartedActivity)

    private fun row(a: Activity, list: Int, i: Int): View = row(a, a.findViewById(list), i)

    /**
     * Returns the item view of adapter position [i], scrolling the list as needed.
     */
    private fun row(a: Activity, rv: RecyclerView, i: Int): View {
        a.layOut()
        rv.scrollToPosition(i)                      // laid out by the window's own pass, at its size
        // The short idle lets the scroll's layout run. findViewHolderForAdapterPosition returns
        // null for a position that is not bound, so the !! fails the test if the row never
        // appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun row(a: Activity, list: Int, text: String): View {
        val rv = a.findViewById<RecyclerView>(list)
        // The sequence is lazy, so scrolling stops at the first row whose texts contain [text].
        // first throws when no row matches, which fails the test with no row to click.
        return (0 until rv.adapter!!.itemCount).asSequence().map { row(a, rv, it) }.first { text in texts(it) }
    }


    /** The visible texts of each row of a list, once [n] rows are there. */
    private fun lines(a: Activity, list: Int, n: Int): List<List<String>> {
        a.rows(list, n)
        return (0 until n).map { texts(row(a, list, it)) }
    }

    @Test
    fun exploreRowsDoWhatTheImplementorSays() {
        val home = explore()
        // The voter locator row leaves the app: it starts a VIEW intent for a web address instead
        // of an app screen.
        val voterLocator = home.tap(R.string.voter_locator)!!
        assertEquals(Intent.ACTION_VIEW, voterLocator.action)
        assertEquals("https://www.ec.or.ug/search/byid/", voterLocator.dataString)

        // With no link or picture for this topic, the description screen shows both views as GONE.
        val whyRegister = open<ExploreTitleDescActivity>(home.tap(R.string.why_register_as_a_voter))
        assertEquals("Why Register as a Voter", whyRegister.findViewById<TextView>(R.id.content_title).text)
        assertTrue(whyRegister.findViewById<TextView>(R.id.content_description).text.contains("nominate or second a candidate"))
        assertEquals(View.GONE, whyRegister.findViewById<View>(R.id.content_link).visibility)
        assertEquals(View.GONE, whyRegister.findViewById<View>(R.id.content_picture).visibility)
        // These content rows are checked only by the extras they put on the intent: "title" for
        // some and "link" for the registration row.
        assertEquals("Polling Stations", home.tap(R.string.polling_stations)!!.getStringExtra("title"))
        assertEquals("https://www.ec.or.ug/register", home.tap(R.string.where_and_how_to_register)!!.getStringExtra("link"))
        assertEquals("How to register a Political Party", home.tap(R.string.register_a_political_party)!!.getStringExtra("title"))

        // Each of these rows must start the listed screen class.
        mapOf(R.string.guidlines to GuidelinesActivity::class.java, R.string.road_map_2021_elections_heading to EcRoadMapActivity::class.java,
            R.string.political_parties to PolicalPartiesActivity::class.java, R.string.electoral_commission_offices to OfficeActivity::class.java
        ).forEach { (title, screen) -> assertEquals(screen.name, home.tap(title)!!.component!!.className) }
        // The three staff rows all start StaffListActivity and differ only by the "id" extra, "1",
        // "2" or "3", and by a title equal to the row's own text.
        listOf(R.string.commissioners to "1", R.string.management to "2", R.string.public_relations to "3").forEach { (title, id) ->
            val staff = home.tap(title)!!
            assertEquals(StaffListActivity::class.java.name, staff.component!!.className)
            assertEquals(id, staff.getStringExtra("id"))
            assertEquals(home.getString(title), staff.getStringExtra("title"))
        }
        // These six rows start no activity, so tap returns null for each.
        listOf(R.string.voter_information, R.string.political_party, R.string.legal, R.string.terms_of_service,
            R.string.privacy_policy, R.string.disclaimer).forEach { assertNull(home.tap(it)) }

        assertNull(home.tap(R.string.published_resources))                      // the offices view, inside the home
        // This row changes the home's navigation destination instead of starting an activity. The
        // office region list then lives inside the home.
        assertEquals(R.id.nav_view_office, home.navController.currentDestination!!.id)
        assertEquals(listOf("Central", "Kampala", "Plot 55, Jinja Road", "+256-414-337-500"), lines(home, R.id.recycler_view_offices_regions, 2)[0])
    }

    @Test
    fun guidelinesShowTheirDescriptionAndPictureOnlyWhenGiven() {
        // The first guideline has a description and a picture. The second has a title only, so its
        // row yields one text and its picture view is GONE.
        val guidelines = open<GuidelinesActivity>(explore().tap(R.string.guidlines))
        assertEquals(listOf(listOf("Campaign guidelines", "Rules for campaign meetings."), listOf("Polling day guidelines")),
            lines(guidelines, R.id.recycler_view_guidelines, 2))
        assertEquals(View.VISIBLE, row(guidelines, R.id.recycler_view_guidelines, 0).findViewById<View>(R.id.guideline_picture).visibility)
        assertEquals(View.GONE, row(guidelines, R.id.recycler_view_guidelines, 1).findViewById<View>(R.id.guideline_picture).visibility)
    }

    @Test
    fun listsWhoseReplyIsInAnotherShapeShowTheConnectionMessage() {
        // Puts an empty JSON object under "id" and "name" in every row of five tables, so each
        // list's reply no longer has the values those fields held.
        backend { db -> listOf("guidelines", "parties", "road_map", "staff", "office_regions").forEach { t ->
            db.getAsJsonArray(t).forEach { row -> listOf("id", "name").forEach { row.asJsonObject.add(it, JsonObject()) } } } }  // regions have no id
        val home = explore()
        open<GuidelinesActivity>(home.tap(R.string.guidlines))
        open<PolicalPartiesActivity>(home.tap(R.string.political_parties))
        open<EcRoadMapActivity>(home.tap(R.string.road_map_2021_elections_heading))
        open<StaffListActivity>(home.tap(R.string.commissioners))
        open<OfficeActivity>(home.tap(R.string.electoral_commission_offices))
        // Polls until five toasts have shown, one per list screen opened above. The next line
        // checks that the connection message was among them.
        waitUntil("a message for each list") { ShadowToast.shownToastCount() == 5 }
        assertTrue(ShadowToast.showedToast(app.getString(R.string.no_internet_connection_message)))
    }

    @Test
    fun roadMapIsATimelineOfDates() {
        val roadMap = open<EcRoadMapActivity>(explore().tap(R.string.road_map_2021_elections_heading))
        // A range shows start and end dates joined by " - ", for example "06 Jan 2020 - 28 Feb
        // 2020". Polling day has one date only.
        assertEquals(listOf(listOf("06 Jan 2020 - 28 Feb 2020", "Update of the national voters register"),
            listOf("03 Nov 2020 - 04 Nov 2020", "Nomination of presidential candidates"), listOf("14 Jan 2021", "Polling day")),
            lines(roadMap, R.id.recycler_view_road_map, 3))
    }

    @Test
    fun politicalPartiesShowTheirLogoByFullAddressOrByName() {
        val parties = open<PolicalPartiesActivity>(explore().tap(R.string.political_parties))
        assertEquals(listOf("National Unity Party", "James Kaweesi", "Plot 10, Kampala"), lines(parties, R.id.recycler_view_political_party, 4)[0])
        // Each of the four party rows must end up with a drawable in its picture view.
        waitUntil("logos") {                                                     // a wrong address loads nothing
            (0 until 4).all { row(parties, R.id.recycler_view_political_party, it).findViewById<ImageView>(R.id.political_party_picture).drawable != null }
        }
    }

    @Test
    fun staffListsPutTheFirstCommissionerInTheBigCard() {
        val home = explore()
        val commissioners = open<StaffListActivity>(home.tap(R.string.commissioners))
        // The subtitle is the title extra that the Commissioners row put on the intent.
        assertEquals("Commissioners", commissioners.supportActionBar!!.subtitle)
        // The list starts with the deputy, because the first commissioner, Andrew Byaruhanga, is
        // shown in big_guy_card instead (checked next).
        assertEquals(listOf(listOf("Aisha Namutebi", "Deputy Chairperson"), listOf("Stephen Kagimu", "Commissioner")),
            lines(commissioners, R.id.recycler_view_staff, 2))
        assertEquals(View.VISIBLE, commissioners.findViewById<View>(R.id.big_guy_card).visibility)
        assertTrue(commissioners.texts().containsAll(listOf("Andrew Byaruhanga", "Chairperson")))
        // Management and public relations keep their first person in the list and hide the big
        // card.
        mapOf(R.string.management to "Lawrence Mugerwa", R.string.public_relations to "Paul Kizza").forEach { (title, name) ->
            val staff = open<StaffListActivity>(home.tap(title))
            assertEquals(name, lines(staff, R.id.recycler_view_staff, 1)[0][0])
            assertEquals(View.GONE, staff.findViewById<View>(R.id.big_guy_card).visibility)
        }
    }

    @Test
    fun commissionersWithNobodyListedShowAnEmptyList() {
        // Replaces the staff table with an empty array, so the staff request gets an empty list
        // back.
        backend { db -> db.add("staff", JsonArray()) }
        val commissioners = open<StaffListActivity>(explore().tap(R.string.commissioners))
        waitForReplies()                                                        // the empty reply has come
        // An empty reply leaves the adapter with zero items and the big card hidden, with no crash
        // on a missing first commissioner.
        assertEquals(0, commissioners.findViewById<RecyclerView>(R.id.recycler_view_staff).adapter!!.itemCount)
        assertEquals(View.GONE, commissioners.findViewById<View>(R.id.big_guy_card).visibility)
    }

    @Test
    fun officesListCallsMapsAndPreviewsAnOffice() {
        val offices = open<OfficeActivity>(explore().tap(R.string.electoral_commission_offices))
        val tabs = offices.findViewById<TabLayout>(R.id.tabs)
        // The offices screen has two tabs. Selecting index 1, "Offices", shows the region list
        // read below.
        assertEquals(listOf("Map", "Offices"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        tabs.getTabAt(1)!!.select()
        assertEquals(listOf(listOf("Central", "Kampala", "Plot 55, Jinja Road", "+256-414-337-500"),
            listOf("Northern", "Gulu", "Plot 3, Queens Avenue", "+256 471 432 100")), lines(offices, R.id.recycler_view_offices_regions, 2))
        // Returns the first office inside region row [region]'s nested list. A view of 0 means the
        // office row itself; any other id is looked up inside that row.
        fun office(region: Int, view: Int) = row(offices, R.id.recycler_view_offices_regions, region)
            .findViewById<RecyclerView>(R.id.recycler_view_offices).getChildAt(0).let { if (view == 0) it else it.findViewById(view) }

        // Without CALL_PHONE the call tap only shows the permission toast and starts nothing. Once
        // granted, it starts ACTION_CALL with the number's spaces removed: "+256 471 432 100"
        // becomes "tel:+256471432100".
        office(1, R.id.office_call).performClick()
        assertEquals(app.getString(R.string.please_enable_phone_call_permissions), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(offices).nextStartedActivity)
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        office(1, R.id.office_call).performClick()
        val call = shadowOf(offices).nextStartedActivity
        assertEquals(Intent.ACTION_CALL to "tel:+256471432100", call.action to call.dataString)

        office(0, R.id.office_location).performClick()                           // no maps app: nothing
        assertNull(shadowOf(offices).nextStartedActivity)
        // Registers a maps activity that accepts VIEW intents with the geo scheme, so the location
        // tap now has a handler. The intent is pinned to that package and carries "geo:0,0?q="
        // followed by latitude,longitude.
        val maps = ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(maps)
        shadowOf(app.packageManager).addIntentFilterForActivity(maps, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("geo")
        })
        office(0, R.id.office_location).performClick()
        val map = shadowOf(offices).nextStartedActivity
        assertEquals("geo:0,0?q=0.3136,32.5811" to maps.packageName, map.dataString to map.`package`)

        // Tapping the office row itself opens its preview, which lists the district and four
        // contact names with their numbers.
        office(0, 0).performClick()
        val preview = next<OfficePreviewActivity>(offices)
        assertTrue(preview.texts().containsAll(listOf("Kampala District", "Joyce Namata", "+256700000201", "Ali Ssemanda",
            "+256700000202", "Rose Nakato", "+256700000203", "Isaac Mugisha", "+256700000204")))
        // The maps activity registered above is still present, so the preview's location tap
        // starts the same geo intent.
        preview.findViewById<View>(R.id.office_location).performClick()
        assertEquals("geo:0,0?q=0.3136,32.5811", shadowOf(preview).nextStartedActivity.dataString)
    }

    @Test
    fun aboutEcLeadsFromElectionTermsThroughPositionsToResults() {
        // Opens the About EC tab, whose list shows election terms.
        val home = home(R.id.navigation_about_ec)
        assertEquals(listOf(listOf("2016 - 2021"), listOf("2021 - 2026")), lines(home, R.id.recycler_view_ec_election_term, 2))
        // Tapping the second term opens its position categories, titled with that term.
        row(home, R.id.recycler_view_ec_election_term, 1).performClick()
        val positions = next<EcElectionMembersPositionCategoriesActivity>(home)
        assertEquals("2021 - 2026", positions.supportActionBar!!.title)
        assertEquals(listOf(listOf("Local Council V", "Chairperson", "Councillor"), listOf("Parliament", "Woman Representative")),
            lines(positions, R.id.recycler_view_ec_election_member_position_categories, 2))
        // Clicks the first position inside the first category's nested list, which opens that
        // position's results.
        row(positions, R.id.recycler_view_ec_election_member_position_categories, 0)
            .findViewById<RecyclerView>(R.id.rv_ec_election_member_position).getChildAt(0).performClick()
        val results = next<ElectionResultsActivity>(positions)
        // The winning candidate's row adds "Elected". The runner-up's row yields only name, party
        // and votes.
        assertEquals(listOf(listOf("Mukiibi Joseph", "National Unity Party", "120455 Votes", "Elected"),
            listOf("Nakabugo Jane", "Democratic Alliance", "98310 Votes")), lines(results, R.id.recyclerViewEcElectionMembers, 2))
    }

    @Test
    fun galleryLeadsFromCategoriesToAPictureFullSize() {
        // Opens the Gallery tab, whose list shows picture categories.
        val home = home(R.id.navigation_gallery)
        assertEquals(listOf(listOf("Nominations"), listOf("Voter education")), lines(home, R.id.recycler_view_gallery_categories, 2))
        row(home, R.id.recycler_view_gallery_categories, 0).performClick()
        val gallery = next<GalleryActivity>(home)
        assertEquals(listOf(listOf("Candidates arriving for nomination"), listOf("Returning officers at work")),
            lines(gallery, R.id.recycler_view_gallery, 2))
        row(gallery, R.id.recycler_view_gallery, 1).performClick()
        val picture = next<GalleryPreviewActivity>(gallery)
        assertEquals("Returning officers at work", picture.findViewById<TextView>(R.id.gallery_description).text)
        // Polls until the zoomable view has loaded the picture. The progress bar is hidden by
        // then.
        waitUntil("full-size picture") { picture.findViewById<SubsamplingScaleImageView>(R.id.imgView).hasImage() }
        assertEquals(View.GONE, picture.findViewById<View>(R.id.mProgressBar).visibility)
    }

    @Test
    fun downloadsLeadFromCategoriesToAFile() {
        val home = home(R.id.navigation_downloads)
        // Each download category shows its file count, including a category with "0".
        assertEquals(listOf(listOf("Forms", "2"), listOf("Reports", "1"), listOf("Laws", "0")),
            lines(home, R.id.recycler_view_downloads_categories, 3))
        row(home, R.id.recycler_view_downloads_categories, 0).performClick()
        val files = next<DownloadsActivity>(home)
        assertEquals(listOf(listOf("Nomination form", "Form for parliamentary candidates.", "20 Aug 2020, 09:00"),
            listOf("Voters register guide", "21 Aug 2020, 09:00")), lines(files, R.id.recycler_view_downloads, 2))
        // Tapping a file starts a VIEW intent for its address on the test server. The expected URL
        // is built from the server's actual port.
        row(files, R.id.recycler_view_downloads, 0).performClick()
        val file = shadowOf(files).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, file.action)
        assertEquals("http://127.0.0.1:${TestBackend.server.port()}/ElectoralCommission/Api/Files/nomination_form.pdf", file.dataString)
    }
}
