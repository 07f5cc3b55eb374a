/*
 * Shows geofences as rows with a name, a checkbox and edit and delete buttons, and keeps the
 * checked state in a set of geofence ids that the adapter and its view holders share. Clicking a
 * row's checkbox area adds or removes that id and passes the current selection as an array to
 * selectionCallback. The edit and delete buttons pass the geofence id and the row's position to
 * their callbacks. Replacing the list redraws every row.
 */
package it.zenvolio.propulse.ui.geofence

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.topcontierra.kis.R
import config.brand.Feature
import io.reactivex.disposables.Disposable
import it.zenvolio.propulse.core.model.FleetUiModel
import it.zenvolio.propulse.entity.Geofence
import kotlinx.android.synthetic.main.view_geofence_item_checkbox.view.*
import app.view.clicks

class GeofenceAdapter(@LayoutRes private val layoutResId: Int = R.layout.view_geofence_item_checkbox)
    : RecyclerView.Adapter<GeofenceAdapter.GeofenceViewHolder>() {

    /**
     * Every row is rebound when the list is replaced, so checkbox states are read again from
     * selectedIds.
     */
    var geofences: List<Geofence> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var editCallback : (id:String, position:Int) -> Unit = { _, _ -> }
    var deleteCallback : (id:String, position:Int) -> Unit = { _, _ -> }
    var checkedChangeCallback: (FleetUiModel, position:Int, isChecked: Boolean) -> Unit = { _, _, _ -> }
    /**
     * Keyed by geofence id rather than position, so a selection stays in place when the list is
     * replaced.
     */
    var selectedIds: MutableSet<String> = hashSetOf()


    private var selectionCallback: (geofenceIds: Array<String>) -> Unit = { _ -> }


    /**
     * The early return means the callback fires only when an id was actually removed.
     */
    private fun removeSelection(geofence: Geofence){
        if (!selectedIds.contains(geofence.id)) {
            return
        }
        selectedIds.remove(geofence.id)
        selectionCallback.invoke(getSelectedIdsArray())
    }

    /**
     * Unlike removal, this fires the callback even when the id was already selected and the set is
     * unchanged.
     */
    private fun addSelection(geofence: Geofence) {
        selectedIds.add(geofence.id)
        selectionCallback.invoke(getSelectedIdsArray())
    }

    /**
     * Fires no selection callback and redraws nothing, so a visible checkbox stays checked until
     * its row is rebound.
     */
    fun removeSelectedId(id:String) {
        if(!selectedIds.isEmpty()) {
            selectedIds.removeAll{it == id}
        }
    }

    /**
     * Returns a new array in the hash set's iteration order, which need not match list order.
     */
    fun getSelectedIdsArray(): Array<String>{
        return selectedIds.toTypedArray()
    }

    override fun getItemCount() = geofences.size

    override fun onBindViewHolder(holder: GeofenceViewHolder, position: Int) {
        holder.bind(geofences[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GeofenceViewHolder {
        return GeofenceViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false))
    }

    inner class GeofenceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Only the edit button's click Disposable is returned.
         */
        fun bind(geofence: Geofence): Disposable {
            with(itemView){
                geofence_name_tv.text = geofence.name
                checkbox_geofence.isChecked = selectedIds.contains(geofence.id)
                checkbox_geofence.setOnCheckedChangeListener(null)
                geofence_edit_btn.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY)
                geofence_delete_btn.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY)
                // Toggles membership: if id "a" is selected, a click removes it and unchecks the
                // box; otherwise it adds it and checks the box.
                geofence_checkbox_container.clicks {
                    if (selectedIds.contains(geofence.id)) {
                        removeSelection(geofence)
                        checkbox_geofence.isChecked = false
                    } else {
                        addSelection(geofence)
                        checkbox_geofence.isChecked = true
                    }
                }
                // These brands can neither edit nor delete geofences
                if (Feature.current() == Feature.BOMAG
                        || Feature.current() == Feature.BLEND_PLUS) {
                    geofence_delete_btn.visibility = View.GONE
                    geofence_edit_btn.visibility = View.GONE
                }
                geofence_delete_btn.clicks {
                    // adapterPosition is read when the click happens, so it gives the row's
                    // current position rather than the one at bind time.
                    deleteCallback.invoke(geofence.id, adapterPosition)
                }
                return geofence_edit_btn.clicks {
                    editCallback.invoke(geofence.id, adapterPosition)

                }
            }
        }
    }
}
