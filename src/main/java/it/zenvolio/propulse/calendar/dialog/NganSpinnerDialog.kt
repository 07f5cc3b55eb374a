/*
 * Presents a scrollable list of values from 0.0 to 3.9 in a dialog half the screen height,
 * scrolled to the current choice. The starting value and a last list position are passed through
 * the fragment arguments. The values list feeds a NganAdapter, and this class acts as the
 * adapter's click listener. Each tap is forwarded to the ValueListener as a value and then as a
 * position; the dialog itself does not dismiss.
 */
package it.zenvolio.propulse.calendar.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.topcontierra.kis.R
import it.zenvolio.propulse.ui.area_measurement.list.NganAdapter
import kotlinx.android.synthetic.main.dialog_ngan_spinner.*

class NganSpinnerDialog: DialogFragment(), NganAdapter.NganClickListener {

    private val values = mutableListOf<Double>()
    private val adapter = NganAdapter()

    companion object {
        // A null currentValue is stored as 0.0, and LATEST_POSITION is written only when a
        // position is given.
        fun newInstance(currentValue: Double?, latestPosition: Int?): NganSpinnerDialog = NganSpinnerDialog().apply {
            arguments = Bundle().apply {
                putDouble("CURRENT_VALUE", currentValue ?: 0.0)
                latestPosition?.let { putInt("LATEST_POSITION", it) }
            }

        }
    }

    // Each item click calls onValueSelected first, then onPositionSelected.
    interface ValueListener {
        fun onValueSelected(value: Double)
        fun onPositionSelected(position: Int)
    }
    private var listener: ValueListener? = null

    // Values from 0.0 to 3.9 in steps of 0.1
    private fun buildValues(): List<Double> {
        val list = mutableListOf<Double>()
        // Forty entries: index i holds i / 10, so index 5 holds 0.5, and a value's index is ten
        // times the value.
        for (i in 0..39) {
            list.add(i.toDouble() / 10)
        }
        return list
    }

    override fun onItemClick(value: Double, position: Int) {
        listener?.onValueSelected(value)
        listener?.onPositionSelected(position)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setStyle(STYLE_NO_FRAME, android.R.style.Theme)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_ngan_spinner, container, false)

    override fun onStart() {
        super.onStart()
        val height = resources.displayMetrics.heightPixels
        dialog?.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, (height * 0.5).toInt())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        values.addAll(buildValues())
        // getInt falls back to 0, so latestPosition is null only when the fragment has no
        // arguments at all.
        val currentValue = arguments?.getDouble("CURRENT_VALUE") ?: 0.0
        val latestPosition = arguments?.getInt("LATEST_POSITION", 0)
        // With no stored position, latestPosition reads as 0 and needScroll is true unless
        // currentValue is 0.1.
        val needScroll = currentValue != 0.1 && latestPosition != null && latestPosition == 0
        adapter.updateData(values, this, currentValue)
        ngan_rv.adapter = adapter
        // For example, with LATEST_POSITION 7 the list scrolls to 7. With none and currentValue
        // 0.5, it takes the else branch and scrolls to index 5.
        if (!needScroll && latestPosition != null) {
            ngan_rv.scrollToPosition(latestPosition)
        } else {
            // Matching uses exact Double equality, so a value not equal to one of the generated
            // entries leaves the list at its start.
            if (values.any { it == currentValue }) ngan_rv.scrollToPosition(values.indexOf(currentValue))
        }
    }

    fun setValueListener(listener: ValueListener) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
