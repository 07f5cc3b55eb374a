/*
 * Base screen that shows incoming push alarms as an in-app banner and opens a detail dialog when
 * the banner is tapped. While the activity is resumed, a local broadcast receiver turns each
 * notification intent into a call to showNotification. The banner hides itself after five seconds,
 * and tapping it hides it and opens the dialog. The dialog marks the alarm as read and formats its
 * timestamp with a date pattern that is fetched from login data on first use. Subclasses
 * implementing VisibilityListener also get keyboard open and close callbacks between onStart and
 * onStop.
 */
package it.zenvolio.propulse.ui.base.activities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.transition.TransitionManager
import app.ui.base.BaseActivity2
import app.ui.observe.observe
import it.zenvolio.propulse.R
import it.zenvolio.propulse.analytics.AnalyticsTracker
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.entity.getDateFormatter
import it.zenvolio.propulse.extensions.dpToPx
import it.zenvolio.propulse.extensions.vibrate
import it.zenvolio.propulse.services.FirebaseMessaggingService
import it.zenvolio.propulse.settings.Navigator
import it.zenvolio.propulse.ui.home.report.alarms.AlarmResultViewModel
import it.zenvolio.propulse.ui.home.factory.ProfileViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

@SuppressLint("Registered")
open class BaseActivity : BaseActivity2() {

    /**
     * Taken from the runtime class, so each subclass reports its own name.
     */
    val screenName = javaClass.simpleName

    lateinit var analytics: AnalyticsTracker
    @Inject set

    lateinit var navigator: Navigator
    @Inject set

    /**
     * Lazy, so the ViewModel is fetched on first access rather than while the activity is being
     * constructed.
     */
    protected val userViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory)
                .get(ProfileViewModel::class.java)
    }
    protected val resultViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory)
                .get(AlarmResultViewModel::class.java)
    }

    /**
     * Stays null until showAlertDialogWithLogin reads it from the login settings, and is then
     * reused for later dialogs.
     */
    private var dateFormat: String? = null

    private val parentView: ViewGroup by lazy {
        window.decorView.findViewById<ViewGroup>(android.R.id.content)
    }

    private val keyboardGlobalLayoutListener by lazy {
        object : ViewTreeObserver.OnGlobalLayoutListener {
            // Minimum shrink of the visible frame that counts as an open keyboard
            private val threshold = 148.dpToPx()

            private val visibleFrame = Rect()
            private var isKeyboardVisible = false

            override fun onGlobalLayout() {
                parentView.getWindowVisibleDisplayFrame(this.visibleFrame)
                val screenHeight = parentView.rootView.height
                // Keyboard height is the root height minus the visible frame's height. For
                // example, a 2000 px root with a visible frame from 0 to 1200 gives 800, which
                // counts as open if it reaches threshold.
                val keyboardHeight = screenHeight - (this.visibleFrame.bottom - this.visibleFrame.top)

                val newVisibility = keyboardHeight >= threshold

                // Reports only real changes, so repeated layout passes with the keyboard in the
                // same state trigger no callback.
                if (newVisibility != this.isKeyboardVisible) {
                    this.isKeyboardVisible = newVisibility
                    (this@BaseActivity as? VisibilityListener)
                            ?.onVisibilityChanged(this.isKeyboardVisible)
                }
            }
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, so only the foreground activity reacts
     * to notifications.
     */
    private val notificationReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val title = intent?.getStringExtra(FirebaseMessaggingService.titleKey)
            val body = intent?.getStringExtra(FirebaseMessaggingService.bodyKey)
            val timestamp = intent?.getStringExtra(FirebaseMessaggingService.alarmTimestampKey)
            val alarmId = intent?.getStringExtra(FirebaseMessaggingService.alarmIdKey)
            val alarmResultId = intent?.getStringExtra(FirebaseMessaggingService.unitIdKey)


            Log.d("BaseActivity", "Notifications are enabled:${NotificationManagerCompat.from(context!!).areNotificationsEnabled()}")
            // A blank title, or notifications disabled for the app, drops the message entirely.
            if (!title.isNullOrBlank() && NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                try {
                    this@BaseActivity.showNotification(title, body ?: "", timestamp, alarmId, alarmResultId)
                } catch (e: Exception) {
                    // Failures while building the banner are logged so the receiver does not crash
                    // the activity.
                    Log.e("BaseActivity", e.localizedMessage)
                }
            }
        }
    }

    /**
     * Marks the alarm read only when both ids are non-empty, and returns the dialog without
     * showing it.
     */
    private fun showAlertDialog(title: String?, body: String?, timestamp: String?, alarmId: String?, alarmResultId: String?): AlertDialog? {
        alarmId?.let { alarm ->
            alarmResultId?.let { result ->
                if (!alarm.isNullOrEmpty() && !result.isNullOrEmpty()) {
                    resultViewModel.markAlarmAsRead(alarm, result)
                }
            }
        }
        // The timestamp is read as epoch milliseconds. Non-numeric text, or a format error such as
        // a null pattern, yields an empty date.
        val date = timestamp?.let {
            timestamp.toLongOrNull()?.let {
                try {
                    val sdf = SimpleDateFormat(dateFormat, Locale.getDefault())
                    sdf.format(Date(it))
                } catch (e: Exception) {
                    ""
                }
            } ?: ""

        } ?: ""
        // Not cancelable, so only the OK button closes it. The message is the body, a newline,
        // then the date.
        return AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(body + "\n" + date)
                .setNegativeButton(Vocabulary.getTranslation(this, getString(com.topcontierra.kis.R.string.voc_app_ok))) { dialog, _ ->
                    dialog.dismiss()
                }.create()
    }


    private fun dismissNotification() {
        findViewById<ViewGroup>(com.topcontierra.kis.R.id.activity_container)?.let {
            TransitionManager.beginDelayedTransition(it)
        }


        findViewById<FrameLayout>(R.id.notification_container).apply {
            visibility = View.GONE
        }
    }

    /**
     * The banner shows only the title. The message, timestamp and ids are kept for the dialog
     * opened on tap.
     */
    open fun showNotification(title: String, message: String, timestamp: String?, alarmId: String?, alarmResultId: String?) {

        findViewById<ViewGroup>(android.R.id.content)?.let {
            TransitionManager.beginDelayedTransition(it)
        }

        findViewById<FrameLayout>(R.id.notification_container).apply {
            visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.notification_title_tv).apply {
            text = title
        }

        vibrate()

        findViewById<FrameLayout>(R.id.notification_container)
                .setOnClickListener {
                    dismissNotification()
                    showAlertDialogWithLogin(title, message, timestamp, alarmId, alarmResultId)
                }


        // Hides the banner after 5000 ms whether or not it was tapped.
        Handler().postDelayed({ dismissNotification() }, 5000)
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver)
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, IntentFilter(FirebaseMessaggingService.intentAction))
    }

    override fun onStart() {
        super.onStart()
        // The layout listener is attached only for subclasses that implement VisibilityListener,
        // and onStop removes it under the same check.
        if (this is VisibilityListener)
            this.parentView.viewTreeObserver.addOnGlobalLayoutListener(keyboardGlobalLayoutListener)
    }

    override fun onStop() {
        super.onStop()
        if (this is VisibilityListener)
            this.parentView.viewTreeObserver.removeOnGlobalLayoutListener(keyboardGlobalLayoutListener)
    }

    protected fun showAlertDialogWithLogin(title: String, message: String, timestamp: String?, alarmId: String?, alarmResultId: String?) {
        // With no pattern yet, the dialog is shown from the loginData observer once loadLogin
        // delivers the user settings. Otherwise it is shown immediately.
        if (dateFormat.isNullOrEmpty()) {
            observe(userViewModel.loginData, { login ->
                this.dateFormat = login.userSetting.getDateFormatter()
                showAlertDialog(title, message, timestamp, alarmId, alarmResultId)?.show()
            })
            userViewModel.loadLogin()
        } else {
            showAlertDialog(title, message, timestamp, alarmId, alarmResultId)?.show()
        }
    }
}
