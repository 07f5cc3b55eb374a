/*
 * Renders a list of alarms as RecyclerView rows and passes row taps back to the owner through two
 * callback properties. Assigning alarms replaces the whole list and rebinds every row. Each holder
 * then fills in the title, text, read icon, optional priority, and two styled label-value lines
 * for received time and timestamp. Brand feature flags read via Feature.current() decide whether
 * unread state, priority and an empty received time are shown. Holders remember the layout's
 * starting expand state, so every bind collapses a recycled row before it wires the show-more and
 * mark-as-read clicks.
 */
package it.zenvolio.propulse.ui.home.report.alarms

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.topcontierra.kis.R
import app.view.clicks
import config.brand.Feature
import config.brand.isPriorityEnabled
import config.brand.isReceivedTimeEnabled
import config.brand.isUnreadEnabled
import io.reactivex.disposables.Disposable
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.entity.Alarm
import it.zenvolio.propulse.extensions.getColorRes
import kotlinx.android.synthetic.main.view_alarm_item.view.*

class AlarmListAdapter(@LayoutRes private val layoutResId: Int = R.layout.view_alarm_item) :
    RecyclerView.Adapter<AlarmListAdapter.AlarmViewHolder>() {
    // Replacing the list calls notifyDataSetChanged, so every visible row is rebound; no
    // item-level diffing is done.
    var alarms: List<Alarm> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // Both callbacks default to no-ops, so rows can be bound before the owner assigns them. They
    // are read only at click time, so assigning a new one later still reaches rows that are
    // already bound.
    var onMarkAsReadListener: (Alarm) -> Unit = { _ -> }
    var onShowMoreListener: (Alarm) -> Unit = { _ -> }

    override fun onBindViewHolder(holder: AlarmViewHolder, position: Int) { holder.bind(alarms[position]) }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AlarmViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false))

    override fun getItemCount() = alarms.size

    inner class AlarmViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These are captured once from the freshly inflated layout, before any bind changes it, so
         * they hold the collapsed state that bind restores on every reuse.
         */
        private val defaultTextMaxLines = itemView.alarm_text.maxLines
        private val defaultContainerVisibility = itemView.alarm_expandable_container.visibility
        private val defaultShowMoreVisibility = itemView.alarm_show_more.visibility

        fun bind(alarm: Alarm): Disposable {
            itemView.alarm_title.text = alarm.unitName
            itemView.alarm_text.text = alarm.text

            // The read icon is used when the alarm is read or the unread feature is off, so with
            // that feature off every alarm looks read.
            itemView.alarm_icon.setImageResource(
                if (alarm.isRead || !isUnreadEnabled(Feature.current()))
                    R.drawable.ic_alarm_read
                else
                    R.drawable.ic_alarm_unread
            )

            //Check if we should show the priority
            if (isPriorityEnabled(Feature.current())) {
                // Only a priority code whose text is literally null in any letter case, such as
                // "NULL", is shown as a dash. The icon is tinted with the alarm's colour resource.
                alarm.priorityCode.let {
                    itemView.alarm_priority.text = (if (it.toLowerCase() != "null") it else "-")
                    itemView.alarm_icon.setColorFilter(
                        ContextCompat.getColor(itemView.context, alarm.getColorRes()),
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
            } else itemView.alarm_priority.visibility = View.GONE

            // The same span instances are shared by both labels
            val boldSpan = StyleSpan(Typeface.BOLD)
            val normalSpan = StyleSpan(Typeface.NORMAL)
            val blackSpan = ForegroundColorSpan(Color.BLACK)

            //Received time
            val receivedTime = Vocabulary.getTranslation(
                itemView.context,
                itemView.resources.getString(R.string.voc_app_receivedTime)
            )
            val currentReceivedTime = alarm.receivedTime.orEmpty()
            // The normal span covers the label, and the bold and black spans run from one past the
            // label to the end. For the label "Time" (4 chars) in "Time: 12:00", normal covers
            // 0..4 and bold covers 5..11, which is the space and the value; the colon at index 4
            // gets no span.
            val receivedString = SpannableStringBuilder("$receivedTime: $currentReceivedTime")
            receivedString.setSpan(
                normalSpan,
                0,
                receivedTime.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            receivedString.setSpan(
                boldSpan,
                receivedTime.length + 1,
                receivedString.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            receivedString.setSpan(
                blackSpan,
                receivedTime.length + 1,
                receivedString.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )

            // Visibility is reset first because a recycled row may have been hidden while showing
            // a previous alarm.
            itemView.alarm_received_time.visibility = View.VISIBLE
            if (currentReceivedTime.isNotEmpty())
                itemView.alarm_received_time.text = receivedString
            else if (isReceivedTimeEnabled(Feature.current()))
                // The string template turns the builder into plain text, so this empty-value
                // fallback loses the normal, bold and black spans.
                itemView.alarm_received_time.text = "${receivedString} - "
            else
                itemView.alarm_received_time.visibility = View.GONE

            //Timestamp
            val time = Vocabulary.getTranslation(
                itemView.context,
                itemView.resources.getString(R.string.voc_app_timestamp)
            )

            // Unlike received time, the timestamp line is never hidden here. With an empty alarm
            // time only the label and colon remain.
            val currentTimestamp = alarm.alarmTime.orEmpty()
            val timestampString = SpannableStringBuilder("$time: $currentTimestamp")
            timestampString.setSpan(
                normalSpan,
                0,
                time.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            timestampString.setSpan(
                boldSpan,
                time.length + 1,
                timestampString.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            timestampString.setSpan(
                blackSpan,
                time.length + 1,
                timestampString.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            itemView.alarm_timestamp.text = timestampString

            // A recycled row starts collapsed again, whatever alarm it showed before.
            itemView.alarm_text.maxLines = defaultTextMaxLines
            itemView.alarm_expandable_container.visibility = defaultContainerVisibility
            itemView.alarm_show_more.visibility = defaultShowMoreVisibility

            // Expands the row in place: text lines are uncapped, the extra container is shown and
            // the button hides itself. The listener is told before the views change, and the
            // lambda captures the alarm from this bind.
            itemView.alarm_show_more.clicks {
                onShowMoreListener.invoke(alarm)
                itemView.alarm_text.maxLines = Integer.MAX_VALUE
                itemView.alarm_expandable_container.visibility = View.VISIBLE
                itemView.alarm_show_more.visibility = View.GONE
            }

            // This condition mirrors the unread-icon check above, so the button appears exactly
            // when the unread icon does.
            itemView.alarm_mark_as_read.visibility =
                if (!alarm.isRead && isUnreadEnabled(Feature.current())) View.VISIBLE else View.GONE

            // Only the Disposable from the mark-as-read click wiring is returned; the show-more
            // wiring's result is not.
            return itemView.alarm_mark_as_read.clicks { onMarkAsReadListener.invoke(alarm) }
        }
    }
}
