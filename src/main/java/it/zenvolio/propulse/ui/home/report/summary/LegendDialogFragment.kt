package it.zenvolio.propulse.ui.home.report.summary

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import com.topcontierra.kis.R
import it.zenvolio.propulse.data.models.config.Vocabulary

/**
 * The legend of the activities calendar, with a "don't show again" box that is reported to the
 * listener when the dialog is confirmed.
 */
class LegendDialogFragment : DialogFragment() {

    companion object {
        fun newInstance() = LegendDialogFragment()
    }

    var listener: OnConfirmListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dontShowAgain = CheckBox(requireContext())
        return AlertDialog.Builder(requireContext())
            .setView(dontShowAgain)
            .setPositiveButton(Vocabulary.getTranslation(requireContext(), getString(R.string.voc_app_ok))) { _, _ ->
                listener?.onConfirm(dontShowAgain.isChecked)
            }
            .create()
    }

    interface OnConfirmListener {
        fun onConfirm(dontShowAgain: Boolean)
    }
}
