/*
 * Binds a list of EngineCalendarDayModel entries to calendar day cells. Assigning days replaces
 * the whole list and redraws every cell. Each cell takes its colors and its enabled state from the
 * LegendLevel that toRange returns for its entry, and passes that entry's DateTime to
 * dayClickListener when tapped.
 */
package it.zenvolio.propulse.ui.home.report.engine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.view.clicks
import com.topcontierra.kis.R
import kotlinx.android.synthetic.main.view_calendar_day_item.view.*
import org.joda.time.DateTime

open class CalendarDayAdapter : RecyclerView.Adapter<CalendarDayAdapter.DayViewHolder>() {
    /**
     * Each assignment calls notifyDataSetChanged, so every visible cell rebinds even when only one
     * entry changed.
     */
    var days: List<EngineCalendarDayModel> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Defaults to a no-op so cells can be bound before a listener exists. The click lambda in bind
     * reads this property at tap time, so a listener assigned later also reaches cells that are
     * already bound.
     */
    var dayClickListener: (DateTime) -> Unit = {}

    inner class DayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(entity: EngineCalendarDayModel) = with(itemView) {
            day_number.text = entity.day.dayOfMonth.toString()
            day_background.setBackgroundColor(ContextCompat.getColor(context, entity.toRange().colorRes))
            day_number.setTextColor(ContextCompat.getColor(context, entity.toRange().textColorRes))
            // Disabled days are neither enabled nor focusable. The click handler is still attached
            // below, so whether taps on them go through depends on clicks.
            calendar_day.isEnabled = entity.toRange() != LegendLevel.DISABLED
            calendar_day.isFocusable = entity.toRange() != LegendLevel.DISABLED

            clicks {
                dayClickListener.invoke(entity.day)
            }
        }
    }

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        holder.bind(days[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        return DayViewHolder(LayoutInflater
            .from(parent.context)
            .inflate(R.layout.view_calendar_day_item, parent, false))
    }

    override fun getItemCount(): Int {
        return days.size
    }
}
