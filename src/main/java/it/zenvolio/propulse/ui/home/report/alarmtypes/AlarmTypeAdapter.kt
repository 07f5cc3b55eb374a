/*
 * A checkbox list of alarm types whose adapter keeps the selected type ids in a shared mutable
 * set. Each row's checkbox adds its id to the set when checked and removes it when unchecked. The
 * hosting screen reads the same set object when it builds its result. Assigning either property
 * swaps in new data and redraws every row. The class and bind are open, so a subclass can pass its
 * own layout, which needs the same two view ids.
 */
package it.zenvolio.propulse.ui.home.report.alarmtypes

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.topcontierra.kis.R
import it.zenvolio.propulse.entity.AlarmType
import kotlinx.android.synthetic.main.view_alarm_type_checkbox.view.*

open class AlarmTypeAdapter(private val layoutResId: Int = R.layout.view_alarm_type_checkbox) :
    RecyclerView.Adapter<AlarmTypeAdapter.AlarmTypeViewHolder>() {

    // Assigning a new list redraws all rows at once; no item-level diffing is done.
    var alarmTypes: List<AlarmType> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // The checkbox listeners change this set in place, so callers holding a reference see each
    // toggle. Reassigning it redraws the rows so their checkboxes match the new ids.
    var selectedIds: MutableSet<String> = HashSet()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = alarmTypes.size

    override fun onBindViewHolder(holder: AlarmTypeViewHolder, position: Int) {
        holder.bind(alarmTypes[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlarmTypeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        return AlarmTypeViewHolder(view)
    }

    // Clears the row before reuse so text and checked state from the previous item do not carry
    // over.
    override fun onViewRecycled(holder: AlarmTypeViewHolder) {
        super.onViewRecycled(holder)
        holder.clear()
    }

    // Adding an id that is already present does nothing, so the set never grows from repeated
    // checks.
    private fun addId(type: AlarmType) {
        if (selectedIds.contains(type.id)) {
            return
        }
        selectedIds.add(type.id)
    }

    private fun removeId(type: AlarmType) {
        if (!selectedIds.contains(type.id)) {
            return
        }
        selectedIds.remove(type.id)
    }

    open inner class AlarmTypeViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun clear() {
            itemView.alarm_type_name_tv.text = ""
            // The listener becomes a no-op before the checkbox is unchecked. Otherwise the old
            // listener would remove the previous item's id from the selection.
            itemView.checkbox_geofence.setOnCheckedChangeListener { _, _ -> }
            itemView.checkbox_geofence.isChecked = false
        }

        open fun bind(alarmType: AlarmType) {
            itemView.alarm_type_name_tv.text = alarmType.value
            // The checkbox is first set from the current selection, and then the listener writes
            // later user toggles back into it.
            itemView.checkbox_geofence.isChecked = selectedIds.contains(alarmType.id)
            itemView.checkbox_geofence.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    addId(alarmType)
                } else {
                    removeId(alarmType)
                }
            }
        }
    }
}
