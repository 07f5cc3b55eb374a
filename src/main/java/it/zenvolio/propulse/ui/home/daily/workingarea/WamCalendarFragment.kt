/*
 * Shows a scrollable month calendar and, below it, the working-area activities of the chosen day,
 * with add, edit and delete actions. The calendar reports day and month changes through
 * DateSelectionListener, and each change asks WorkingAreaViewModel to reload the day's forms,
 * keyed "yyyy-MM-dd", and the month's schedule summary, keyed "yyyy-MM". The relays observed in
 * onViewCreated push those results back into the calendar marks, the list and its empty
 * placeholder. A successful delete triggers the same two reloads. selectedMonth stays null until
 * the calendar first reports a month, so the paths that force-unwrap it rely on onMonthChanged
 * having run before them.
 */
package it.zenvolio.propulse.ui.home.daily.workingarea

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.topcontierra.kis.R
import app.ui.observe.observeResource
import app.view.clicks
import it.zenvolio.propulse.injection.members.BaseFragment
import it.zenvolio.propulse.core.model.WamUiActivity
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.ui.common.amcalendar.util.isSameMonthAs
import it.zenvolio.propulse.ui.common.amcalendar.DateSelectionListener
import it.zenvolio.propulse.ui.home.report.summary.LegendDialogFragment
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_wam_calendar.*
import kotlinx.android.synthetic.main.fragment_wam_calendar.view.*
import org.joda.time.DateTime

class WamCalendarFragment : BaseFragment(), DateSelectionListener, LegendDialogFragment.OnConfirmListener {

    companion object {
        private val TAG = "WAMCalendarFragment"

        val tag: String
            get() = TAG

        fun newInstance(): WamCalendarFragment = WamCalendarFragment()
    }

    private var legendDialog: LegendDialogFragment? = null
    /**
     * Built on first use with the injected factory and scoped to this fragment, so the same view
     * model and its relays outlive a recreated view.
     */
    private val activitiesViewModel: WorkingAreaViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory)[WorkingAreaViewModel::class.java]
    }
    private val wamListAdapter: WorkAreaAdapter by lazy { WorkAreaAdapter() }
    /**
     * Month key for loadSchedule; null until onMonthChanged first runs.
     */
    private var selectedMonth: String? = null
    /**
     * Starts at the current moment and is kept across view recreation, so onViewCreated can
     * reselect the last chosen day.
     */
    private var selectedDate = DateTime()

    /**
     * Fixed pattern and Locale.US give the view model the same day key whatever the device
     * language.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    private fun createLegendDialog(): LegendDialogFragment =
        LegendDialogFragment.newInstance().apply {
            listener = this@WamCalendarFragment
        }

    private fun showLegendDialog() {
        legendDialog = createLegendDialog()
        // If the fragment has no manager, for example while detached, the dialog is created but
        // not shown.
        fragmentManager?.let { legendDialog?.show(it, "ActivityLegendInfoDialog") }
    }

    private fun showDeleteConfirmation(wam: WamUiActivity) {
        AlertDialog.Builder(context)
            .setTitle(Vocabulary.getTranslation(requireContext(), getString(R.string.voc_app_mobile_am_deleteMessageTitle)))
            .setMessage(
                Vocabulary.getTranslation(
                    requireContext(),
                    getString(R.string.voc_app_mobile_am_activityDelete),
                    wam.workTypeLabel ?: "",
                    wam.areaName ?: ""
                )
            )
            .setPositiveButton(
                Vocabulary.getTranslation(requireContext(), getString(R.string.voc_app_yes)),
                { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                    // The list is not touched here; the deleteResult observer reloads it once the
                    // delete succeeds.
                    activitiesViewModel.deleteActivity(wam.id!!)
                })
            .setNegativeButton(
                Vocabulary.getTranslation(requireContext(), getString(R.string.voc_app_cancel)),
                { dialog: DialogInterface, _: Int -> dialog.dismiss() })
            .create()
            .show()
    }

    /**
     * The day's forms are always reloaded, but the schedule is reloaded only once a month key
     * exists.
     */
    override fun onDateSelected(date: DateTime) {
        this.selectedDate = date
        activitiesViewModel.loadDailyForms(dateFormat.format(date.toDate()))
        selectedMonth?.let { activitiesViewModel.loadSchedule(it) }
    }

    override fun onMonthChanged(firstDayOfMonth: DateTime) {
        // This key uses the device locale, unlike dateFormat.
        selectedMonth = SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(firstDayOfMonth.toDate())
        // When the visible month no longer contains the selected day, the selection moves to the
        // first day of the new month.
        if (!firstDayOfMonth.isSameMonthAs(selectedDate)) {
            calendar.selectDateAndNotify(firstDayOfMonth)
        }
        // Safe to unwrap because it was assigned two lines above.
        activitiesViewModel.loadSchedule(selectedMonth!!)
    }

    override fun onConfirm(confirm: Boolean) {
        // The stored preference is the inverse of confirm.
        activitiesViewModel.updateLegendPreference(!confirm)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_wam_calendar, container, false)

        view.calendar.apply {
            dateSelectionListener = this@WamCalendarFragment
            firstMonthInTheMiddle = true
            requiredMonths = 25
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Restores the kept day as the calendar selection each time the view is built.
        calendar.selectDateAndNotify(selectedDate)

        btn_add_activity.clicks {
            // Opens the add screen for the calendar's selected day, or today if nothing is
            // selected.
            navigator.openAddActivity(
                this@WamCalendarFragment,
                dateFormat.format((calendar.selectedDate ?: DateTime()).toDate())
            )
        }

        val workingAreaRv = working_area_rv
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        workingAreaRv.layoutManager = layoutManager
        workingAreaRv.adapter = wamListAdapter
        // Editing opens the same add screen, passing the activity id as an extra argument.
        wamListAdapter.onEditClick = { wam: WamUiActivity ->
            navigator.openAddActivity(
                this@WamCalendarFragment,
                dateFormat.format((calendar.selectedDate ?: DateTime()).toDate()),
                wam.id
            )
        }
        wamListAdapter.onDeleteClick = { wam: WamUiActivity ->
            showDeleteConfirmation(wam)
        }

        activitiesViewModel.apply {
            // Positional arguments are success, error and loading handlers; the schedule summary
            // feeds the calendar's day marks.
            this@WamCalendarFragment.observeResource(
                calendarsRelay,
                { result ->
                    calendar.setScheduleSummary(result)
                },
                { error ->
                    System.out.print(error)
                    activity?.handleError(error, navigator)
                },
                { updateLoader(it) }
            )

            this@WamCalendarFragment.observeResource(
                dailyFormsRelay,
                { result ->
                    working_area_placeholder.apply {
                        // Exactly one of the placeholder and the list is visible, depending on
                        // whether the day has any forms.
                        visibility = if (result.isEmpty()) View.VISIBLE else View.GONE
                    }
                    working_area_rv.apply {
                        visibility = if (result.isEmpty()) View.GONE else View.VISIBLE
                    }
                    wamListAdapter.items = result
                },
                onLoading = { updateLoader(it) }
            )

            // Refreshes the day and month after a delete; this unwraps both calendar.selectedDate
            // and selectedMonth.
            this@WamCalendarFragment.observeResource(
                deleteResult,
                onSuccess = {
                    activitiesViewModel.loadDailyForms(dateFormat.format(calendar.selectedDate!!.toDate()))
                    activitiesViewModel.loadSchedule(this@WamCalendarFragment.selectedMonth!!)
                }
            )

            // A true result means the legend should be offered; false does nothing.
            this@WamCalendarFragment.observeResource(
                legendDialogResult,
                onSuccess = { result ->
                    if (result) {
                        showLegendDialog()
                    }
                }
            )

            // One permission result controls both the add button and whether the list shows edit
            // controls.
            this@WamCalendarFragment.observeResource(
                canAddAreaResult,
                onSuccess = { visible ->
                    btn_add_activity.visibility = if (visible) View.VISIBLE else View.GONE
                    wamListAdapter.editable = visible
                }
            )

            // Triggered after all observers above are attached, so their handlers receive the
            // results.
            checkCanShowLegendDialog()
            checkAddAreaPermission()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, which also covers coming back from the add or edit screen.
        selectedMonth?.let {
            activitiesViewModel.loadSchedule(it)
        }
        // calendar.selectedDate was set in onViewCreated before the fragment resumes.
        activitiesViewModel.loadDailyForms(dateFormat.format(calendar.selectedDate!!.toDate()))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
