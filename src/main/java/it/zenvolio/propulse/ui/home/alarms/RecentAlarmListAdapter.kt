/*
 * Binds a list of RecentAlarm entries to RecyclerView rows built from a configurable layout. Each
 * row shows the vehicle name, the quoted body, a tinted icon, the priority, and two labelled time
 * lines. The labels come from vocabulary translations and the values are styled bold black. Rows
 * start collapsed, using the line limit and visibilities captured from the freshly inflated
 * layout. A show-more tap expands the row and reports the alarm through onAlarmClick.
 */
package it.zenvolio.propulse.ui.home.alarms

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import config.brand.Feature
import config.brand.showsEmptyReceivedTime
import com.topcontierra.kis.R
import io.reactivex.disposables.Disposable
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.entity.RecentAlarm
import it.zenvolio.propulse.extensions.getColorRes
import it.zenvolio.propulse.ui.common.VocabularyTextView
import app.view.clicks

class RecentAlarmListAdapter(@LayoutRes private val layoutRes: Int = R.layout.view_alarm_item)
    : RecyclerView.Adapter<RecentAlarmListAdapter.RecentAlarmViewHolder>() {

    /**
     * Any assignment, even of the same list, redraws every row through notifyDataSetChanged, with
     * no item-level change notifications.
     */
    var alarms = emptyList<RecentAlarm>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Called with the row's alarm when its show-more control is tapped, before the row expands;
     * defaults to a no-op.
     */
    var onAlarmClick: (RecentAlarm) -> Unit = {}

    var onAlarmRead: (RecentAlarm) -> Unit = {}

    override fun getItemCount(): Int = alarms.size

    override fun onBindViewHolder(holder: RecentAlarmViewHolder, position: Int) {
        holder.bind(alarms[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentAlarmViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        return RecentAlarmViewHolder(itemView)
    }

    inner class RecentAlarmViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Captured once when the holder is created, these defaults let bind reset a recycled row
         * that an earlier show-more tap expanded.
         */
        private val defaultTextMaxLines = itemView.findViewById<VocabularyTextView>(R.id.alarm_text).maxLines
        private val defaultContainerVisibility = itemView.findViewById<LinearLayout>(R.id.alarm_expandable_container).visibility
        private val defaultShowMoreVisibility = itemView.findViewById<VocabularyTextView>(R.id.alarm_show_more).visibility

        /**
         * The result is the Disposable from the show-more clicks registration, which is the last
         * expression in the with block.
         */
        fun bind(recentAlarm: RecentAlarm): Disposable
                = with(itemView) {
            findViewById<VocabularyTextView>(R.id.alarm_title).text = recentAlarm.vehicleName
            findViewById<VocabularyTextView>(R.id.alarm_text).text = "\"${recentAlarm.body}\""
            findViewById<ImageView>(R.id.alarm_icon).setImageResource(
                    R.drawable.ic_alarm_read
            )

            val readColor = ContextCompat.getColor(context, recentAlarm.getColorRes())
            findViewById<ImageView>(R.id.alarm_icon).setColorFilter(readColor, PorterDuff.Mode.SRC_ATOP)
            // A priority equal to the text null, in any letter case, is shown as a dash instead.
            findViewById<VocabularyTextView>(R.id.alarm_priority).text = if (recentAlarm.priority.toLowerCase() == "null") "-" else recentAlarm.priority

            findViewById<VocabularyTextView>(R.id.alarm_mark_as_read).visibility = View.GONE

            val boldSpan = StyleSpan(Typeface.BOLD)
            val normalSpan = StyleSpan(Typeface.NORMAL)
            val colorSpan = ForegroundColorSpan(Color.BLACK)

            // Spans are used by index: 0 is normal weight for the label, while 1 (bold) and 2
            // (black) cover the value.
            val styleSpans = listOf<Any>(
                    normalSpan,
                    boldSpan,
                    colorSpan
            )

            val alarmEntry = Vocabulary.getTranslation(context, resources.getString(R.string.voc_app_receivedTime))
            val alarmEntryWithValue = "$alarmEntry: ${recentAlarm.alarmTimestamp ?: ""}"

            // Example: with the label Received and the value 10:00, the text is "Received: 10:00"
            // (15 chars). Normal weight covers 0 to 8, and bold black covers 9 to 15, that is, the
            // space and the value.
            val receivedTimeText: Spannable = SpannableStringBuilder(alarmEntryWithValue)
            receivedTimeText.setSpan(styleSpans[0], 0, alarmEntry.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)//alarmEntry
            receivedTimeText.setSpan(styleSpans[1], alarmEntry.length + 1, receivedTimeText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            receivedTimeText.setSpan(styleSpans[2], alarmEntry.length + 1, receivedTimeText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            val content = recentAlarm.alarmTimestamp ?: ""
            // With no received timestamp, the brand feature decides the outcome: either the label
            // with an empty value plus " - " is shown as plain text, because toString drops the
            // spans, or the line is hidden.
            if (content.isNotEmpty()) {
                val alarmReceived = findViewById<AppCompatTextView>(R.id.alarm_received_time)
                alarmReceived.visibility = View.VISIBLE
                alarmReceived.text = receivedTimeText
            } else {
                if (showsEmptyReceivedTime(Feature.current())) {
                    val alarmReceived = findViewById<AppCompatTextView>(R.id.alarm_received_time)
                    alarmReceived.text = receivedTimeText.toString() + " - "
                } else
                    findViewById<AppCompatTextView>(R.id.alarm_received_time).visibility = View.GONE
            }

            // Unlike the received time, the timestamp line is always filled in, with an empty
            // value when alarmTime is null.
            val timestamp = Vocabulary.getTranslation(context, resources.getString(R.string.voc_app_timestamp))
            val alarmTime = recentAlarm.alarmTime ?: ""
            val timestampWithValue = "$timestamp: $alarmTime"

            val timestampText: Spannable = SpannableStringBuilder(timestampWithValue)

            timestampText.setSpan(styleSpans[0], 0, timestamp.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            timestampText.setSpan(styleSpans[1], timestamp.length + 1, timestampText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            timestampText.setSpan(styleSpans[2], timestamp.length + 1, timestampText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            val alarmTimestamp = findViewById<AppCompatTextView>(R.id.alarm_timestamp)
            alarmTimestamp.text = timestampText

            // Reset to the captured defaults, so a recycled row that was expanded earlier appears
            // collapsed again.
            findViewById<VocabularyTextView>(R.id.alarm_text).maxLines = defaultTextMaxLines
            findViewById<LinearLayout>(R.id.alarm_expandable_container).visibility = defaultContainerVisibility
            findViewById<VocabularyTextView>(R.id.alarm_show_more).visibility = defaultShowMoreVisibility

            // A tap first notifies onAlarmClick, then lifts the line limit, reveals the expandable
            // container and hides the control itself, so it expands the row once per bind.
            findViewById<VocabularyTextView>(R.id.alarm_show_more).clicks {
                onAlarmClick.invoke(recentAlarm)
                findViewById<VocabularyTextView>(R.id.alarm_text).maxLines = Integer.MAX_VALUE
                findViewById<LinearLayout>(R.id.alarm_expandable_container).visibility = View.VISIBLE
                findViewById<VocabularyTextView>(R.id.alarm_show_more).visibility = View.GONE
            }
        }
    }
}
