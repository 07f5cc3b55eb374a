/*
 * Checks how Resource delivers values to observers, under Robolectric with a real activity. An
 * observer registered before a success and a failure gets both. An observer registered afterwards
 * gets only the last success. Values are posted to the main looper, so the looper is idled after
 * each step before the lists are read.
 */
package app.ui.resource

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.ui.observe.observeResource
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.device.Device

@RunWith(RobolectricTestRunner::class)
class ResourceTest {

    companion object {
        /**
         * Runs once before any test of the class.
         */
        @BeforeClass
        @JvmStatic
        fun device() = Device.install()
    }

    @Test
    fun `a failure reaches one observer once while the last success reaches every observer`() {
        // setup drives the activity to the resumed state, so its observers are active and receive
        // values.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val resource = Resource<String>()
        val first = mutableListOf<String>()
        val second = mutableListOf<String>()

        activity.observeResource(resource, { first += "success $it" }, { first += "failure ${it.message}" })
        resource.setSuccess("42")
        resource.setFailure(IllegalStateException("boom"))
        // Delivers the posted success and failure to the first observer.
        shadowOf(Looper.getMainLooper()).idle()

        // Registers after the failure, to check that the failure is not sent to a new observer
        // again.
        activity.observeResource(resource, { second += "success $it" }, { second += "failure ${it.message}" })
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("success 42", "failure boom"), first)
        // The second observer gets the earlier success but not the failure.
        assertEquals(listOf("success 42"), second)
    }
}
