/*
 * Shows a full-screen disclaimer that the user must accept through a checkbox before the accept
 * button works. Checkbox changes are pushed into DisclaimerViewModel.accepted, and its success
 * value is observed to enable or disable the button. Pressing the button calls accept(), and a
 * success on acceptAction reports acceptance to the listener and dismisses the dialog. Closing or
 * cancelling reports a decline instead. The host must call setListener, because with no listener
 * both outcomes pass unreported.
 */
package it.zenvolio.propulse.ui.home

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import app.ui.observe.observeResource
import com.topcontierra.kis.R
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.extensions.handleMarkup
import it.zenvolio.propulse.injection.members.ViewCacheFragment
import it.zenvolio.propulse.ui.home.factory.DisclaimerViewModel
import it.zenvolio.propulse.ui.home.factory.ProfileViewModel
import timber.log.Timber

class UserDisclaimerDialog : ViewCacheFragment() {
    /**
     * Both view models come from the inherited viewModelFactory and are scoped to this fragment.
     * They are created on first use and are kept across configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProviders
            .of(this, viewModelFactory)
            .get(DisclaimerViewModel::class.java)
    }
    private val userViewModel by lazy {
        ViewModelProviders
            .of(this, viewModelFactory)
            .get(ProfileViewModel::class.java)
    }

    companion object DisclaimerDialogFactory {
        fun create() = UserDisclaimerDialog()
    }

    /**
     * Back press or an outside touch cancels the dialog, and that is reported as a decline before
     * the base handling runs.
     */
    override fun onCancel(dialog: DialogInterface) {
        listener?.onDisclaimerDeclined()
        super.onCancel(dialog)
    }

    private var cache: HashMap<*, *>? = null
    private var listener: DisclaimerListener? = null

    interface DisclaimerListener {
        fun onDisclaimerAccepted()
        fun onDisclaimerDeclined()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME removes the default dialog frame so the layout can fill the screen under
        // FullScreenDialog.
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialog)
    }

    // the base class answers its own dialog theme here, which would override the style set above
    override fun getTheme(): Int = R.style.FullScreenDialog
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_user_disclaimer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val acceptButton = view.findViewById<TextView>(R.id.button)
        val disclaimer = view.findViewById<TextView>(R.id.disclaimer_text)
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<AppCompatImageView>(R.id.close)
            .setOnClickListener {
                // dismiss() does not go through onCancel, so the decline is reported here
                // explicitly after the dialog is dismissed.
                dismiss()
                listener?.onDisclaimerDeclined()}
        // The translated vocabulary text is parsed as HTML, using the API 24+ overload where it is
        // available and the deprecated overload below that. toString() keeps only the plain text,
        // so tags are already gone when handleMarkup receives the string.
        val disclaimerContent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                Vocabulary.getTranslation(requireContext(), resources.getString(R.string.voc_app_user_disclaimer)),
                Html.FROM_HTML_MODE_LEGACY
            ).toString()
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(
                Vocabulary.getTranslation(requireContext(), resources.getString(R.string.voc_app_user_disclaimer))
            ).toString()
        }
        disclaimer.handleMarkup(disclaimerContent)
        // A scrolling movement method lets a long disclaimer scroll inside its own TextView.
        disclaimer.movementMethod = ScrollingMovementMethod()
        view.findViewById<CheckBox>(R.id.checkbox_disclaimer)
            .let { checkbox ->
                checkbox.setOnCheckedChangeListener { _, b ->
                    viewModel.accepted.setSuccess(b)
                }
                view.findViewById<LinearLayout>(R.id.linearLayout).also {
                    // Tapping anywhere on the row flips the checkbox, so the label area acts as
                    // part of the checkbox and accepted follows the new state.
                    it.setOnClickListener {
                        checkbox.isChecked = !checkbox.isChecked
                        viewModel.accepted.setSuccess(checkbox.isChecked)
                    }
                }
            }

        acceptButton.setOnClickListener { viewModel.accept() }
        // The enabled state follows each success value of accepted, so the button turns off again
        // when the box is unchecked.
        observeResource(
            this@UserDisclaimerDialog,
            viewModel.accepted,
            onSuccess = { acceptButton.isEnabled = it },
            onError = {Timber.e(it)}
        )
        // Acceptance is reported only once the view model confirms it through acceptAction, not on
        // the button click itself.
        observeResource(
            this@UserDisclaimerDialog,
            viewModel.acceptAction,
            onSuccess = {
                listener?.onDisclaimerAccepted()
                dismiss() },
            onError = {Timber.e(it)}
        )
    }

    fun setListener(listener: DisclaimerListener) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        getDisposables()
    }

    /**
     * Clears the cache map when one has been set; with a null cache nothing happens.
     */
    fun getDisposables() {
        cache?.clear()
    }
}
