package com.cytelix.electoralcommission

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.PicassoProvider
import com.google.gson.JsonObject
import com.androidnetworking.common.ANRequest
import okhttp3.OkHttpClient
import org.robolectric.util.ReflectionHelpers
import ecbackend.EcBackend
import com.cytelix.electoralcommission.electoralcommission.signin.API
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.sun.net.httpserver.HttpServer
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import java.util.concurrent.CountDownLatch

/** The backend stand-in, started once per Robolectric sandbox before the app reads its address. */
object TestBackend {
    val server: EcBackend = EcBackend.start(0).also {
        System.setProperty("ec.server", "http://127.0.0.1:" + it.port())
    }

    /** Fresh seed data, the backend address set, Picasso's provider created: call from @Before. */
    fun fresh() {
        waitForReplies()                                // calls a previous test left behind
        server.reset()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }
}

/** Changes the backend's tables, to empty a result or break a load (undone by TestBackend.fresh()). */
fun <T> backend(change: (JsonObject) -> T): T = synchronized(TestBackend.server) {
    change(EcBackend::class.java.getDeclaredField("db").run { isAccessible = true; get(TestBackend.server) } as JsonObject)
}

/** Idles the main looper until [done] holds: network replies come from real threads. */
fun waitUntil(what: String = "condition", done: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (done()) return
        Thread.sleep(10)
    }
    fail("timed out waiting for $what")
}

/** Waits until the app's HTTP client has no call left, then runs their callbacks. */
fun waitForReplies() {
    val calls = ReflectionHelpers.getStaticField<OkHttpClient>(ANRequest::class.java, "CLIENT").dispatcher()
    waitUntil("replies") { calls.runningCallsCount() + calls.queuedCallsCount() == 0 }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Lays the activity's window out so that RecyclerViews bind their rows. */
fun Activity.layOut() {
    val root = window.decorView
    root.measure(
        View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)
    )
    root.layout(0, 0, 480, 4000)
    shadowOf(Looper.getMainLooper()).idle()
}

/** The visible texts under [view], for assertions on what a screen shows. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

fun Activity.texts(): List<String> { layOut(); return texts(window.decorView) }

/** Waits until the RecyclerView [id] has at least [n] rows bound, then returns it. */
fun Activity.rows(id: Int, n: Int = 1): RecyclerView {
    val rv = findViewById<RecyclerView>(id)
    waitUntil("rows of list") { layOut(); (rv.adapter?.itemCount ?: 0) >= n && rv.childCount >= n }
    return rv
}

/** Waits until [from] has started [screen] last: a sign-in's reply comes from a real thread. */
fun waitForStart(from: Activity, screen: Class<out Activity>) = waitUntil(screen.simpleName) {
    shadowOf(from).peekNextStartedActivity()?.component?.className == screen.name
}

/** Starts the splash from [intent] and waits out its delay; it then has started the next screen. */
fun waitOutSplash(intent: Intent): SplashActivity = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    .also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) }

/** Builds the screen that [from] started last, from the intent the app made. */
fun <T : Activity> follow(from: Activity, screen: Class<T>): T {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(screen.name, intent.component!!.className)
    return Robolectric.buildActivity(screen, intent).setup().get()
}

/** This view and every view under it. */
fun View.all(): List<View> =
    listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all() } else emptyList()

/** The button under [view] that reads [text]. */
fun button(view: View, text: String): Button? = view.all().filterIsInstance<Button>().firstOrNull { it.text.toString() == text }

/** A form POST to the backend stand-in: data no screen makes, or a look at what the server holds. */
fun post(endpoint: String, vararg form: Pair<String, String>): String {
    val c = URL("$API$endpoint.php").openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    c.outputStream.use { out ->
        out.write(form.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }.toByteArray())
    }
    return c.inputStream.bufferedReader().readText()
}

/**
 * While [block] runs, the backend answers [endpoint] with [code] and [body], each reply held until
 * [release] opens: a server error, a reply that is no list, or one that comes after the user left.
 */
fun <T> serverAnswers(endpoint: String, code: Int, body: String, release: CountDownLatch = CountDownLatch(0), block: () -> T): T {
    val http = EcBackend::class.java.getDeclaredField("server").apply { isAccessible = true }.get(TestBackend.server) as HttpServer
    val path = URL("$API$endpoint.php").path
    http.createContext(path) { ex ->
        ex.requestBody.readBytes()
        release.await()
        ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.toByteArray().size.toLong())
        ex.responseBody.use { it.write(body.toByteArray()) }
    }
    try { return block() } finally { http.removeContext(path) }
}

/** Lets a reply held by [serverAnswers] go, waits for it and runs its callback. */
fun CountDownLatch.letReplyThrough() {
    countDown()
    waitForReplies()
}

private fun recorderRunning() = Thread.getAllStackTraces().keys.any { it.name == "WaveRecorder" && it.isAlive }

/** On [screen]: back while recording stops the recorder. */
fun cancelRecording(screen: Activity) {
    screen.findViewById<View>(R.id.attach_audio_button).performClick()
    val first = ShadowDialog.getLatestDialog()
    first.findViewById<View>(R.id.action_start).performClick()
    assertTrue(recorderRunning())
    first.onBackPressed()
    shadowOf(Looper.getMainLooper()).idle()
    assertFalse(recorderRunning())
}

/** On [screen]: a video from the gallery whose provider gives no file path leaves the attachment as it was. */
fun pickVideoWithoutPath(screen: Activity) {
    val before = screen.findViewById<TextView>(R.id.attachment_name).text.toString()
    screen.findViewById<View>(R.id.attach_video_button).performClick()
    ShadowDialog.getLatestDialog().findViewById<View>(R.id.action_gallery).performClick()
    val gallery = shadowOf(screen).nextStartedActivityForResult.intent
    shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/video/media/7")))
    assertEquals(before, screen.findViewById<TextView>(R.id.attachment_name).text.toString())
}
