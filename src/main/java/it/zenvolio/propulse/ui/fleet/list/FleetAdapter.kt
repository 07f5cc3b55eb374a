/*
 * Shows each FleetUiModel as a row in a RecyclerView, inflating the given layout for every row.
 * Assigning `items` redraws the whole list. Each bound holder sets the name text and wires a click
 * that reports the current item, its position and whether the expand area is showing to
 * `onItemClick`.
 */
package it.zenvolio.propulse.ui.fleet.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.topcontierra.kis.R
import it.zenvolio.propulse.core.model.FleetUiModel
import kotlinx.android.synthetic.main.view_fleet_item.view.*
import app.view.clicks

open class FleetAdapter(@LayoutRes private var layoutResId: Int = R.layout.view_fleet_item) :
    RecyclerView.Adapter<FleetAdapter.FleetViewHolder>() {

    /**
     * Defaults to a no-op, so clicks before a handler is assigned do nothing.
     */
    var onItemClick: (FleetUiModel, Int, Boolean) -> Unit = { _, _, _ -> }

    var items: List<FleetUiModel> = emptyList()
        set(value) {
            field = value
            // Redraws every row on each assignment; there is no diffing, so even an unchanged list
            // rebinds all rows.
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: FleetViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FleetViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(layoutResId, parent, false)
        return FleetViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    open inner class FleetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Returns null when the inflated layout has no expand_area_ll, and Unit otherwise.
         */
        open fun bind(fleet: FleetUiModel): Unit? {
            itemView.fleet_name_tv.text = fleet.name
            val container = itemView.findViewById<View>(R.id.container)
            val expandArea = itemView.findViewById<LinearLayout>(R.id.expand_area_ll)

            // ITEM CLICK
            container.clicks {
                // Position is read when the click happens, not at bind time, so a recycled or
                // moved row reports its current item; NO_POSITION clicks during a pending layout
                // update are ignored.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick.invoke(
                        items.get(position),
                        position,
                        expandArea != null && expandArea.visibility == View.VISIBLE
                    )
                }
            }

            // ACCORDION IF EQUIPMENT LIST
            return if (expandArea != null) {
                // For example, null equipments hides the area, so a later click reports false as
                // its third argument.
                expandArea.visibility = if (fleet.equipments == null) View.GONE else View.VISIBLE
                val rotateArrow = itemView.findViewById<ImageView>(R.id.accordion_close)
                rotateArrow?.let { it.rotation = 270f }
            } else null

        }
    }
}
