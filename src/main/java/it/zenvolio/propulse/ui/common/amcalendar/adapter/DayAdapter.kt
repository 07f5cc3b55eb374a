/*
 * Renders calendar day cells in a RecyclerView from a list of DayModel values. onBindViewHolder
 * passes each model to DayViewHolder.bind. bind sets the day number, the value text, the colours,
 * the day-type icon and the selection background. It then registers a click handler that forwards
 * the cell's date to listener. isDecimalValues is read only while binding, so changing it shows
 * only on cells bound afterwards.
 */
package it.zenvolio.propulse.ui.common.amcalendar.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.view.clicks
import com.topcontierra.kis.R
import io.reactivex.disposables.Disposable
import it.zenvolio.propulse.extensions.toSignedString
import it.zenvolio.propulse.ui.common.amcalendar.model.DayModel
import it.zenvolio.propulse.ui.common.amcalendar.model.DayType

internal class DayAdapter : RecyclerView.Adapter<DayAdapter.DayViewHolder>() {

    /**
     * Passed to toSignedString when each day's value is formatted.
     */
    var isDecimalValues = true
    var days: List<DayModel> = listOf()
        set(value) {
            field = value
            // Every assignment rebinds all cells, even when only one day's selection changed.
            notifyDataSetChanged()
        }

    /**
     * When null, taps on a cell do nothing.
     */
    var listener: DayClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder = DayViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.view_am_calendar_day, parent, false)
    )

    override fun getItemCount(): Int = days.size

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        holder.bind(days[position])
    }

    inner class DayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Holders are recycled, so every view state is set again on each call. The background
         * starts at the no-data colour and is replaced only for selected days.
         */
        fun bind(entity: DayModel): Disposable {
            val dayNumber = itemView.findViewById<TextView>(R.id.day_number)
            val dayValue = itemView.findViewById<TextView>(R.id.day_value)
            val backgroundView = itemView.findViewById<View>(R.id.day_background)
            val dayFull = itemView.findViewById<ImageView>(R.id.day_full)
            val dayPartial = itemView.findViewById<ImageView>(R.id.day_partial)

            dayNumber.text = entity.day.dayOfMonth.toString()
            backgroundView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.legend_no_data_color))
            // Disabled takes priority over selection, so a selected disabled day still gets the
            // disabled text colour.
            dayNumber.setTextColor(
                when {
                    entity.dayType == DayType.Disabled -> ContextCompat.getColor(itemView.context, R.color.colorPrimary_disabled)
                    entity.isSelected -> ContextCompat.getColor(itemView.context, R.color.white)
                    else -> ContextCompat.getColor(itemView.context, R.color.black)
                }
            )

            // A null dayValue hides the value view, and its text is set to null.
            dayValue.visibility = if (entity.dayValue != null) VISIBLE else GONE
            dayValue.text = entity.dayValue?.toSignedString(isDecimalValues)
            // Selection takes priority. Otherwise the sign picks the colour: 1.5 gives success,
            // 0.0 dark grey and -2.0 failure. A null value counts as 0.0 in the greater-than test
            // but is not equal to 0.0, so it falls through to failure. The view is hidden in that
            // case anyway.
            dayValue.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    when {
                        entity.isSelected -> R.color.white
                        (entity.dayValue ?: 0.0) > 0.0 -> R.color.successColor
                        entity.dayValue == 0.0 -> R.color.dark_grey
                        else -> R.color.failureColor
                    }
                )
            )
            // Only an exact zero value is bold; non-zero values are drawn at normal weight.
            dayValue.setTypeface(dayValue.typeface, if (entity.dayValue == 0.0) Typeface.BOLD else Typeface.NORMAL)
            // Both icons are tinted on every bind, white when selected, even when the day type
            // hides them.
            dayFull.setColorFilter(
                ContextCompat.getColor(
                    itemView.context,
                    when {
                        entity.isSelected -> R.color.white
                        else -> R.color.success
                    }
                )
            )
            dayPartial.setColorFilter(
                ContextCompat.getColor(
                    itemView.context,
                    when {
                        entity.isSelected -> R.color.white
                        else -> R.color.error_color_material
                    }
                )
            )
            // Full and Partial each show exactly one icon, while Disabled and Empty hide both.
            when (entity.dayType) {
                DayType.Full -> {
                    dayFull.visibility = VISIBLE
                    dayPartial.visibility = GONE
                }
                DayType.Partial -> {
                    dayFull.visibility = GONE
                    dayPartial.visibility = VISIBLE
                }
                else -> {
                    dayFull.visibility = GONE
                    dayPartial.visibility = GONE
                }
            }

            // This runs after the default background was set above, so selection overrides the
            // no-data colour.
            if (entity.isSelected) {
                backgroundView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.legend_fourth_color))
            }

            // Disabled cells stay clickable through clicks; only enabled and focus states
            // change.
            itemView.isEnabled = entity.dayType != DayType.Disabled
            itemView.isFocusable = entity.dayType != DayType.Disabled

            // The handler captures this bind's entity and reads listener only when tapped, so a
            // listener assigned after binding still receives the day's date.
            return itemView.clicks {
                listener?.onDayClick(entity.day)
            }
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<DayModel>() {
            override fun areItemsTheSame(oldItem: DayModel, newItem: DayModel): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: DayModel, newItem: DayModel): Boolean {
                return oldItem.isSelected == newItem.isSelected
            }
        }
    }
}
