/*
 * Drives the citizen contestants screens end to end under Robolectric, with the backend reset
 * before each test. Each test starts from the citizen home and clicks rows to launch activities.
 * It then builds each launched screen from the intent the previous screen started, checking its
 * class through next. Rows are reached through row, which scrolls the RecyclerView to a position
 * and idles the main looper so the holder is bound before it is clicked. Some tests first edit the
 * backend data, such as a candidate's status or bio, to steer what the screens load.
 */
package com.cytelix.electoralcommission

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.electoralcommission.citizens.contestants.ContestantGroupCandidatesActivity
import com.cytelix.electoralcommission.citizens.contestants.ContestantGroupsActivity
import com.cytelix.electoralcommission.citizens.contestants.ContestantPreviewActivity
import com.cytelix.electoralcommission.citizens.contestants.ContestantsDistrictActivity
import com.cytelix.electoralcommission.citizens.contestants.filter.ContestantsFilterActivity
import com.cytelix.electoralcommission.citizens.new_version.CitizenHomeActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Contestants: browse groups/districts/constituencies (C8), filter by status (C9), profile (C10). */
@RunWith(RobolectricTestRunner::class)
class ContestantsTest {
    /**
     * Runs before every test, so each test starts from TestBackend.fresh() rather than from data
     * that an earlier test changed through setCandidate or backend.
     */
    @Before
    fun setUp() = TestBackend.fresh()


    /**
     * Finds the one candidate whose id matches and overwrites one property on it with a string.
     * first throws NoSuchElementException if no candidate has that id. Values are always stored as
     * strings, so a status is passed as "1", not 1.
     */
    private fun setCandidate(id: String, key: String, value: String) = backend { db ->
        db.getAsJsonArray("candidates").map { it.asJsonObject }.first { it["id"].asString == id }.addProperty(key, value)
    }

    /** Citizen home → its contestants row → ContestantGroupsActivity. */
    private fun openGroups(): ContestantGroupsActivity {
        // setup() takes the activity through create, start and resume, so its views exist before
        // any row is read.
        val home = Robolectric.buildActivity(CitizenHomeActivity::class.java).setup().get()
        home.rows(R.id.recycler_view, 6)
        // Finds the row by its visible text rather than by position, so the order of the home list
        // does not matter.
        row(home, R.id.recycler_view, home.getString(R.string.contestants)).performClick()
        return next(home)
    }

    /** The screen the last click of [from] started, built from that intent. */
    private inline fun <reified T : Activity> next(from: Activity): T {
        // nextStartedActivity takes and removes the earliest started intent not yet consumed, so
        // every click's intent must be read exactly once and in order.
        val intent: Intent = shadowOf(from).nextStartedActivity
        // Fails here, naming the expected class, if the click started a different screen; the !!
        // fails outright if the intent has no component.
        assertEquals(T::class.java.name, intent.component!!.className)
        // The new screen receives the very intent that was started, so its extras (the chosen
        // group or district) decide what it loads.
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    private fun row(a: Activity, list: Int, i: Int): View {
        val rv = a.findViewById<RecyclerView>(list)
        a.layOut()
        rv.scrollToPosition(i)                      // laid out by the window's own pass, at its size
        // Idling the main looper for 50 ms lets the posted layout pass and pending adapter updates
        // run, so a holder exists at position i.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // The !! fails the test if position i is still not bound, for example when i is beyond
        // itemCount.
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun row(a: Activity, list: Int, text: String): View {
        // The count is read once, so rows added during the search are not visited.
        val n = a.findViewById<RecyclerView>(list).adapter!!.itemCount
        // Walks the rows lazily from the top and stops at the first one whose texts contain text.
        // With duplicate texts the earliest row wins, and if nothing matches, first throws
        // NoSuchElementException.
        return (0 until n).asSequence().map { row(a, list, it) }.first { text in texts(it) }
    }

    /** The candidate names a candidate list shows, once [n] rows are there. */
    private fun names(a: Activity, list: Int, n: Int): List<String> {
        // Waits for the exact count, so a partly loaded list cannot pass, and a list that never
        // reaches n fails the wait.
        waitUntil("$n candidates") { a.findViewById<RecyclerView>(list).adapter!!.itemCount == n }
        // Each row is scrolled into view in turn, because rows off screen have no holder to read.
        return (0 until n).map { row(a, list, it).findViewById<TextView>(R.id.candidate_name).text.toString() }
    }

    @Test
    fun contestantsRowLeadsThroughGroupsDistrictsAndConstituenciesToCandidates() {
        val groups = openGroups()
        groups.rows(R.id.contestant_groups_rv, 4)
        assertEquals(listOf("Presidential", "Members of Parliament", "District Chairpersons", "Lord Mayors"),
            texts(groups.findViewById(R.id.contestant_groups_rv)))

        // Position 0 opens its candidates directly, while position 1 goes through districts and
        // then constituencies.
        row(groups, R.id.contestant_groups_rv, 0).performClick()          // id 1: its candidates at once
        val presidential = next<ContestantGroupCandidatesActivity>(groups)
        assertEquals(listOf("Robert Kintu", "Florence Nabirye", "Charles Odongo", "Henry Tumwine"),
            names(presidential, R.id.candidates_rv, 4))
        // The party name is looked for anywhere among the screen's texts, not in one particular
        // row.
        assertTrue("National Unity Party" in presidential.texts())

        row(groups, R.id.contestant_groups_rv, 1).performClick()          // id 2: districts first
        val districts = next<ContestantsDistrictActivity>(groups)
        districts.rows(R.id.candidates_districts_rv, 3)
        // The texts of the list give each row's name and then its count, so the pairs alternate; a
        // district with a count of 0 is still listed.
        assertEquals(listOf("Kampala", "4", "Gulu", "1", "Mbarara", "0"), texts(districts.findViewById(R.id.candidates_districts_rv)))
        // The lord mayors card stays hidden for this group; the next test shows it for the
        // chairpersons group.
        assertEquals(View.GONE, districts.findViewById<View>(R.id.card_lord_mayors).visibility)

        // Typing "GU" must leave only one district, so the match against "Gulu" ignores case;
        // neither "Kampala" nor "Mbarara" contains "gu".
        districts.findViewById<EditText>(R.id.edt_district_name).setText("GU")
        waitUntil("filtered districts") { districts.findViewById<RecyclerView>(R.id.candidates_districts_rv).adapter!!.itemCount == 1 }
        row(districts, R.id.candidates_districts_rv, "Gulu").performClick()
        // The same activity class is started again, now listing the constituencies of the chosen
        // district.
        val constituencies = next<ContestantsDistrictActivity>(districts)
        constituencies.rows(R.id.candidates_districts_rv, 1)
        assertEquals(listOf("Gulu Municipality", "1"), texts(constituencies.findViewById(R.id.candidates_districts_rv)))

        row(constituencies, R.id.candidates_districts_rv, 0).performClick()
        assertEquals(listOf("Samuel Okello"), names(next<ContestantGroupCandidatesActivity>(constituencies), R.id.candidates_rv, 1))
    }

    @Test
    fun districtChairpersonsOfferLordMayorsAndADistrictWithoutConstituenciesOpensItsCandidates() {
        val groups = openGroups()
        groups.rows(R.id.contestant_groups_rv, 4)
        // Position 2 is the group whose district screen shows the lord mayors card.
        row(groups, R.id.contestant_groups_rv, 2).performClick()
        val districts = next<ContestantsDistrictActivity>(groups)
        districts.rows(R.id.candidates_districts_rv, 3)

        val lordMayors = districts.findViewById<View>(R.id.card_lord_mayors)
        assertEquals(View.VISIBLE, lordMayors.visibility)
        lordMayors.performClick()
        assertEquals(listOf("Elias Kalungi", "Daniel Sserwadda"),
            names(next<ContestantGroupCandidatesActivity>(districts), R.id.candidates_rv, 2))

        // This district showed a count of 0 in the previous test, so its screen has no
        // constituencies to list.
        row(districts, R.id.candidates_districts_rv, "Mbarara").performClick()
        val noConstituencies = next<ContestantsDistrictActivity>(districts)
        // With nothing to list, the district screen finishes itself and starts the candidates
        // screen, which next then reads from its started intents.
        waitUntil("jump to the candidates") { noConstituencies.isFinishing }
        assertEquals(listOf("Agnes Tumusiime"), names(next<ContestantGroupCandidatesActivity>(noConstituencies), R.id.candidates_rv, 1))
    }

    @Test
    fun aFailedLoadOfTheGroupsOffersTryAgain() {
        val saved = backend { it.remove("contestant_groups") }     // the server then answers 500
        val groups = openGroups()
        val error = groups.findViewById<View>(R.id.connection_error_layout)
        waitUntil("connection error") { error.visibility == View.VISIBLE }

        // Putting the same array back lets the retry load all four groups.
        backend { it.add("contestant_groups", saved) }
        groups.findViewById<View>(R.id.connection_try_again_btn).performClick()
        groups.rows(R.id.contestant_groups_rv, 4)
        // The error layout hides again once the retry succeeds.
        assertEquals(View.GONE, error.visibility)
    }

    @Test
    fun statusCardsListTheCandidatesOfThatStatus() {
        val groups = openGroups()
        // Status cards sit in a second list on the groups screen. Position 0 lists all candidates,
        // 1 the accepted, 2 the rejected and 3 the withdrawn, as the assertions below show.
        val cards = R.id.recycler_view_candidates_division
        // Clicks a status card and builds the filter screen it starts; every card is clicked on
        // the same groups screen.
        fun filter(card: Int): ContestantsFilterActivity {
            row(groups, cards, card).performClick()
            return next(groups)
        }
        // 13 is the sum of the other four results: 10 + 1 + 1 + 1.
        assertEquals(13, names(filter(0), R.id.recycler_view_contestants_filter, 13).size)
        val accepted = filter(1)
        assertEquals("Accepted", accepted.supportActionBar!!.subtitle)
        assertEquals(listOf("Robert Kintu", "Florence Nabirye", "Charles Odongo", "Esther Nalwanga", "Brian Ssekandi",
            "Joseph Wasswa", "Agnes Tumusiime", "Geoffrey Ochieng", "Elias Kalungi", "Daniel Sserwadda"),
            names(accepted, R.id.recycler_view_contestants_filter, 10))
        assertEquals(listOf("Irene Kyomuhendo"), names(filter(2), R.id.recycler_view_contestants_filter, 1))
        assertEquals(listOf("Henry Tumwine"), names(filter(3), R.id.recycler_view_contestants_filter, 1))
        assertEquals(listOf("Samuel Okello"), names(filter(4), R.id.recycler_view_contestants_filter, 1))

        setCandidate("4", "status", "1")                           // nobody withdrawn any more
        val withdrawn = filter(3)
        // An empty result is reported with a toast rather than an error layout, and the list stays
        // at zero items.
        waitUntil("empty result") { ShadowToast.getTextOfLatestToast() == withdrawn.getString(R.string.no_information_found) }
        assertEquals(0, withdrawn.findViewById<RecyclerView>(R.id.recycler_view_contestants_filter).adapter!!.itemCount)
    }

    @Test
    fun aFilterReplyInAnotherShapeShowsTheConnectionMessage() {
        val groups = openGroups()
        // Replacing every name with a JSON object gives a reply of another shape, which the filter
        // screen reports like a connection failure.
        backend { db -> db.getAsJsonArray("candidates").forEach { it.asJsonObject.add("name", JsonObject()) } }
        row(groups, R.id.recycler_view_candidates_division, 1).performClick()
        val accepted = next<ContestantsFilterActivity>(groups)
        waitUntil("message") { ShadowToast.getTextOfLatestToast() == accepted.getString(R.string.no_internet_connection_message) }
        // The spinner must also be hidden on this failure path.
        assertEquals(View.GONE, accepted.findViewById<View>(R.id.progress_bar_candidates).visibility)
    }

    @Test
    fun aCandidateRowOpensTheProfileWithItsSocialPages() {
        // Gives candidate 1 a twelve-line bio, so the presidential profile later in this test has
        // enough text to collapse.
        setCandidate("1", "bio", (1..12).joinToString("\n") { "Chapter $it of a long career." })
        val groups = openGroups()
        row(groups, R.id.recycler_view_candidates_division, 2).performClick()    // Rejected: an MP
        val rejected = next<ContestantsFilterActivity>(groups)
        names(rejected, R.id.recycler_view_contestants_filter, 1)
        row(rejected, R.id.recycler_view_contestants_filter, 0).performClick()
        val mp = next<ContestantPreviewActivity>(rejected)
        // containsAll ignores the order of the texts and any extra texts on the profile.
        assertTrue(mp.texts().containsAll(listOf("Irene Kyomuhendo", "Members of Parliament", "Farmer.", "1983-12-01",
            "+256700001008", "People's Progressive Party", "Kampala")))
        waitUntil("picture") { mp.findViewById<ImageView>(R.id.candidate_picture).drawable != null }
        // The social links are built from the candidate name as it stands, space included, and
        // each button starts an ACTION_VIEW with that page.
        mapOf(R.id.twitter_btn to "https://twitter.com/Irene Kyomuhendo", R.id.facebook_btn to "https://www.facebook.com/Irene Kyomuhendo",
            R.id.youtube_btn to "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID").forEach { (button, page) ->
            mp.findViewById<View>(button).performClick()
            val intent = shadowOf(mp).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(page, intent.dataString)
        }

        // Returns to the same groups screen, which is still alive, to take the presidential route.
        groups.rows(R.id.contestant_groups_rv, 4)
        row(groups, R.id.contestant_groups_rv, 0).performClick()                  // Presidential: no district
        val presidential = next<ContestantGroupCandidatesActivity>(groups)
        names(presidential, R.id.candidates_rv, 4)
        row(presidential, R.id.candidates_rv, 0).performClick()
        val president = next<ContestantPreviewActivity>(presidential)
        // A profile without a district hides the district row.
        assertEquals(View.GONE, president.findViewById<View>(R.id.district_container).visibility)
        val bio = president.findViewById<TextView>(R.id.bio)
        // The view is laid out again on each poll before the text is checked, until the collapsed
        // text ending in "Read more" appears.
        waitUntil("bio collapsed") { president.layOut(); bio.text.endsWith("Read more") }
        assertTrue("Chapter 12" !in bio.text)
        (bio.text as Spanned).getSpans(0, bio.text.length, ClickableSpan::class.java).single().onClick(bio)
        // Clicking the single link expands the bio to the full text, last chapter included, which
        // then ends in "Show less". The assertion message prints the text if the check fails.
        assertTrue(bio.text.toString(), bio.text.contains("Chapter 12") && bio.text.endsWith("Show less"))
    }
}
