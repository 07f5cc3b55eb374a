/*
 * Shows work types as radio-button rows in a RecyclerView, with one selection stored in
 * selectedWorkType. Setting the list or the selection redraws every row. A click sets the
 * selection and so triggers a rebind. During binding, the checked row calls onOtherSelected when
 * its code is the "other" type and onSelected in every other case.
 */
package it.zenvolio.propulse.ui.income

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import app.view.clicks
import it.zenvolio.propulse.R
import it.zenvolio.propulse.entity.WorkLookupType
import it.zenvolio.propulse.ui.common.VocabularyTextView

class WorkTypeAdapter : RecyclerView.Adapter<WorkTypeAdapter.WorkTypeViewHolder>() {

    var workTypes: List<WorkLookupType> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var selectedWorkType: WorkLookupType? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Runs only on a user click, after the selection has changed.
     */
    var onItemClick: ((WorkLookupType) -> Unit) = {}
    /**
     * This callback and onSelected fire from bind, not from a click, so they run again whenever
     * the checked row is bound, for example after a scroll or a redraw.
     */
    var onOtherSelected: ((WorkLookupType) -> Unit) = {}
    var onSelected: ((WorkLookupType) -> Unit) = {}

    override fun onBindViewHolder(holder: WorkTypeViewHolder, position: Int) {
        holder.bind(workTypes[position])
    }

    override fun getItemCount(): Int = workTypes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkTypeViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(com.topcontierra.kis.R.layout.view_work_type_item, parent, false)
        return WorkTypeViewHolder(inflate)
    }

    inner class WorkTypeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: WorkLookupType) {
            itemView.findViewById<VocabularyTextView>(R.id.work_name_tv).text = item.label
            // A row is checked when its item equals selectedWorkType, so a null selection leaves
            // every row unchecked.
            itemView.findViewById<RadioButton>(R.id.work_radio).isChecked = item == selectedWorkType


            if (itemView.findViewById<RadioButton>(R.id.work_radio).isChecked) {
                if (item.code == WorkLookupType.OTHER_WORK_TYPE) {
                    onOtherSelected(item)
                } else {
                    onSelected(item)
                }
            }

            itemView.findViewById<LinearLayout>(R.id.work_item_container)
                .clicks {
                    selectedWorkType = item
                    onItemClick(item)
                }
        }
    }
}
