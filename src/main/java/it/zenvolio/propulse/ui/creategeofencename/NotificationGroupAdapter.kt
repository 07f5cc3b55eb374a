/*
 * Lists notification groups as single-choice radio rows. The tick follows the chosen group in
 * allGroups, not a row position in the shown list. Setting groups redraws every row, and each bind
 * ticks the row whose group equals allGroups[selectedPosition]. Tapping a row moves
 * selectedPosition to that group's index in allGroups and redraws, so only one row stays ticked.
 */
package it.zenvolio.propulse.ui.creategeofencename

import it.zenvolio.propulse.extensions.dpToPx
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.view.clicks
import com.topcontierra.kis.R
import io.reactivex.disposables.Disposable
import it.zenvolio.propulse.entity.NotificationGroup
import kotlinx.android.synthetic.main.view_assign_notification_group_item.view.*
import javax.inject.Inject

class NotificationGroupAdapter @Inject constructor() : RecyclerView.Adapter<NotificationGroupAdapter.GroupViewHolder>() {

    // The whole list, with the "no group" entry first. selectedPosition is the chosen group's place
    // in it, so the tick stays on that group while a search shows fewer rows.
    var allGroups = listOf<NotificationGroup>()

    // The rows shown: the whole list or the groups matching the search.
    var groups = listOf<NotificationGroup>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Index into allGroups, not into groups. A value out of its range, such as -1, ticks no row,
     * because getOrNull returns null there.
     */
    var selectedPosition: Int = 0

    inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(entity: NotificationGroup): Disposable {
            with(itemView) {
                group_radio_btn.text = entity.value

                // Compares by equality, so when a search shows fewer rows the tick still lands on
                // the chosen group's row wherever it now sits.
                if (allGroups.getOrNull(selectedPosition) == entity) {
                    group_radio_btn.performClick()
                } else {
                    group_radio_btn.isChecked = false
                }

                group_radio.layoutParams =
                    RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        // Only the first shown row gets a 14 dp top margin. The params are rebuilt
                        // on each bind, so a recycled row drops a margin left from an earlier
                        // position.
                        topMargin = if (adapterPosition == 0) 14.dpToPx() else 0
                    }

                return group_radio.clicks {
                    group_radio_btn.isChecked = true
                    // indexOf gives the first equal entry, or -1 when the group is not in
                    // allGroups. With -1 no row is ticked after the redraw below.
                    selectedPosition = allGroups.indexOf(entity)
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        holder.bind(groups[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        return GroupViewHolder(LayoutInflater.from(parent.context).inflate((R.layout.view_assign_notification_group_item), parent, false))
    }

    override fun getItemCount(): Int = groups.size
}
