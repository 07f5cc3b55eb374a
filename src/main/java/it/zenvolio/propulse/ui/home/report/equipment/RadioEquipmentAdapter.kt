/*
 * Single-choice version of the equipment list. A row's radio button is checked when the item's
 * unitId equals selectedId. A tap sends the item, the opposite of the radio's current state and
 * the resolved icon id to onItemSelected. The selection changes only when the owner assigns
 * selectedId, and that assignment rebinds every row. Rows show the name, a Glide-loaded icon
 * (tinted for BLEND_PLUS) and a border tinted by status color.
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
import kotlinx.android.synthetic.main.view_fleet_equipment_item_radio.view.*

open class RadioEquipmentAdapter(
    private var layoutResId: Int = R.layout.view_fleet_equipment_item_radio
) : RecyclerView.Adapter<RadioEquipmentAdapter.RadioViewHolder>() {

    var items: List<EquipmentInfoUiModel> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // The default does nothing. iconRes is the drawable id already resolved in bind, so the
    // receiver does not have to look it up again.
    var onItemSelected: (item: EquipmentInfoUiModel, checked: Boolean, iconRes: Int) -> Unit = { equipment, _, _ -> }

    // Assigning this rebinds all rows, so the previously selected row unchecks and the new one
    // checks in the same pass.
    var selectedId: String = ""
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: RadioViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RadioViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(layoutResId, parent, false)
        return RadioViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    open inner class RadioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        open fun bind(item: EquipmentInfoUiModel) {
            // Selection is matched by unitId only, not by full model equality as in
            // EquipmentCheckboxAdapter.
            itemView.radio_geofence.isChecked = selectedId == item.unitId

            itemView.equipment_name_tv.text = item.unitName
            val drawable =
                item.typeCode.getDrawableResourceId(itemView.equipment_icon_in_checkbox_item_iv.context, R.drawable.icon_wolf_general)
            Glide.with(itemView.context).load(drawable).into(itemView.equipment_icon_in_checkbox_item_iv)
            if (Feature.current() == Feature.BLEND_PLUS) {
                itemView.equipment_icon_in_checkbox_item_iv.setColorFilter(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
            }

            // statusColor gets a '#' in front, so it must be bare hex digits. Otherwise parseColor
            // throws IllegalArgumentException.
            itemView.equipment_border.background?.setColorFilter(Color.parseColor("#${item.statusColor}"), PorterDuff.Mode.SRC_IN)

            // Each bind installs a new listener that captures this row's item and drawable. This
            // replaces the listener a recycled view carried from its previous item.
            itemView.equipment_item_container.setOnClickListener(
                RadioItemClickListener(
                    itemView,
                    drawable,
                    item
                )
            )
            // Hides the divider on the last row only. With 3 items, only position 2 hides its
            // divider.
            itemView.divider.visibility = if (adapterPosition == itemCount - 1) View.GONE else View.VISIBLE
        }

        inner class RadioItemClickListener(
            private val itemView: View,
            private val drawable: Int,
            private val item: EquipmentInfoUiModel
        ) : View.OnClickListener {

            override fun onClick(v: View?) {
                // The radio state is read when the click happens. Tapping the selected row reports
                // false, and tapping any other row reports true, as long as selectedId matches
                // what is shown.
                onItemSelected(item, itemView.radio_geofence.isChecked.not(), drawable)
            }
        }
    }
}
