/*
 * Shows a full-frame confirmation dialog at 90% of the screen width, with an optional "don't show
 * again" checkbox. The host configures it before it is shown, using hideDontShowAgain and
 * setOnConfirmListener. On OK it dismisses itself and reports the checkbox state. The listener and
 * flags are plain fields, not arguments, so a recreated instance starts with the defaults and no
 * listener.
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
import app.view.clicks
import kotlinx.android.synthetic.main.dialog_edit_area_info.*

class EditAreaInfoDialog : DialogFragment() {

    companion object {
        fun newInstance() = EditAreaInfoDialog()
    }

    // Receives the checkbox state once OK is pressed; stays null until setOnConfirmListener is
    // called.
    private var listener: OnConfirmListener? = null
    private var dontShowAgainChecked = false
    private var showDontShowAgain = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setStyle(STYLE_NO_FRAME, android.R.style.Theme)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_edit_area_info, container, false)

    override fun onStart() {
        super.onStart()
        // For example, a 1080 px wide screen gives a window 972 px wide, with the height fitted to
        // the content.
        val width = resources.displayMetrics.widthPixels
        dialog?.window?.setLayout((width * 0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flag is read only here, so hideDontShowAgain has an effect only if it is called
        // before the view is created.
        if(!showDontShowAgain)
            dont_show_again_checkbox?.visibility = View.GONE
        dont_show_again_checkbox.setOnCheckedChangeListener { _, isChecked  ->
            dontShowAgainChecked = isChecked
        }
        // The dialog dismisses itself before notifying, so the listener sees it already closing;
        // without a listener the tap only closes it.
        ok_btn.clicks {
            dismiss()
            listener?.onConfirm(dontShowAgainChecked)
        }
    }

    // Must be called before the dialog is shown to hide the checkbox.
    fun hideDontShowAgain() {
        showDontShowAgain = false
    }

    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnConfirmListener {
        fun onConfirm(confirmed: Boolean)
    }
}
