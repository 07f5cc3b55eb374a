/*
 * Screen that switches mail, web and push notifications for one alarm type taken from the intent.
 * onCreate reads the alarm type and builds the view model, then wires listeners and requests the
 * current states. Each result passes through alarmTypeStateResult into updateViews, which sets the
 * switches, row visibility and the continue button. A row tap sends the switch states with that
 * channel toggled to updateAlarmTypeState. Continue opens the notifications list for the same
 * alarm type.
 */
package it.zenvolio.propulse.ui.home.user.notifications

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProviders
import app.ui.observe.observeResource
import app.view.clicks
import it.zenvolio.propulse.R
import it.zenvolio.propulse.analytics.AnalyticsTracker
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.entity.NotificationType
import it.zenvolio.propulse.entity.NotificationType.MAIL
import it.zenvolio.propulse.entity.NotificationType.PUSH
import it.zenvolio.propulse.entity.NotificationType.WEB
import it.zenvolio.propulse.entity.NotificationsAlarmType
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import it.zenvolio.propulse.ui.home.factory.NotificationsViewModel
import kotlinx.android.synthetic.main.activity_select_notifications.*

class SelectNotificationsActivity : ToolbarActivity() {

    lateinit var alarmType: NotificationsAlarmType
    private lateinit var notificationsViewModel: NotificationsViewModel
    val self = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the extra is missing or of another type, onCreate returns right after
        // super.onCreate. The layout and observers are then never set up, and the lateinit fields
        // stay unassigned.
        alarmType = (intent?.extras?.getSerializable(EXTRA_ALARM_TYPE) as? NotificationsAlarmType) ?: return

        notificationsViewModel = ViewModelProviders.of(this, viewModelFactory).get(NotificationsViewModel::class.java)

        // The layout is inflated without a parent and then attached under content_frame.
        val layoutView = LayoutInflater.from(this).inflate(com.topcontierra.kis.R.layout.activity_select_notifications, null, false)
        findViewById<FrameLayout>(R.id.content_frame).addView(layoutView)

        setToolbarTitle(Vocabulary.getTranslation(self, "app.alarms.${alarmType.code}"))
        setupToolbar()
        setupListeners()
        setupView()
        setupViewModel()
        fetchNotifications()
    }

    private fun setupListeners() {

        // A tap does not flip the switch itself; the switch changes only when the view model's
        // result reaches updateViews. The mail row alone also calls setTypeEnabled with the
        // switch's value before the request.
        notifications_mails_ll.clicks {
            setTypeEnabled(MAIL, notifications_mails_sw.isChecked)
            notificationsViewModel.updateAlarmTypeState(alarmType.code, switchStates().toggle(MAIL))
        }

        notifications_web_ll.clicks {
            notificationsViewModel.updateAlarmTypeState(alarmType.code, switchStates().toggle(WEB))
        }

        notifications_push_ll.clicks {
            notificationsViewModel.updateAlarmTypeState(alarmType.code, switchStates().toggle(PUSH))
        }

        btn_notifications_continue.clicks {
            navigator.openListNotifications(this, alarmType)
        }
    }

    private fun setupView() {
        // Stays disabled until the current states have been loaded
        btn_notifications_continue.isEnabled = false
    }

    // Argument order is mail, web, push, matching the NotificationCheckModel constructor.
    private fun switchStates(): NotificationCheckModel {
        val isEnabled = notifications_mails_sw.isChecked
        val isWebEnabled = notifications_web_sw.isChecked
        val isPushEnabled = notifications_push_sw.isChecked

        return NotificationCheckModel(isEnabled, isWebEnabled, isPushEnabled)
    }

    private fun setupViewModel() {
        // The three callbacks handle success, error and loader state, in that order.
        observeResource(notificationsViewModel.alarmTypeStateResult, { values ->
            updateViews(values.webEnabled, values.mailEnabled, values.pushEnabled)
        }, { error ->
            btn_notifications_continue.isEnabled = false
            self.handleError(error, navigator)
            Log.d(screenName, "FAILURE")
        }, { loaderState ->
            updateLoader(loaderState)
        })
    }

    private fun fetchNotifications() {
        // The response reaches updateViews through the observer registered in setupViewModel.
        notificationsViewModel.loadAlarmTypeState(alarmType.code)
    }

    private fun setTypeEnabled(type: NotificationType, on: Boolean) {
        // Only a switch turning on is tracked; turning a channel off sends no analytics event.
        if (on) {
            analytics.trackEvent("MyNotifications", mapOf(
                    "TheEventAction" to AnalyticsTracker.identity(alarmType.name),
                    "TheEventLabel" to when (type) {
                        WEB -> AnalyticsTracker.notifyWebOn(alarmType.name)
                        MAIL -> AnalyticsTracker.notifyEmailsOn(alarmType.name)
                        PUSH -> AnalyticsTracker.notifyPushOn(alarmType.name)
                    }
            ))
        }
    }

    // A null flag means the channel is not offered: its row is hidden and its switch unchecked.
    // For example, web=null, mail=true, push=false hides the web row, checks only mail and enables
    // continue.
    private fun updateViews(web: Boolean?, mail: Boolean?, push: Boolean?) {

        val isEnabled = mail ?: false
        val isWebEnabled = web ?: false
        val isPushEnabled = push ?: false

        notifications_mails_sw.isChecked = isEnabled
        notifications_web_sw.isChecked = isWebEnabled
        notifications_push_sw.isChecked = isPushEnabled

        // Continue is enabled as soon as at least one channel is on.
        btn_notifications_continue.isEnabled = isEnabled || isWebEnabled || isPushEnabled

        notifications_mails_ll.visibility = if (mail == null) View.GONE else View.VISIBLE
        notifications_web_ll.visibility = if (web == null) View.GONE else View.VISIBLE
        notifications_push_ll.visibility = if (push == null) View.GONE else View.VISIBLE

        // On the first result the switches are set before any listener exists, so nothing is
        // tracked. On later results the listeners from the previous call are still attached when
        // isChecked changes, so they do fire.
        notifications_mails_sw.setOnCheckedChangeListener { _, on -> setTypeEnabled(MAIL, on) }
        notifications_web_sw.setOnCheckedChangeListener { _, on -> setTypeEnabled(WEB, on) }
        notifications_push_sw.setOnCheckedChangeListener { _, on -> setTypeEnabled(PUSH, on) }
    }

    companion object {
        private const val EXTRA_ALARM_TYPE = "EXTRA_ALARM_TYPE"

        /**
         * Builds the intent under the same key that onCreate reads back with getSerializable.
         */
        fun newIntent(context: Context, alarm: NotificationsAlarmType): Intent =
                Intent(context, SelectNotificationsActivity::class.java).apply {
                    putExtra(EXTRA_ALARM_TYPE, alarm)
                }
    }
}
