/*
 * Binds a list of engine time slots to rows showing each slot's start time, its end time and the
 * length between them as zero-padded hours, minutes and seconds. Assigning `slots` redraws the
 * whole list, and each view holder reads its slot by adapter position. Slots of type UNKNOWN are
 * drawn as starting and ending at the same moment, and a midnight end is shown as the last second
 * of the day.
 */
package it.zenvolio.propulse.ui.home.report.engine

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.topcontierra.kis.R
import it.zenvolio.propulse.core.model.EngineSlotParsed
import it.zenvolio.propulse.entity.EngineSlotType
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.view_summary_details_time_item.view.*

open class TimeDetailsAdapter : RecyclerView.Adapter<TimeDetailsAdapter.TimeDetailsViewHolder>() {

    // Replacing the list calls notifyDataSetChanged so that every row is rebound, which also keeps
    // the last-row divider correct when the size changes.
    var slots: List<EngineSlotParsed> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: TimeDetailsAdapter.TimeDetailsViewHolder, position: Int) {
        holder.bind(slots[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeDetailsAdapter.TimeDetailsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_summary_details_time_item, parent, false)

        return TimeDetailsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return slots.size
    }

    inner class TimeDetailsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("DefaultLocale")
        fun bind(entity: EngineSlotParsed) {

            val start = entity.start

            // An UNKNOWN slot takes its start as its end, so its on and off times match and its
            // total reads 00:00:00.
            val end = if (entity.type != EngineSlotType.UNKNOWN) entity.end else entity.start

            var endLocalTime = end

            //Show an end time of 00:00 as 23:59:59
            if (entity.type != EngineSlotType.UNKNOWN && endLocalTime.toString() == "00:00:00.000") {

                val time = endLocalTime.withHourOfDay(23)
                        .withMinuteOfHour(59)
                        .withSecondOfMinute(59)
                endLocalTime = time
            }

            with(itemView) {

                on_hours.text = String.format("%02d", start.hourOfDay)
                on_minutes.text = String.format("%02d", start.minuteOfHour)
                on_seconds.text = String.format("%02d", start.secondOfMinute)

                off_hours.text = String.format("%02d", endLocalTime.hourOfDay)
                off_minutes.text = String.format("%02d", endLocalTime.minuteOfHour)
                off_seconds.text = String.format("%02d", endLocalTime.secondOfMinute)


                // The result is in milliseconds within one day. For example, a start of 22:30:00
                // and a midnight end shown as 23:59:59 give 86,399,000 − 81,000,000 = 5,399,000
                // ms, which the next lines split into 01:29:59.
                val diff = (endLocalTime.millisOfDay - start.millisOfDay).toLong()

                val hours = TimeUnit.MILLISECONDS.toHours(diff)
                // Whole hours are removed from the total minutes and from the total seconds, so
                // each field stays below 60.
                val minutes = TimeUnit.MILLISECONDS.toMinutes(diff) - hours * 60
                val seconds = TimeUnit.MILLISECONDS.toSeconds(diff) - 3600 * hours - 60 * minutes


                total_hours.text = String.format("%02d", hours.toInt())
                total_minutes.text = String.format("%02d", minutes.toInt())
                total_seconds.text = String.format("%02d", seconds.toInt())

                // Only the last row hides its divider.
                divider.visibility = if (adapterPosition == itemCount - 1) View.GONE else View.VISIBLE
            }
        }

    }
}
