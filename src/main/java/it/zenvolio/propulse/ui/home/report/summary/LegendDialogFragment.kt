/*
 * Builds the legend dialog in code. Two rows are inflated from view_calendar_legend_item, each
 * showing a colour swatch and a label, and a check box follows them. The positive button passes
 * the box's state to listener. listener is a plain property that the caller sets after
 * newInstance; while it is null, confirming only closes the dialog.
 */
package it.zenvolio.propulse.ui.home.report.summary

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.topcontierra.kis.R
import it.zenvolio.propulse.data.models.config.Vocabulary

/**
 * The legend of the activities calendar (each day mark's colour, as DayAdapter tints it, and its
 * status), with a "don't show again" box that is reported to the listener when the dialog is
 * confirmed.
 */
class LegendDialogFragment : DialogFragment() {

    companion object {
        fun newInstance() = LegendDialogFragment()
    }

    var listener: OnConfirmListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val legend = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        // Each pair maps a colour resource to its label, and the list order sets the row order.
        listOf(R.color.success to R.string.legend_activity_full, R.color.error_color_material to R.string.legend_activity_partial)
            .forEach { (color, name) ->
                val item = LayoutInflater.from(requireContext()).inflate(R.layout.view_calendar_legend_item, legend, false) as LinearLayout
                // The item layout must hold the swatch as child 0 and a TextView as child 1, or
                // the cast below fails.
                item.getChildAt(0).setBackgroundColor(ContextCompat.getColor(requireContext(), color))
                (item.getChildAt(1) as TextView).setText(name)
                legend.addView(item)
            }
        val dontShowAgain = CheckBox(requireContext()).apply { setText(R.string.dont_show_again) }
        legend.addView(dontShowAgain)
        // The OK label is the Vocabulary translation of the key held in R.string.voc_app_ok.
        return AlertDialog.Builder(requireContext())
            .setView(legend)
            .setPositiveButton(Vocabulary.getTranslation(requireContext(), getString(R.string.voc_app_ok))) { _, _ ->
                listener?.onConfirm(dontShowAgain.isChecked)
            }
            .create()
    }

    interface OnConfirmListener {
        fun onConfirm(dontShowAgain: Boolean)
    }
}
