/*
 * Read-only RecyclerView adapter that shows one row per equipment, with a type icon, the unit name
 * and a divider below every row but the last. Assigning items redraws the whole list.
 */
package it.zenvolio.propulse.ui.creategeofencename

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import it.zenvolio.propulse.R
import it.zenvolio.propulse.extensions.getDrawableResourceId
import it.zenvolio.propulse.core.model.EquipmentInfoUiModel
import javax.inject.Inject

open class AssignedFleetAdapter @Inject constructor() : RecyclerView.Adapter<AssignedFleetAdapter.AssignedFleetViewHolder>() {

    var items: List<EquipmentInfoUiModel> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: AssignedFleetViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignedFleetViewHolder {
        return AssignedFleetViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(com.topcontierra.kis.R.layout.view_fleet_assigned_item, parent, false)
        )
    }

    override fun getItemCount(): Int = items.size

    inner class AssignedFleetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(entity: EquipmentInfoUiModel) {

            // The icon comes from the equipment's typeCode, with icon_wolf_general given as the
            // fallback drawable.
            Glide.with(itemView.context).load(entity.typeCode.getDrawableResourceId(itemView.context, com.topcontierra.kis.R.drawable.icon_wolf_general)).into(itemView.findViewById<ImageView>(R.id.fleet_image))

            // A null unitName shows as blank text.
            itemView.findViewById<TextView>(R.id.fleet_name).text = entity.unitName ?: ""

            // The divider is hidden on the last row: with 3 items, position 2 equals itemCount -
            // 1.
            itemView.findViewById<View>(R.id.line).visibility =
                if (adapterPosition == itemCount - 1) View.GONE else View.VISIBLE


        }
    }
}
