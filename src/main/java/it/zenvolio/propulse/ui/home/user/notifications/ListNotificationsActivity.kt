/*
 * Shows a paged, searchable list of notification units for one alarm type, with per-unit switches
 * and bulk web, mail and push toggles. onCreate reads the alarm type from the intent, builds the
 * view model, wires the adapter callback, inflates the layout, then observes two view model
 * results and starts both loads. Unit list results fill the adapter, the three bulk checkboxes and
 * the pager. State results enable or disable the bulk controls. User actions such as search,
 * paging and toggles log an analytics event and call back into the view model, which emits new
 * results to the same observers.
 */
package it.zenvolio.propulse.ui.home.user.notifications

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.observe.observeResource
import app.view.clicks
import com.topcontierra.kis.R
import it.zenvolio.propulse.analytics.AnalyticsTracker
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.entity.NotificationType
import it.zenvolio.propulse.entity.NotificationsAlarmType
import it.zenvolio.propulse.entity.NotificationsUnit
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import it.zenvolio.propulse.ui.home.factory.NotificationsViewModel
import kotlinx.android.synthetic.main.activity_list_notifications.*
import kotlinx.android.synthetic.main.activity_toolbar.*

class ListNotificationsActivity : ToolbarActivity() {
    private val self: ListNotificationsActivity = this

    // Assigned in onCreate from the intent extra. Reading it earlier throws, and so does creating
    // unitAdapter earlier.
    lateinit var alarmType: NotificationsAlarmType
    private lateinit var notificationsViewModel: NotificationsViewModel
    // Lazy, so the adapter is built on first access, which is the onChange assignment in onCreate,
    // after alarmType has been set.
    private val unitAdapter by lazy {
        NotificationsAdapter(
            analytics,
            alarmType
        )
    }

    companion object Navigator {
        /**
         * The extra key must match the one onCreate reads, or the activity sets nothing up.
         */
        fun createIntent(context: Context, alarm: NotificationsAlarmType): Intent {
            val intent = Intent(context, ListNotificationsActivity::class.java)
            intent.putExtra("EXTRA_ALARM_TYPE", alarm)
            return intent
        }
    }

    private fun setupSearch() {
        search_et.hint = Vocabulary.getTranslation(
            this,
            getString(R.string.voc_app_mobile_user_notification_searchUnits)
        )

        // Tapping the card and pressing the keyboard's search or done action both run the same
        // submit path.
        search_card.setOnClickListener { onSearchSubmitted() }

        search_et.setOnEditorActionListener { _: TextView, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                onSearchSubmitted()
                // Returning true consumes the action. Any other action returns false and falls
                // through to default handling.
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    private fun setupTypeToggles() {
        // Each row requests the opposite of its checkbox's current state. The checkbox itself is
        // only updated when the next unit list result arrives.
        notification_web_all_ll.setOnClickListener { toggleUnitsForType(NotificationType.WEB, !notification_web_all_cb.isChecked) }
        notification_mail_all_ll.setOnClickListener { toggleUnitsForType(NotificationType.MAIL, !notification_mail_all_cb.isChecked) }
        notification_push_all_ll.setOnClickListener { toggleUnitsForType(NotificationType.PUSH, !notification_push_all_cb.isChecked) }
    }

    // currentPage is one-based, as the comparisons with 1 and totalPages show. It is shifted to
    // zero-based for the counter label.
    private fun updatePager(totalPages: Int, pageSize: Int, totalElements: Int, currentPage: Int) {
        ll_pager.visibility = View.VISIBLE

        unit_counter_tw.text = buildCounterText(currentPage - 1, pageSize, totalElements)
        page_back_fl.isEnabled = currentPage != 1
        page_next_fl.isEnabled = currentPage != totalPages

        // Listeners are registered on each update with this result's page captured. Paging keeps
        // the current search text.
        page_back_fl.clicks { loadNotifications(currentPage - 1, search_et.text.toString()) }
        page_next_fl.clicks { loadNotifications(currentPage + 1, search_et.text.toString()) }
    }

    private fun updateTypeCheckboxes(list: List<NotificationsUnit>) {
        // The triple's first, second and third values map to web, mail and push, in that order.
        val typeToChecked = combine(list)
        notification_web_all_cb.isChecked = typeToChecked.first
        notification_mail_all_cb.isChecked = typeToChecked.second
        notification_push_all_cb.isChecked = typeToChecked.third
    }

    // With the defaults, this loads page 1 with no filter. A search passes only the text, so it
    // always returns to page 1.
    private fun loadNotifications(page: Int = 1, search: String = "") =
        notificationsViewModel.loadFilteredUnits(alarmType.code, search, page)

    // Label "first/last" of the units shown on the given zero-based page
    private fun buildCounterText(page: Int, size: Int, total: Int): CharSequence {
        // Example: page 1, size 10, total 15 gives second 20, clamped to 15, and first 11, so the
        // label is "11/15".
        var second = (page * size) + size
        if (second > total) second = total

        val first = page * size + 1
        return "$first/$second"
    }

    // The enabled flag only chooses between the bulk and the uncheck analytics labels. The same
    // update call follows in both cases.
    private fun toggleUnitsForType(type: NotificationType, enabled: Boolean) {
        if (enabled) {
            analytics.trackEvent(
                "MyNotifications", mapOf(
                    "TheEventAction" to AnalyticsTracker.identity(alarmType.name),
                    "TheEventLabel" to when (type) {
                        NotificationType.PUSH -> AnalyticsTracker.notifyBulkPush(alarmType.name)
                        NotificationType.MAIL -> AnalyticsTracker.notifyBulkEmails(alarmType.name)
                        NotificationType.WEB -> AnalyticsTracker.notifyBulkWeb(alarmType.name)
                    }
                )
            )
        } else {
            analytics.trackEvent(
                "MyNotifications", mapOf(
                    "TheEventAction" to AnalyticsTracker.identity(alarmType.name),
                    "TheEventLabel" to when (type) {
                        NotificationType.PUSH -> AnalyticsTracker.notifyUncheckBulkPush(alarmType.name)
                        NotificationType.MAIL -> AnalyticsTracker.notifyUncheckBulkEmails(alarmType.name)
                        NotificationType.WEB -> AnalyticsTracker.notifyUncheckBulkWeb(alarmType.name)
                    }
                )
            )
        }

        // Sends only the ids of units currently held by the adapter, meaning the shown page. Of
        // those, only units whose flag for this channel is non-null are included.
        notificationsViewModel.updateUnitsForType(
            alarmType.code,
            type,
            enabled,
            unitAdapter.units
                .filter { isUnitEnabledForType(type, it.mailEnabled, it.webEnabled, it.pushEnabled) }
                .map { it.unitId }
        )
    }

    private fun updateUnitSetting(unitId: String, unitName: String, push: Boolean, mail: Boolean, web: Boolean) {
        // The label is an empty string when all three channels are off. Otherwise it names the
        // unit.
        analytics.trackEvent(
            "MyNotifications", mapOf(
                "TheEventAction" to AnalyticsTracker.identity(alarmType.name),
                "TheEventLabel" to when {
                    (push || mail || web) -> AnalyticsTracker.notifyEquipmentName(
                        alarmType.name,
                        unitName
                    )
                    else -> ""
                }
            )
        )
        notificationsViewModel.updateUnit(
            alarmType.code, unitId, unitName,
            pushEnabled = push, mailEnabled = mail, webEnabled = web
        )
    }

    private fun onSearchSubmitted() {
        when {
            // Analytics is logged only for non-blank text. The load below runs regardless, with
            // the raw text.
            search_et.text.toString().isNotBlank() -> analytics.trackEvent(
                "MyNotifications",
                mapOf(
                    "TheEventAction" to AnalyticsTracker.identity(alarmType.name),
                    "TheEventLabel" to AnalyticsTracker.notifySearchEquipment(alarmType.name)
                )
            )

        }

        loadNotifications(
            search = search_et.text.toString()
        )
    }

    // Only checks whether the flag is present, not its value, so a unit with that channel set to
    // false still counts.
    private fun isUnitEnabledForType(type: NotificationType, mailEnabled: Boolean?, webEnabled: Boolean?, pushEnabled: Boolean?): Boolean {
        return when (type) {
            NotificationType.PUSH -> pushEnabled != null
            NotificationType.MAIL -> mailEnabled != null
            NotificationType.WEB -> webEnabled != null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (intent?.extras?.getSerializable("EXTRA_ALARM_TYPE") as? NotificationsAlarmType)?.let {
            alarmType = it
        } ?: return

        // viewModelFactory is used as is from the base class.
        notificationsViewModel = ViewModelProviders.of(this, viewModelFactory).get(NotificationsViewModel::class.java)

        // The callback's parameter order is (unit, mail, web, push) while updateUnitSetting takes
        // (push, mail, web).
        unitAdapter.onChange = { unit, mail, web, push ->
            updateUnitSetting(
                unit.unitId,
                unit.unitName,
                push,
                mail,
                web
            )
        }

        // The layout must be inflated into content_frame before the synthetic view references
        // below are touched.
        content_frame.addView(LayoutInflater.from(this).inflate(R.layout.activity_list_notifications, null, false))

        notifications_unit_rv.adapter = unitAdapter
        notifications_unit_rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // The title is looked up under a key built from the alarm type code.
        setToolbarTitle(Vocabulary.getTranslation(this.self, "app.alarms.${alarmType.code}"))
        setupToolbar()

        setupSearch()
        setupTypeToggles()

        // Success replaces the adapter's units and resyncs the bulk checkboxes from the new page.
        observeResource(
            this,
            notificationsViewModel.unitListResult,
            onSuccess = {
                unitAdapter.units = it.items

                updateTypeCheckboxes(it.items)

                if (it.totalElements > it.pageSize) {
                    // The pager is shown only when there are more elements than fit on one page.
                    // Otherwise it is hidden.
                    updatePager(it.totalPages, it.pageSize, it.totalElements, it.pageNumber)
                } else {
                    ll_pager.visibility = View.GONE
                }
            },
            onError = {
                self?.let { activity ->
                    activity.handleError(
                        it, navigator
                    )
                }
                Log.d(screenName, it.message ?: "")
            },
            onLoading = {
                updateLoader(it)
            }
        )

        observeResource(
            this, notificationsViewModel.alarmTypeStateResult,
            { notificationsAlarmTypeState ->
                unitAdapter.alarmTypeState = notificationsAlarmTypeState

                // A null channel flag in the state counts as disabled. Both the checkbox and its
                // clickable row follow the same flag.
                notification_mail_all_cb.isEnabled = notificationsAlarmTypeState.mailEnabled ?: false
                notification_mail_all_ll.isClickable = notificationsAlarmTypeState.mailEnabled ?: false

                notification_web_all_cb.isEnabled = notificationsAlarmTypeState.webEnabled ?: false
                notification_web_all_ll.isClickable = notificationsAlarmTypeState.webEnabled ?: false

                notification_push_all_cb.isEnabled = notificationsAlarmTypeState.pushEnabled ?: false
                notification_push_all_ll.isClickable = notificationsAlarmTypeState.pushEnabled ?: false
            }
        )
        // The state load and the first unit list load are both triggered only after both observers
        // are registered.
        notificationsViewModel.loadAlarmTypeState(alarmType.code)

        loadNotifications()
    }
}
