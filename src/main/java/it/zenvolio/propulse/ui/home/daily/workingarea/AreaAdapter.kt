/*
 * Shows AreaItem rows in a RecyclerView with a radio button marking one selected item. Setting
 * items or selectedItem redraws every row. Binding checks the row whose item equals selectedItem
 * and fires onItemSelected for it, and tapping a row selects it and then fires onItemClick.
 */
package it.zenvolio.propulse.ui.home.daily.workingarea

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.topcontierra.kis.R
import it.zenvolio.propulse.entity.AreaItem
import kotlinx.android.synthetic.main.view_area_item.view.*
import app.view.clicks

class AreaAdapter: RecyclerView.Adapter<AreaAdapter.AreaViewHolder>() {

    /**
     * Any new list, even an equal one, redraws all rows because no diffing is done.
     */
    var items: List<AreaItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Matched with == in bind, so AreaItem equality decides the checked row; null leaves every row
     * unchecked.
     */
    var selectedItem: AreaItem? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    var onItemClick : (item: AreaItem) -> Unit = { _ -> }
    var onItemSelected : (item: AreaItem) -> Unit = { _ -> }


    override fun onBindViewHolder(holder: AreaViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AreaViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_area_item, parent, false)
        return AreaViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    inner class AreaViewHolder(view: View): RecyclerView.ViewHolder(view){
        fun bind(item: AreaItem){
            itemView.work_name_tv.text = item.name
            itemView.work_radio.isChecked = item == selectedItem
            // This runs on every bind of the selected row, such as after scrolling or any refresh,
            // not only when the selection changes.
            if(itemView.work_radio.isChecked)
                onItemSelected(item)

            itemView.work_item_container.clicks {
                // The setter redraws all rows, so the old radio clears and onItemSelected fires
                // again during that rebind.
                selectedItem = item
                onItemClick(item)
            }
        }
    }

}
