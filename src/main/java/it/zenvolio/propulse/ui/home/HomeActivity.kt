package it.zenvolio.propulse.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.maps.model.LatLng
import com.topcontierra.kis.R
import dagger.Lazy
import it.zenvolio.propulse.ui.base.activities.BottomNavigationActivity
import javax.inject.Inject

/**
 * The main screen after login: the bottom navigation with HomeFragment, which holds the tabs, in
 * its content frame.
 */
class HomeActivity : BottomNavigationActivity() {

    /**
     * Lazy defers building HomeFragment until get(), which is only called on a fresh start; a
     * restored activity never builds one.
     */
    @Inject
    lateinit var fragmentProvider: Lazy<HomeFragment>

    /**
     * A fragment that handles Back itself returns true.
     */
    interface BackHandler {
        fun canPopBack(): Boolean
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            // A missing equipment id becomes "", a missing location stays null and a missing
            // notification flag is false.
            val fragment = HomeFragment.newInstance(
                fragmentProvider.get(),
                intent.getStringExtra(EXTRA_EQUIPMENT_ID) ?: "",
                intent.getParcelableExtra(EXTRA_EQUIPMENT_LOCATION),
                intent.getBooleanExtra(EXTRA_NOTIFICATION_CLICKED, false)
            )
            // The fragment goes into content_frame because onBackPressed looks for the Back
            // handler there.
            supportFragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit()
        }
    }

    override fun onBackPressed() {
        // No fragment, or one that is not a BackHandler, gives null here, and default Back runs.
        val backHandler = supportFragmentManager.findFragmentById(R.id.content_frame) as? BackHandler
        // Default Back runs unless the fragment returns true, including when it returns false.
        if (backHandler?.canPopBack() != true) super.onBackPressed()
    }

    /**
     * The keys of HomeFragment's arguments, the same as the intent extras.
     */
    object IntentFactory {
        /**
         * These keys equal the extra names, so HomeFragment reads its arguments with the same
         * strings the intent carries.
         */
        const val equipmentIdKey = EXTRA_EQUIPMENT_ID
        const val locationKey = EXTRA_EQUIPMENT_LOCATION
        const val notificationClickedKey = EXTRA_NOTIFICATION_CLICKED
    }

    companion object {
        const val EXTRA_EQUIPMENT_ID = "EXTRA_EQUIPMENT_ID"
        const val EXTRA_EQUIPMENT_LOCATION = "EXTRA_EQUIPMENT_LOCATION"
        const val EXTRA_NOTIFICATION_CLICKED = "EXTRA_NOTIFICATION_CLICKED"

        val intentFactory = IntentFactory

        /**
         * Splash passes the fields of the push notification that opened the app; a title means
         * the app was opened from a notification, which shows the map page.
         */
        fun createIntent(
            context: Context,
            title: String?,
            message: String?,
            timestamp: String?,
            alarmId: String?,
            unitId: String?
        ): Intent = Intent(context, HomeActivity::class.java)
            .putExtra(EXTRA_NOTIFICATION_CLICKED, title != null)

        /**
         * No notification flag is put, so the home screen opens as not from a notification.
         */
        fun createIntentWithLocation(context: Context, equipmentId: String, location: LatLng): Intent =
            Intent(context, HomeActivity::class.java)
                .putExtra(EXTRA_EQUIPMENT_ID, equipmentId)
                .putExtra(EXTRA_EQUIPMENT_LOCATION, location)
    }
}
