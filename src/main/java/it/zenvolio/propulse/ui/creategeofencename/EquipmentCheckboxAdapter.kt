/*
 * Shows equipment rows with a type icon, a status-colored border and a checkbox, while the
 * selection itself stays with the caller. The box is checked at bind time from selectedItems. A
 * row click only reports the item through onItemSelected or onItemDeselected. Reassigning
 * selectedItems rebinds every row, so the boxes follow it.
 */
package it.zenvolio.propulse.ui.creategeofencename

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import config.brand.Feature
import it.zenvolio.propulse.R
import it.zenvolio.propulse.extensions.getDrawableResourceId
import it.zenvolio.propulse.ui.common.VocabularyTextView
import it.zenvolio.propulse.core.model.EquipmentInfoUiModel

/**
 * Subclasses may pass another layout, which still needs every view id that bind looks up.
 */
open class EquipmentCheckboxAdapter(@LayoutRes private val layoutRes: Int = com.topcontierra.kis.R.layout.view_fleet_equipment_item_checkbox) :
    RecyclerView.Adapter<EquipmentCheckboxAdapter.EquipmentViewHolder>() {

    var items: List<EquipmentInfoUiModel> = emptyList<EquipmentInfoUiModel>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Entries are matched by unitId in bind, so a different instance with the same id still counts
     * as selected.
     */
    var selectedItems: Set<EquipmentInfoUiModel> = emptySet<EquipmentInfoUiModel>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Both callbacks default to doing nothing, so clicks have no effect until the caller sets
     * them.
     */
    var onItemSelected: (item: EquipmentInfoUiModel) -> Unit = { _ -> }
    var onItemDeselected: (item: EquipmentInfoUiModel) -> Unit = { _ -> }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EquipmentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        return EquipmentViewHolder(view)
    }

    override fun onBindViewHolder(holder: EquipmentViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    open inner class EquipmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        open fun bind(item: EquipmentInfoUiModel) {
            itemView.findViewById<VocabularyTextView>(R.id.equipment_name_tv).text = item.unitName

            Glide.with(itemView.context)
                .load(
                    item.typeCode.getDrawableResourceId(itemView.findViewById<ImageView>(R.id.equipment_icon_in_checkbox_item_iv).context,
                        com.topcontierra.kis.R.drawable.icon_wolf_general
                    )
                )
                .into(itemView.findViewById<ImageView>(R.id.equipment_icon_in_checkbox_item_iv))

            // The icon is tinted in the primary color only for these two Feature values.
            if (Feature.current() == Feature.BLEND_PLUS || Feature.current() == Feature.BOMAG)
                itemView.findViewById<ImageView>(R.id.equipment_icon_in_checkbox_item_iv).setColorFilter(
                    ContextCompat.getColor(itemView.context, com.topcontierra.kis.R.color.colorPrimary)
                )
            val backgroundShape = itemView.findViewById<View>(R.id.equipment_border).background
            // statusColor is used without a leading hash, so "00FF00" becomes "#00FF00";
            // Color.parseColor throws IllegalArgumentException for text it cannot parse. SRC_IN
            // keeps the shape's outline and paints it in that color, and a missing background
            // skips the tint.
            backgroundShape?.setColorFilter(Color.parseColor("#" + item.statusColor), PorterDuff.Mode.SRC_IN)

            itemView.findViewById<CheckBox>(R.id.checkbox_geofence).isChecked = selectedItems.any {
                it.unitId == item.unitId
            }
            itemView.findViewById<LinearLayout>(R.id.equipment_item_container).setOnClickListener {
                // The box's state at click time decides which callback runs, so it reflects
                // selectedItems as of the last bind.
                val model = itemView.findViewById<CheckBox>(R.id.checkbox_geofence)
                // A click on a checked row removes the item, otherwise it adds it
                if (model.isChecked) onItemDeselected(item)
                else onItemSelected(item)
            }
        }
    }
}
