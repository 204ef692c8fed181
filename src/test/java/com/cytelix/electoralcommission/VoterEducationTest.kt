/*
 * Robolectric tests that walk a citizen through the voter education screens against the local
 * backend held by TestBackend, whose data is reset before each test. Each test clicks through the
 * app and then uses follow() to build the next activity from the intent the previous screen
 * started, so every screen receives the same extras the app itself puts in. Server replies arrive
 * on real threads, so list checks go through rows() and waitUntil(), which idle the main looper
 * until the rows are bound. node() and backgroundColor() climb the view parents from a tree node's
 * title to reach its clickable view and its depth-coloured background.
 */
package com.cytelix.electoralcommission

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.electoralcommission.citizens.new_version.CitizenHomeActivity
import com.cytelix.electoralcommission.citizens.new_version.ui.explore.ExploreTitleDescActivity
import com.cytelix.electoralcommission.citizens.voterinformation.VoterInformationActivity
import com.cytelix.electoralcommission.citizens.voterinformation.VoterInformationHomeActivity
import com.cytelix.electoralcommission.citizens.voterinformation.ui.main.CivicVoterEducationActivity
import com.cytelix.electoralcommission.citizens.voterinformation.ui.main.awarenessposters.AwarenessPostersActivity
import com.cytelix.electoralcommission.citizens.voterinformation.ui.main.awarenessposters.AwarenessPostersPreviewActivity
import com.cytelix.electoralcommission.citizens.voterinformation.voter_education_videos.AwarenessVideosPlayerActivity
import com.cytelix.electoralcommission.citizens.voterinformation.voter_education_videos.VoterAwarenessVideosActivity
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class VoterEducationTest {

    /**
     * Runs before each test: it drains replies a previous test left behind, then reloads the seed
     * data, so every test starts from the same lists.
     */
    @Before
    fun setUp() = TestBackend.fresh()

    /** Main screen → Citizen → the home tab's voter education row. */
    private fun hub(): VoterInformationHomeActivity {
        // setup() takes MainActivity through create, start and resume; the click only records the
        // started intent, which follow() checks and builds.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.button_citizen).performClick()
        val home = follow(main, CitizenHomeActivity::class.java)
        // The call waits for six bound rows so that position 4, the fifth row, has a view holder;
        // an unbound position gives null and the !! fails the test.
        home.rows(R.id.recycler_view, 6).findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        return follow(home, VoterInformationHomeActivity::class.java)
    }

    /** The hub on its Awareness tab. */
    private fun awareness(): VoterInformationHomeActivity = hub().apply {
        // Index 1 is the second tab, "Awareness" by the first test's assertion; layOut() then
        // measures the page that is now shown.
        findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        layOut()
    }

    /**
     * Only works for rows that are already bound; any other position makes the !! throw.
     */
    private fun RecyclerView.tap(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    /** The tree node showing [title]: its title view and the clickable node view around it. */
    private fun Activity.node(title: String): Pair<TextView, View> {
        // first() throws when no shown node has this exact title; the cast assumes that node_value
        // views are TextViews.
        val text = window.decorView.all().first { it.id == R.id.node_value && (it as TextView).text == title } as TextView
        var v: View = text
        // The loop has no stop of its own: if no ancestor has a click listener, the cast fails
        // once it climbs past the top of the view tree.
        while (!v.hasOnClickListeners()) v = v.parent as View
        return text to v
    }

    /** The depth colour of the node around this title. */
    private fun TextView.backgroundColor(): Int {
        var v: View = this
        // Climbs to the view with the nodeBackgroundColor id; its background must be a
        // ColorDrawable, or the cast throws.
        while (v.id != R.id.nodeBackgroundColor) v = v.parent as View
        return (v.background as ColorDrawable).color
    }

    @Test
    @Config(qualifiers = "h2000dp") // room for all eleven articles
    fun hubArticlesOpenTheirTextAndTheCivicTreeExpandsAndCollapsesColouredByDepth() {
        val hub = hub()
        assertNull(hub.supportActionBar) // its own header is the only bar
        val tabs = hub.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Other Application", "Awareness"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        // rows() waits until both the adapter count and the bound child count reach eleven, which
        // the tall screen qualifier makes room for.
        val list = hub.rows(R.id.recycler_view_explore, 11)
        assertEquals(11, list.adapter!!.itemCount)
        val withPicture = mutableListOf<String>()
        var civic: CivicVoterEducationActivity? = null
        // A tap that opens CivicVoterEducationActivity is built and kept for the tree checks
        // below; the last such tap wins. Every other tap must open an ExploreTitleDescActivity.
        for (i in 0 until 11) {
            list.tap(i)
            // nextStartedActivity removes the intent it returns, so each pass sees only the intent
            // started by its own tap.
            val intent = shadowOf(hub).nextStartedActivity
            if (intent.component!!.className == CivicVoterEducationActivity::class.java.name) {
                civic = Robolectric.buildActivity(CivicVoterEducationActivity::class.java, intent).setup().get()
                continue
            }
            assertEquals(ExploreTitleDescActivity::class.java.name, intent.component!!.className)
            val article = Robolectric.buildActivity(ExploreTitleDescActivity::class.java, intent).setup().get()
            val title = article.findViewById<TextView>(R.id.content_title).text.toString()
            // The article must show exactly the title and description extras; the title serves as
            // the failure message so that the failing article is named.
            assertEquals(intent.getStringExtra("title"), title)
            assertTrue(title, article.findViewById<TextView>(R.id.content_description).text.length > 100)
            assertEquals(intent.getStringExtra("description"), article.findViewById<TextView>(R.id.content_description).text.toString())
            assertEquals(View.GONE, article.findViewById<View>(R.id.content_link).visibility)
            val picture = article.findViewById<ImageView>(R.id.content_picture).visibility == View.VISIBLE
            // The picture view is visible exactly when the intent carries a "picture" extra.
            assertEquals(intent.hasExtra("picture"), picture)
            if (picture) withPicture += title
            if (title.contains("Special Interest")) assertTrue(intent.getStringExtra("picture")!!.startsWith(System.getProperty("ec.server")))
        }
        // withPicture fills in tap order, so this also fixes the relative order of the three
        // articles that have pictures.
        assertEquals(listOf("Voter Education Outreach Program", "Why every Ugandan should exercise their right to vote",
            "Voter Information on Elections of Special Interest Groups"), withPicture)

        // The !! fails the test if no row opened the civic tree.
        val tree = civic!!
        tree.layOut()
        val top = "Basic Ideas and Definitions of Voter Information, Voter Education and Civic Education"
        val (topTitle, topNode) = tree.node(top)
        // A top-level node has the #1B4F72 background, and both its title and the description
        // found through the title's parent are white.
        assertEquals(Color.parseColor("#1B4F72"), topTitle.backgroundColor())
        assertEquals(Color.WHITE, topTitle.currentTextColor)
        assertEquals(Color.WHITE, (topTitle.parent as View).findViewById<TextView>(R.id.node_description).currentTextColor)
        val before = tree.texts().size
        topNode.performClick()
        tree.layOut()
        // The visible node titles other than the top one are the children the click revealed.
        val children = tree.window.decorView.all().filter { it.id == R.id.node_value && it.isShown }.map { it as TextView } - topTitle
        // Expanding must reveal at least two children and raise the count of visible texts; the
        // message lists the child titles. Each child must carry the second-depth colour #2874A6.
        assertTrue(children.map { it.text }.toString(), children.size >= 2 && tree.texts().size > before)
        children.forEach { assertEquals(Color.parseColor("#2874A6"), it.backgroundColor()) }
        // A second click collapses the node: the same child views must no longer be shown, while
        // the top title stays visible.
        topNode.performClick()
        tree.layOut()
        assertFalse(children.any { it.isShown })
        assertTrue(topTitle.isShown)

        hub.findViewById<View>(R.id.id_back_button).performClick()
        assertTrue(hub.isFinishing)
    }

    @Test
    fun faqListsTheServersQuestionsAndATapOpensAndClosesTheAnswer() {
        val hub = awareness()
        // The FAQ button sits on the Awareness tab, which is why the test starts from awareness()
        // rather than hub().
        hub.findViewById<View>(R.id.button_frequently_asked_questions).performClick()
        val faq = follow(hub, FaqActivity::class.java)
        val list = faq.rows(R.id.recycler_view_faq, 2)
        // texts() gathers only shown TextViews, so a hidden answer is absent here.
        assertEquals(listOf("Who can vote?", "What do I bring to the polling station?"), texts(list))
        // Tapping the first row inserts its answer between the two questions; tapping it again
        // hides the answer.
        list.tap(0)
        faq.layOut()
        assertEquals(listOf("Who can vote?", "Every registered citizen aged 18 and above.", "What do I bring to the polling station?"), texts(list))
        list.tap(0)
        faq.layOut()
        assertEquals(listOf("Who can vote?", "What do I bring to the polling station?"), texts(list))
    }

    @Test
    fun postersFromTheServerOpenFullSize() {
        val hub = awareness()
        hub.findViewById<View>(R.id.card_awareness_posters).performClick()
        val posters = follow(hub, AwarenessPostersActivity::class.java)
        val list = posters.rows(R.id.rv_awareness_poster, 2)
        assertEquals(2, list.adapter!!.itemCount)
        list.tap(1)
        val preview = follow(posters, AwarenessPostersPreviewActivity::class.java)
        // The second row must carry the URL of poster_2.png in the backend's Files folder.
        assertTrue(preview.intent.getStringExtra("awareness_poster")!!.contains("/ElectoralCommission/Api/Files/poster_2.png"))
        val image = preview.findViewById<SubsamplingScaleImageView>(R.id.imgView)
        System.gc() // Picasso holds its Target weakly: a collection while the poster loads must not lose it
        // The test waits for the image to arrive, after which the progress bar must be gone.
        waitUntil("poster loaded") { image.hasImage() }
        assertEquals(View.GONE, preview.findViewById<View>(R.id.mProgressBar).visibility)
    }

    @Test
    fun voterSearchLeftWhileConnectingShowsNoAlertAfterwards() {
        // The activity is built directly and the controller is kept, so the test can drive its
        // lifecycle.
        val screen = Robolectric.buildActivity(VoterInformationActivity::class.java).setup()
        button(screen.get().window.decorView, "Search")!!.performClick()
        val connecting = ShadowDialog.getLatestDialog()
        // The activity is destroyed while the search request is still out.
        screen.pause().stop().destroy()
        // The test sleeps for real time so that a reply from another thread can arrive, then idles
        // the main looper so its callbacks run. No dialog may appear after the original one.
        Thread.sleep(5500)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(connecting, ShadowDialog.getLatestDialog())
    }

    @Test
    fun videosButtonListsTheVideosAndOneOpensThePlayerWithItsId() {
        val hub = hub()
        // The videos button is on the hub's first page, so no tab is selected.
        hub.findViewById<View>(R.id.btn_awareness_videos).performClick()
        val videos = follow(hub, VoterAwarenessVideosActivity::class.java)
        val list = videos.rows(R.id.rv_awareness_videos, 2)
        assertEquals(listOf("How to vote", "Checking your name in the register"), texts(list))
        (0 until 2).forEach { assertTrue(list.getChildAt(it).findViewById<View>(R.id.awareness_video_picture).isShown) }
        // Tapping the second row must start the player with that video's id.
        list.tap(1)
        val intent = shadowOf(videos).nextStartedActivity
        assertEquals("aBcDeFgHiJ2", intent.getStringExtra("video_id"))
        // The player, built from the intent, must not finish itself on start-up and must set its
        // action bar subtitle.
        val player = Robolectric.buildActivity(AwarenessVideosPlayerActivity::class.java, intent).setup().get()
        assertFalse(player.isFinishing)
        assertEquals("Awareness Video Preview", player.supportActionBar!!.subtitle)
    }
}
