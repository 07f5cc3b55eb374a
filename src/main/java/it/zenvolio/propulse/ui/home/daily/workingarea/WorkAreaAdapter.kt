/*
 * Displays work-area activities in a RecyclerView, inflating one wam_activity_item row per item.
 * Assigning items or editable rebinds every row. Each bind fills translated field labels, the
 * activity's values, and edit and delete buttons that show only while editable. Button taps pass
 * that row's activity to onEditClick or onDeleteClick.
 */
package it.zenvolio.propulse.ui.home.daily.workingarea

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.topcontierra.kis.R
import it.zenvolio.propulse.core.model.WamUiActivity
import it.zenvolio.propulse.data.models.config.Vocabulary
import kotlinx.android.synthetic.main.wam_activity_item.view.*
import app.view.clicks

class WorkAreaAdapter : RecyclerView.Adapter<WorkAreaAdapter.WorkAreaViewHolder>() {

    /**
     * Replacing the list redraws every row with no diffing, so even an identical list rebinds
     * everything.
     */
    var items: List<WamUiActivity> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Toggling rebinds all rows so each row's buttons pick up the new visibility.
     */
    var editable: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * The click lambdas read these properties when tapped, so reassigning a handler later also
     * affects rows already bound.
     */
    var onEditClick: (WamUiActivity) -> Unit = DefaultEditListener
    var onDeleteClick: (WamUiActivity) -> Unit = DefaultDeleteListener

    override fun onBindViewHolder(holder: WorkAreaViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkAreaViewHolder =
        WorkAreaViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.wam_activity_item, parent, false)
        )

    inner class WorkAreaViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        @SuppressLint("SetTextI18n")
        fun bind(item: WamUiActivity) {
            itemView.run {
                // Each label passes its resource string to Vocabulary for translation, then
                // appends a trailing colon.
                area_name_label.text =
                    Vocabulary.getTranslation(
                        context,
                        context.getString(R.string.voc_app_mobile_am_labelAreaSize)
                    ) + ":"

                work_type_label.text = Vocabulary.getTranslation(
                    context,
                    context.getString(R.string.voc_app_mobile_am_worktypeTitle)
                ) + ":"

                work_status_label.text = Vocabulary.getTranslation(
                    context,
                    context.getString(R.string.voc_app_mobile_am_workingStatusTitle)
                ) + ":"

                area_name_value.text = item.areaName
                work_type_value.text = item.displayWorkType
                work_status_value.text = item.workStatusLabel

                // Hidden buttons still get click handlers, but a hidden button cannot be tapped.
                edit_btn.isVisible = editable
                edit_btn.clicks { onEditClick(item) }

                delete_btn.isVisible = editable
                delete_btn.clicks { onDeleteClick(item) }

            }
        }

    }
}
