/*
 * Shows a list of months in a RecyclerView, with one MonthViewHolder per month, and passes the
 * same day click listener into every bind. Assigning months replaces the whole list and refreshes
 * every row. The selectable flag is read only when a holder is created, so it has to be set before
 * the first rows are laid out.
 */
package it.zenvolio.propulse.ui.common.amcalendar.months

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.topcontierra.kis.R
import it.zenvolio.propulse.ui.common.amcalendar.adapter.DayClickListener
import it.zenvolio.propulse.ui.common.amcalendar.model.MonthModel

class MonthAdapter(private val dayClickListener: DayClickListener) : RecyclerView.Adapter<MonthViewHolder>() {

    var months: List<MonthModel> = listOf()
        set(value) {
            field = value
            // Refreshes the whole list: no diffing happens here, so every visible row is bound
            // again.
            notifyDataSetChanged()
        }

    /**
     * Copied into each holder when it is created; changing it later does not affect holders that
     * already exist.
     */
    var selectable: Boolean = false

    override fun getItemCount() = months.size

    override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {
        holder.bind(months[position], dayClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_am_calendar_month, parent, false)
        return MonthViewHolder(parent.context, view, selectable)
    }

    companion object {
        // Months are compared by equality for both identity and content
        val diffUtils = object : DiffUtil.ItemCallback<MonthModel>() {
            override fun areItemsTheSame(oldItem: MonthModel, newItem: MonthModel) = oldItem == newItem

            override fun areContentsTheSame(oldItem: MonthModel, newItem: MonthModel) = oldItem == newItem
        }
    }
}
