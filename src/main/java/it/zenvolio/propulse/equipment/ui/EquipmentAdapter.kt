/*
 * Binds a list of EquipmentInfoUiModel items to rows inflated from a configurable layout, showing
 * each unit's name, a status-coloured border and a type icon. Assigning items redraws the whole
 * list. Each row's container passes clicks to the onItemClick callback, with the item found at
 * that row's position when the click happens. The view holder and its bind method are open, so a
 * subclass can supply another layout and extend what each row shows.
 */
package it.zenvolio.propulse.equipment.ui

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.view.clicks
import config.brand.Feature
import io.reactivex.disposables.Disposable
import it.zenvolio.propulse.R
import it.zenvolio.propulse.core.model.EquipmentInfoUiModel
import it.zenvolio.propulse.extensions.getDrawableResourceId
import it.zenvolio.propulse.ui.common.VocabularyTextView

open class EquipmentAdapter(private val layoutId: Int = R.layout.view_fleet_equipment_item) :
    RecyclerView.Adapter<EquipmentAdapter.EquipmentViewHolder>() {

    /**
     * Every assignment calls notifyDataSetChanged, so even a one-item change rebinds all visible
     * rows; assigning a new list is how the rows get refreshed.
     */
    var items: List<EquipmentInfoUiModel> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Defaults to a no-op, so clicks arriving before a handler is set are dropped.
     */
    var onItemClick: (EquipmentInfoUiModel) -> Unit = {}

    override fun onBindViewHolder(holder: EquipmentViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EquipmentViewHolder {
        val layoutInflater: LayoutInflater = LayoutInflater.from(parent.context)
        return EquipmentViewHolder(layoutInflater.inflate(layoutId, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    open inner class EquipmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        open fun bind(equipmentInfo: EquipmentInfoUiModel): Disposable {
            val border = itemView.findViewById<View>(R.id.equipment_border)

            val borderDrawable = border.background

            itemView.findViewById<VocabularyTextView>(R.id.equipment_name_tv).text =
                    equipmentInfo.unitName
            // With no status colour the filter is cleared, so a recycled row does not keep the
            // colour of the item it showed before.
            equipmentInfo.statusColor?.let {
                // statusColor is stored without the leading hash, so a value of "FF8800" is parsed
                // as "#FF8800"; Color.parseColor throws IllegalArgumentException for text it
                // cannot parse.
                borderDrawable?.setColorFilter(
                    Color.parseColor("#$it"),
                    PorterDuff.Mode.SRC_IN
                )
            } ?: borderDrawable?.clearColorFilter()
            itemView.findViewById<ImageView>(R.id.equipment_icon_iv).setImageResource(
                equipmentInfo.typeCode.getDrawableResourceId(
                    itemView.findViewById<ImageView>(R.id.equipment_icon_iv).context,
                    R.drawable.icon_wolf_general
                )
            )
            if (Feature.current() == Feature.BLEND_PLUS) {
                itemView.findViewById<ImageView>(R.id.equipment_icon_iv).setColorFilter(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.colorPrimary
                    )
                )
            }
            // Forwards clicks on the row to onItemClick with the item at the current position
            return itemView.findViewById<LinearLayout>(R.id.container).clicks {
                // The position is read when the click happens rather than at bind time, so a row
                // that has moved since it was bound still reports its current item; NO_POSITION,
                // for example while the row is being removed, drops the click.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION)
                    onItemClick(items[position])
            }
        }
    }
}
