/*
 * Shows a list of EquipmentUiModel rows in a RecyclerView and reports taps through the onItemClick
 * callback. Assigning items replaces the whole list and redraws every row. onBindViewHolder passes
 * each model to the view holder, whose bind fills in the name, border tint and icon and wires the
 * click. The click handler reads the row's adapter position at tap time, so it reports the model
 * from the list held at that moment.
 */
package it.zenvolio.propulse.ui.home.map

import config.brand.Feature
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.view.clicks
import it.zenvolio.propulse.R
import it.zenvolio.propulse.core.model.EquipmentUiModel
import it.zenvolio.propulse.extensions.getDrawableResourceId
import it.zenvolio.propulse.ui.common.VocabularyTextView
import java.util.ArrayList

/**
 * Callers or subclasses can pass another layoutRes. Any layout given must contain every view id
 * that bind looks up, or findViewById returns null and bind fails.
 */
open class EquipmentAdapter(@param:LayoutRes private var layoutRes: Int = com.topcontierra.kis.R.layout.view_fleet_equipment_item) : RecyclerView.Adapter<EquipmentAdapter.EquipmentViewHolder>() {
    var items: List<EquipmentUiModel> = ArrayList()
        set(items) {
            field = items
            // The setter reloads every row. There is no diffing, so even a one-item change rebinds
            // the whole list.
            notifyDataSetChanged()
        }
    /**
     * Defaults to a no-op, so taps made before a handler is set are ignored.
     */
    var onItemClick: (EquipmentUiModel) -> Unit = { }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EquipmentViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(layoutRes, parent, false)
        return EquipmentViewHolder(v)
    }

    override fun onBindViewHolder(holder: EquipmentViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    open inner class EquipmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Every bind resets the container background and hides the view-on-map label, because a
         * recycled view can still carry state from another item.
         */
        open fun bind(equipmentInfo: EquipmentUiModel): io.reactivex.disposables.Disposable {
            val equipmentBorder = itemView.findViewById<View>(R.id.equipment_border).background
            itemView.findViewById<LinearLayout>(R.id.container).setBackgroundColor(Color.TRANSPARENT)
            itemView.findViewById<VocabularyTextView>(R.id.view_on_map_tv).visibility = View.GONE
            // A null asset name shows as empty text, so the previous row's name does not linger.
            itemView.findViewById<VocabularyTextView>(R.id.equipment_name_tv).text = if (equipmentInfo.properties.assetName == null) "" else equipmentInfo.properties.assetName
            // color is a hex string without the leading #, which is added here. SRC_IN replaces
            // the border drawable's colour while keeping its shape. An invalid string makes
            // Color.parseColor throw.
            if (equipmentBorder != null && equipmentInfo.properties.color != null) {
                equipmentBorder.setColorFilter(Color.parseColor("#" + equipmentInfo.properties.color!!), PorterDuff.Mode.SRC_IN)
            }

            // Without an image URL, the icon is looked up by the properties.image name, falling
            // back to the general icon. Otherwise Glide loads the URL, tied to the image view.
            if (equipmentInfo.imageUrl.isNullOrEmpty()) {
                itemView.findViewById<ImageView>(R.id.equipment_icon_iv)
                        .setImageResource(equipmentInfo.properties.image.getDrawableResourceId(itemView.context, com.topcontierra.kis.R.drawable.icon_wolf_general))
            } else {
                Glide.with(itemView.findViewById<ImageView>(R.id.equipment_icon_iv))
                        .load(equipmentInfo.imageUrl)
                        .into(itemView.findViewById<ImageView>(R.id.equipment_icon_iv))
            }

            // Only this one brand feature gets the primary-colour tint on the icon.
            if (Feature.current() == Feature.BLEND_PLUS) {
                itemView.findViewById<ImageView>(R.id.equipment_icon_iv).setColorFilter(ContextCompat.getColor(itemView.context, com.topcontierra.kis.R.color.colorPrimary))
            }

            return itemView.findViewById<LinearLayout>(R.id.container).clicks {
                // The position is read at click time, not at bind time. NO_POSITION, when the item
                // was removed or layout is pending, is ignored so items is never indexed with -1.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(items[position])
                }
            }
        }
    }
}
