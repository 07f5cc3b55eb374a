/*
 * Shows equipment rows, each with a checkbox that is ticked when the item is in selectedItems. A
 * row tap does not change the selection itself. It calls onItemChecked or onItemUnchecked, and the
 * owner must assign a new selectedItems before the checkbox updates. Assigning items or
 * selectedItems redraws every row. The class is open, so a subclass can pass another layout or
 * override bind, as long as the layout contains the view ids that bind reads.
 */
package it.zenvolio.propulse.ui.home.report.equipment

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.topcontierra.kis.R
import config.brand.Feature
import it.zenvolio.propulse.core.model.EquipmentInfoUiModel
import it.zenvolio.propulse.extensions.getDrawableResourceId
import kotlinx.android.synthetic.main.view_fleet_equipment_item_checkbox.view.*

open class EquipmentCheckboxAdapter(
    private var layoutResId: Int = R.layout.view_fleet_equipment_item_checkbox
) : RecyclerView.Adapter<EquipmentCheckboxAdapter.CheckboxViewHolder>() {

    // Membership is tested with contains, so it depends on EquipmentInfoUiModel equality.
    // Assigning a new set rebinds every row.
    var selectedItems: Set<EquipmentInfoUiModel> = emptySet()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var items: List<EquipmentInfoUiModel> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // Both callbacks default to doing nothing, so taps have no effect until the owner assigns
    // them.
    var onItemChecked: (item: EquipmentInfoUiModel) -> Unit = { _ -> }
    var onItemUnchecked: (item: EquipmentInfoUiModel) -> Unit = { _ -> }


    override fun onBindViewHolder(holder: CheckboxViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckboxViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(layoutResId, parent, false)
        return CheckboxViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    open inner class CheckboxViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        open fun bind(item: EquipmentInfoUiModel) {
            itemView.equipment_name_tv.text = item.unitName
            // icon_wolf_general is given as the fallback drawable for the type code lookup.
            val drawable = item.typeCode.getDrawableResourceId(itemView.equipment_icon_in_checkbox_item_iv.context, R.drawable.icon_wolf_general)
            Glide.with(itemView.context)
                .load(drawable)
                .into(itemView.equipment_icon_in_checkbox_item_iv)
            // Only the BLEND_PLUS and BOMAG brands tint the icon. The other brands show it
            // untinted.
            if (Feature.current() == Feature.BLEND_PLUS) {
                itemView.equipment_icon_in_checkbox_item_iv.setColorFilter(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
            }
            if(Feature.current() == Feature.BOMAG){
                itemView.equipment_icon_in_checkbox_item_iv.setColorFilter(ContextCompat.getColor(itemView.context, R.color.black))
            }

            // A '#' is put in front of statusColor, so statusColor must be bare hex digits:
            // "FF0000" becomes "#FF0000". Any other format makes parseColor throw
            // IllegalArgumentException. If the border has no background, this step is skipped.
            itemView.equipment_border.background?.setColorFilter(Color.parseColor("#${item.statusColor}"), PorterDuff.Mode.SRC_IN)

            // The checkbox only reflects selectedItems. The listener below reads it back to decide
            // which callback to fire.
            itemView.checkbox_geofence.isChecked = selectedItems.contains(item)
            // A click on the row reports the opposite of the current check state
            itemView.equipment_item_container.setOnClickListener { itemView.let { itemView ->
                if (itemView.checkbox_geofence.isChecked) {
                    onItemUnchecked(item)
                } else {
                    onItemChecked(item)
                }
            } }
            // Hides the divider on the last row only. With 5 items, position 4 hides its divider
            // and positions 0 to 3 show theirs.
            itemView.divider.visibility = if (adapterPosition == itemCount - 1) View.GONE else View.VISIBLE
        }
    }

}
