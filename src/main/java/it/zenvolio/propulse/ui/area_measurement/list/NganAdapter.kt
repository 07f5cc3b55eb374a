/*
 * Shows a list of Double values in a RecyclerView, highlights the one equal to selectedValue and
 * forwards row clicks to a NganClickListener. updateData supplies the values, listener and
 * selection together. Each bind colours its row and subscribes to its clicks.
 */
package it.zenvolio.propulse.ui.area_measurement.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.view.clicks
import com.topcontierra.kis.R
import io.reactivex.disposables.Disposable
import it.zenvolio.propulse.extensions.formatTwoDecimals
import kotlinx.android.synthetic.main.view_ngan_item.view.*

open class NganAdapter : RecyclerView.Adapter<NganAdapter.NganViewHolder>() {
    private var listener: NganClickListener? = null

    private var values: List<Double> = listOf()

    private var selectedValue: Double? = null

    // Replaces all three fields and redraws every row, so changing only the selection still needs
    // the full list and the listener.
    fun updateData(value: List<Double>, listener: NganClickListener, selectedValue: Double) {
        values = value
        this.listener = listener
        this.selectedValue = selectedValue
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: NganViewHolder, position: Int) {
        // Selection uses exact Double equality: with values [1.0, 2.5] and selectedValue 2.5, only
        // position 1 is highlighted, while a selectedValue of 2.4999 highlights none.
        holder.bind(values[position], values[position] == selectedValue)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NganViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.view_ngan_item, parent, false)
        return NganViewHolder(v)
    }

    override fun getItemCount(): Int {
        return values.size
    }

    open inner class NganViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        open fun bind(value: Double, isSelected: Boolean): Disposable {
            if (isSelected) {
                itemView.ngan_item_wrap.setBackgroundColor(
                    ContextCompat.getColor(itemView.context, R.color.light_grey)
                )
                itemView.ngan_value.setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.colorPrimary)
                )
            } else {
                itemView.ngan_item_wrap.setBackgroundColor(
                    ContextCompat.getColor(itemView.context, R.color.white)
                )
                itemView.ngan_value.setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.black)
                )
            }
            // The shown text comes from the formatTwoDecimals extension, so equal displayed text does not
            // mean equal values.
            itemView.ngan_value.text = value.formatTwoDecimals()
            return itemView.clicks {
                // layoutPosition is read when the click fires, not at bind time, so it gives the
                // row's current place in the layout.
                listener?.onItemClick(value, layoutPosition)
            }
        }
    }

    // Declared as a fun interface, so a Kotlin lambda can be passed where a listener is expected.
    fun interface NganClickListener {
        fun onItemClick(value: Double, position: Int)
    }
}
