package it.zenvolio.propulse

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub
import stubs.device.Device

/**
 * What the app runs on in the tests: the device stand-in, and the backend stand-in that the app's
 * base-URL setting points at.
 */
object TestHost {

    lateinit var backend: BackendStub

    fun start() {
        Device.install()
        backend = BackendStub.start(0)
        System.setProperty("propulse.baseUrl", backend.baseUrl())
    }

    fun stop() = backend.stop()

    /** Runs the main looper until the condition holds; the app's requests answer on other threads. */
    fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    fun nextActivity(from: Activity): Intent {
        var next: Intent? = null
        waitUntil("the next screen") { next = shadowOf(from).nextStartedActivity; next != null }
        return next!!
    }
}
