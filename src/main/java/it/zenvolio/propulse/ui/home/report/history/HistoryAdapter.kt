/*
 * Builds each page row in code instead of from a layout: a horizontal row holds a previous arrow,
 * a text that takes all the space left, and a next arrow. setItems replaces the whole list and
 * redraws every row. The arrow listeners are plain functions, set beforehand, that receive the
 * row's position at the time of the tap.
 */
package it.zenvolio.propulse.ui.home.report.history

import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import it.zenvolio.propulse.core.model.HistoryItemUiModel

/**
 * One full-width page per history position: its time, unit, speed, status and notes, between a
 * previous and a next arrow that report the page index.
 */
class HistoryAdapter : RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>() {

    /**
     * The setter is private, so setItems is the only way to change the list, and each change is
     * always followed by a redraw.
     */
    var items = listOf<HistoryItemUiModel>()
        private set
    /**
     * Both listeners default to doing nothing, so taps made before a listener is set are ignored.
     */
    private var onPreviousClick: (Int) -> Unit = {}
    private var onNextClick: (Int) -> Unit = {}

    fun setItems(items: List<HistoryItemUiModel>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setOnPreviousClick(listener: (Int) -> Unit) {
        onPreviousClick = listener
    }

    fun setOnNextClick(listener: (Int) -> Unit) {
        onNextClick = listener
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val row = LinearLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        val previous = ImageView(parent.context).apply { setImageResource(android.R.drawable.ic_media_previous) }
        val text = TextView(parent.context)
        val next = ImageView(parent.context).apply { setImageResource(android.R.drawable.ic_media_next) }
        row.addView(previous)
        // Zero width with weight 1 gives the text all the width between the two arrows.
        row.addView(text, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(next)
        return HistoryViewHolder(row, previous, text, next)
    }

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        val item = items[position]
        // Null fields are dropped first, then blank ones. For example, time "10:02", unit null,
        // speed "12 km/h", status "" and notes null give "10:02\n12 km/h".
        holder.text.text = listOfNotNull(item.positionTime, item.unitName, item.speed, item.statusDesc, item.notes)
            .filter { it.isNotBlank() }
            .joinToString("\n")
        // The position is read at tap time, not at bind time, so it follows later moves; it can be
        // RecyclerView.NO_POSITION while updates are pending.
        holder.previous.setOnClickListener { onPreviousClick(holder.adapterPosition) }
        holder.next.setOnClickListener { onNextClick(holder.adapterPosition) }
    }

    class HistoryViewHolder(itemView: LinearLayout, val previous: ImageView, val text: TextView, val next: ImageView) :
        RecyclerView.ViewHolder(itemView)
}
