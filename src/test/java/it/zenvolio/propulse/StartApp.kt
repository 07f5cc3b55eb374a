/*
 * Launches SplashActivity with a launcher intent, builds the activity the splash starts next and
 * idles the main looper for two seconds. It then prints that activity's class name and every
 * visible text under its decor view, and draws the decor view into a PNG file. TestHost starts
 * before the class and stops after it, so the app talks to TestHost's backend. Only the screen the
 * splash opens is reached; screens that one opens are not followed.
 */
package it.zenvolio.propulse

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import it.zenvolio.propulse.ui.splash.SplashActivity
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start (README): launches the app from its launcher activity against the backend stand-in, follows
 * the screens it opens, then prints the screen reached with its texts and saves a screenshot.
 * Not a test: surefire runs it only when asked (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = TestHost.start()

        @AfterClass
        @JvmStatic
        fun stop() = TestHost.stop()
    }

    @Test
    fun start() {
        run {
            val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), SplashActivity::class.java)
            var activity: android.app.Activity = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
            // Polls the main looper until the splash has started an activity, failing after 30
            // seconds.
            val next = TestHost.nextActivity(activity)
            // The started intent names its target class, and passing the intent on gives the new
            // activity its extras.
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next)
                .setup().get()
            // the screens show their content after a short delay
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            val root = activity.window.decorView
            println("Screen reached: ${activity.javaClass.name}")
            texts(root).forEach { println("  text: $it") }
            // createBitmap rejects a zero width or height, so a root that was never laid out (0x0)
            // yields a 1x1 bitmap.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The start.screenshot system property overrides the output path; the default is
            // relative to the working directory.
            val file = File(System.getProperty("start.screenshot", "target/start-screen.png")).absoluteFile
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: $file")
        }
    }

    /**
     * Walks the tree depth-first in child order and skips INVISIBLE and GONE views along with
     * their subtrees. A TextView gives its text, or its hint when the text is blank, or nothing
     * when both are blank: an empty EditText with a hint gives the hint.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull((view.text?.toString() ?: "").ifBlank { view.hint?.toString() }?.ifBlank { null })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
