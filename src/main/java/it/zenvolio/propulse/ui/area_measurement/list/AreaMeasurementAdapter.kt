/*
 * Binds a list of AreaItem rows into a RecyclerView, inflating layoutId for each row. Row clicks
 * are reported through the listener lambda with the area's id, its name as text and its locked
 * flag.
 */
package it.zenvolio.propulse.ui.area_measurement.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.view.clicks
import com.topcontierra.kis.R
import io.reactivex.disposables.Disposable
import it.zenvolio.propulse.entity.AreaItem
import kotlinx.android.synthetic.main.view_am_item.view.*

open class AreaMeasurementAdapter(private val layoutId: Int = R.layout.view_am_item) :
    RecyclerView.Adapter<AreaMeasurementAdapter.AreaViewHolder>() {

    var areas: List<AreaItem> = emptyList()
        set(value) {
            field = value
            // Without this full refresh the RecyclerView would keep drawing the previous rows, so
            // a new list must be assigned to areas rather than changed in place.
            notifyDataSetChanged()
        }

    // Defaults to a no-op, so clicks before a listener is assigned do nothing.
    var listener: (String, String, Boolean) -> Unit = { _, _, _ -> }

    override fun onBindViewHolder(holder: AreaViewHolder, position: Int) {
        holder.bind(areas[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AreaViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return AreaViewHolder(v)
    }

    override fun getItemCount(): Int {
        return areas.size
    }

    open inner class AreaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        open fun bind(am: AreaItem): Disposable {
            itemView.am_name_tv.text = am.name
            // The row and its options button both report the same area to the listener
            itemView.container.clicks {
               listener(am.id, am.name.toString(), am.isLocked)
            }
            // Only the options-button subscription is returned as this bind's Disposable.
            return itemView.opt_btn.clicks {
                listener(am.id, am.name.toString(), am.isLocked)
            }
        }
    }

}
