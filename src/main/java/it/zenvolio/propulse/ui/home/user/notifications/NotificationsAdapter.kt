/*
 * Shows one row per notifications unit with web, mail and push checkboxes, and turns taps on those
 * rows into onChange calls plus an analytics event. Checked state comes from each unit, while
 * enabled state comes from alarmTypeState, which applies to every row alike. Reassigning units or
 * alarmTypeState rebinds all rows through notifyDataSetChanged. A tap never flips a checkbox
 * directly: onChange receives all three values with the tapped one inverted, and the row changes
 * only once new data is assigned and rebound.
 */
package it.zenvolio.propulse.ui.home.user.notifications

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.topcontierra.kis.R
import io.reactivex.disposables.Disposable
import it.zenvolio.propulse.analytics.AnalyticsTracker
import it.zenvolio.propulse.entity.NotificationType
import it.zenvolio.propulse.entity.NotificationsAlarmType
import it.zenvolio.propulse.entity.NotificationsAlarmTypeState
import it.zenvolio.propulse.entity.NotificationsUnit
import kotlinx.android.synthetic.main.view_notifications_unit_item.view.*
import app.view.clicks

/**
 * notificationsAlarmType is used only for its name in analytics events; it does not affect what is
 * shown.
 */
internal open class NotificationsAdapter(
    val analytics: AnalyticsTracker,
    val notificationsAlarmType: NotificationsAlarmType
) : RecyclerView.Adapter<NotificationsAdapter.UnitViewHolder>() {

    internal var units: List<NotificationsUnit> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Receives the unit and the full desired mail, web and push values, not just the changed one;
     * the default ignores every call.
     */
    internal var onChange: (element: NotificationsUnit, mail: Boolean, web: Boolean, push: Boolean) -> Unit =
        { _, _, _, _ -> }

    /**
     * Per-channel switches shared by all rows; null leaves every checkbox enabled and every click
     * allowed.
     */
    internal var alarmTypeState: NotificationsAlarmTypeState? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = units.size

    override fun onBindViewHolder(holder: UnitViewHolder, position: Int) {
        // Binding sets text, checked, enabled and visibility every time, so recycled views carry
        // no such state over from a previous unit.
        holder.bind(units[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnitViewHolder {
        // attachToRoot is false because RecyclerView adds the item view itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_notifications_unit_item, parent, false)
        return UnitViewHolder(view)
    }

    open inner class UnitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The returned Disposable is the one from the push row's click subscription.
         */
        open fun bind(item: NotificationsUnit): Disposable {
            itemView.unit_name_tv.text = item.unitName
            itemView.unit_model_name_tv.text = item.unitModelName
            itemView.unit_company_name_tv.text = item.unitCompanyName
            // A null channel value means it does not apply and shows as unchecked; see visibility
            // below.
            itemView.notification_web_cb.isChecked = item.webEnabled ?: false
            itemView.notification_mail_cb.isChecked = item.mailEnabled ?: false
            itemView.notification_push_cb.isChecked = item.pushEnabled ?: false
            // Enabled state depends only on alarmTypeState, not on the unit, so a null state
            // enables all three checkboxes.
            itemView.notification_web_cb.isEnabled = alarmTypeState?.webEnabled ?: true
            itemView.notification_mail_cb.isEnabled = alarmTypeState?.mailEnabled ?: true
            itemView.notification_push_cb.isEnabled = alarmTypeState?.pushEnabled ?: true

            // For web the whole row is hidden, but for mail and push only the checkbox, so their
            // rows stay clickable and their clicks are ignored. INVISIBLE keeps the space so the
            // columns stay aligned.
            itemView.notification_web_ll.visibility = if (item.webEnabled != null)
                View.VISIBLE
            else
                View.INVISIBLE

            itemView.notification_mail_cb.visibility = if (item.mailEnabled != null)
                View.VISIBLE
            else
                View.INVISIBLE

            itemView.notification_push_cb.visibility = if (item.pushEnabled != null)
                View.VISIBLE
            else
                View.INVISIBLE

            itemView.notification_mail_ll.clicks {
                // A null state counts as allowed, so the change is blocked only when mail is
                // explicitly false or does not apply to this unit. Analytics below still fires
                // when blocked.
                if (item.mailEnabled != null && alarmTypeState?.mailEnabled != false) {
                    // Passes the inverted mail value with the current web and push values; e.g.
                    // mail checked, web unchecked, push checked yields false, false, true.
                    onChange(
                        item,
                        !itemView.notification_mail_cb.isChecked,
                        itemView.notification_web_cb.isChecked,
                        itemView.notification_push_cb.isChecked
                    )
                }
                // The label uses the inverted checkbox value, i.e. the value being requested,
                // since the checkbox itself is not flipped here.
                analytics.trackEvent(
                    "MyNotifications",
                    mapOf(
                        "TheEventAction" to AnalyticsTracker.identity(notificationsAlarmType.name),
                        "TheEventLabel" to AnalyticsTracker.notifySingleEquipment(
                            notificationsAlarmType.name,
                            NotificationType.MAIL,
                            !itemView.notification_mail_cb.isChecked
                        )
                    )
                )
            }

            itemView.notification_web_ll.clicks {
                // Unlike mail and push, this does not check item.webEnabled; a null web value
                // hides the whole row instead.
                if (alarmTypeState?.webEnabled != false) {
                    onChange(
                        item,
                        itemView.notification_mail_cb.isChecked,
                        !itemView.notification_web_cb.isChecked,
                        itemView.notification_push_cb.isChecked
                    )
                }
                analytics.trackEvent(
                    "MyNotifications",
                    mapOf(
                        "TheEventAction" to AnalyticsTracker.identity(notificationsAlarmType.name),
                        "TheEventLabel" to AnalyticsTracker.notifySingleEquipment(
                            notificationsAlarmType.name,
                            NotificationType.WEB,
                            !itemView.notification_web_cb.isChecked
                        )
                    )
                )
            }

            // Same pattern as mail: blocked when the unit has no push value or alarmTypeState
            // disables push.
            return itemView.notification_push_ll.clicks {
                if (item.pushEnabled != null && alarmTypeState?.pushEnabled != false) {
                    onChange(
                        item,
                        itemView.notification_mail_cb.isChecked,
                        itemView.notification_web_cb.isChecked,
                        !itemView.notification_push_cb.isChecked
                    )
                }
                analytics.trackEvent(
                    "MyNotifications",
                    mapOf(
                        "TheEventAction" to AnalyticsTracker.identity(notificationsAlarmType.name),
                        "TheEventLabel" to AnalyticsTracker.notifySingleEquipment(
                            notificationsAlarmType.name,
                            NotificationType.PUSH,
                            !itemView.notification_push_cb.isChecked
                        )
                    )
                )
            }
        }

    }

}
