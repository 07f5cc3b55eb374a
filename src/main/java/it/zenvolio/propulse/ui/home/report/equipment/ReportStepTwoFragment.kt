/*
 * Second step of a report flow: it reads a report type and date range from its arguments and lists
 * fleets from an activity-scoped FleetSelectionViewModel. The user can either tap a fleet to open
 * a per-fleet report fragment, or press generate to save the selected equipment. The fleet list is
 * reloaded in onResume and reaches updateFleets through observeResource, which switches between
 * the list and the empty view. The save outcome arrives through getSetResult; when it is true the
 * flag is reset and the navigator opens the result screen that matches reportType. reportType is
 * lateinit and only set from the arguments, so newInstance must configure the fragment before
 * click handling, onResume or the options menu read it.
 */
package it.zenvolio.propulse.ui.home.report.equipment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.observe.observeResource
import app.view.clicks
import com.topcontierra.kis.R
import it.zenvolio.propulse.analytics.AnalyticsTracker
import it.zenvolio.propulse.equipment.ui.EquipmentSelectionViewModel
import it.zenvolio.propulse.factory.quad.FleetSelectionViewModel
import it.zenvolio.propulse.core.model.FleetUiModel
import it.zenvolio.propulse.injection.members.NavigationFragment
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.ui.fleet.list.FleetAdapter
import it.zenvolio.propulse.ui.home.report.ReportType
import kotlinx.android.synthetic.main.fragment_report_step2.*
import org.joda.time.DateTime
import org.joda.time.chrono.GregorianChronology

class ReportStepTwoFragment : NavigationFragment() {

    /**
     * Obtained from the activity's ViewModelProviders, so the fleet list and equipment selection
     * are shared with other fragments of the same activity.
     */
    private lateinit var fleetViewModel: FleetSelectionViewModel

    /**
     * Defaults to midnight today and is only replaced when the arguments carry EXTRA_FROM.
     */
    var fromDate: DateTime = DateTime.now(GregorianChronology.getInstance()).withTimeAtStartOfDay()
        private set

    /**
     * Defaults to the current instant and is only replaced when the arguments carry EXTRA_TO.
     */
    var toDate: DateTime = DateTime.now(GregorianChronology.getInstance())
        private set

    private val fleetAdapter = FleetAdapter(R.layout.view_fleet_expandable_item)

    private var layoutManager: LinearLayoutManager? = null

    /**
     * Reading this before EXTRA_REPORT_TYPE has been applied throws, because no default exists.
     */
    lateinit var reportType: ReportType

    /**
     * Copied from reportType.title and sent as the analytics action and panel label.
     */
    lateinit var reportTypeLabel: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required for onCreateOptionsMenu to run and show the step indicator.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // activity!! requires the fragment to be attached when its view is created.
        fleetViewModel = ViewModelProviders.of(activity!!, viewModelFactory).get(FleetSelectionViewModel::class.java)
        val equipmentViewModel = ViewModelProviders.of(activity!!, viewModelFactory).get(EquipmentSelectionViewModel::class.java)
        return inflater.inflate(R.layout.fragment_report_step2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let { args ->
            if (args.containsKey("EXTRA_REPORT_TYPE")) {
                reportType = args.getSerializable("EXTRA_REPORT_TYPE") as ReportType
                reportTypeLabel = reportType.title
            }
            if (args.containsKey("EXTRA_FROM")) {
                fromDate = args.getSerializable("EXTRA_FROM") as DateTime
            }
            if (args.containsKey("EXTRA_TO")) {
                toDate = args.getSerializable("EXTRA_TO") as DateTime
            }
        }
        // With three selected equipments the label becomes the translated selected-items text
        // followed by "(3)" and generate is enabled; with none, generate is disabled.
        val array = fleetViewModel.getSelectedEquipmentsArray()
        val countSelected = array.size
        equipment_selected.text = resources.getString(R.string.voc_app_selectedItems)
        equipment_selected.text = "${equipment_selected.text} ($countSelected)"
        generate_btn.isEnabled = array.isNotEmpty()
        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // A tap logs an analytics event, then opens step three. FuelConsumption, Machine and
        // History open FuelReportFragment in the matching mode, and any other type opens
        // ReportEquipmentFragment with the date range.
        fleetAdapter.onItemClick = { fleet, _, _ ->
            analytics.trackEvent("Report", mapOf(
                    "TheEventAction" to reportTypeLabel,
                    "TheEventLabel" to AnalyticsTracker.equipmentPanelOpen(reportTypeLabel, "")))
            when (reportType) {
                ReportType.FuelConsumption -> navigateToFuelReport(fleet, FuelReportFragment.ReportType.FUEL)
                ReportType.Machine -> navigateToFuelReport(fleet, FuelReportFragment.ReportType.MACHINE)
                ReportType.History -> navigateToFuelReport(fleet, FuelReportFragment.ReportType.HISTORY)
                else -> navigateToReport(fleet, reportType, fromDate, toDate)
            }
        }

        // Successful loads go to updateFleets, errors go to the activity's error handling with the
        // navigator, and loading state goes to updateLoader.
        observeResource(fleetViewModel.getFleetList(),
                onSuccess = ::updateFleets,
                onError = { activity?.handleError(it, navigator) },
                onLoading = ::updateLoader)

        rv.layoutManager = layoutManager
        rv.adapter = fleetAdapter
        // layoutManager is assigned a few lines above, so the !! here cannot fail.
        rv.addItemDecoration(DividerItemDecoration(context, layoutManager!!.orientation))

        // Saving does not navigate by itself; navigation follows the set result observed in
        // onResume.
        generate_btn.clicks {
            fleetViewModel.saveSelectedEquipments()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the list when the user returns from step three.
        fleetViewModel.loadFleetList()
        // The flag is reset before navigating. The Machine result takes no dates, and types other
        // than the four listed open nothing.
        observeResource(fleetViewModel.getSetResult(), { isSet ->
            if (isSet) {
                fleetViewModel.resetSetResult()
                activity?.let { activity ->
                    when (reportType) {
                        ReportType.FuelConsumption -> navigator.openFuelConsumptionResult(activity, fromDate, toDate)
                        ReportType.Machine -> navigator.openMachineResult(activity)
                        ReportType.History -> navigator.openHistoryResult(activity, fromDate, toDate)
                        ReportType.Engine -> navigator.openEngineResult(activity, fromDate, toDate)
                        else -> Unit
                    }
                }
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Machine and Engine get no step indicator. Every other type shows a disabled item titled
        // with the translated step format filled with "2" and "2".
        when (reportType) {
            ReportType.Machine, ReportType.Engine -> Unit
            else -> {
                inflater.inflate(R.menu.step_2_2, menu)
                val step = menu.findItem(R.id.action_step)
                step?.isEnabled = false
                val title = menu.findItem(R.id.action_step)
                title?.title = Vocabulary.getTranslation(context!!, getString(R.string.voc_app_mobile_formStepsFormat), *arrayOf("2", "2"))
            }
        }
    }

    /**
     * The empty view is chosen from the adapter's items right after they are replaced.
     */
    private fun updateFleets(fleets: List<FleetUiModel>) {
        fleetAdapter.items = fleets
        updateEmptyView(fleetAdapter.items.isEmpty())
    }

    /**
     * Exactly one of the list and the empty view is visible at a time.
     */
    private fun updateEmptyView(isEmpty: Boolean) {
        if (isEmpty) {
            rv.visibility = View.GONE
            empty_view.visibility = View.VISIBLE
        } else {
            rv.visibility = View.VISIBLE
            empty_view.visibility = View.GONE
        }
    }

    /**
     * Both helpers show step three under different tags, one for the equipment report and one for
     * the fuel-style report.
     */
    private fun navigateToReport(fleet: FleetUiModel, reportType: ReportType, fromDate: DateTime, toDate: DateTime) {
        showFragment(ReportEquipmentFragment.newInstance(fleet, reportType, fromDate, toDate), "TAG_FRAGMENT_STEP_3")
    }

    private fun navigateToFuelReport(fleet: FleetUiModel, reportType: FuelReportFragment.ReportType) {
        showFragment(FuelReportFragment.newInstance(fleet, fromDate, toDate, reportType), "TAG_FRAGMENT_STEP_3_FUEL")
    }

    companion object Factory {
        /**
         * Configures and returns the given fragment rather than creating one. It stores the type
         * and both dates under the keys onViewCreated reads.
         */
        fun newInstance(fragment: ReportStepTwoFragment, reportType: ReportType, fromDate: DateTime, toDate: DateTime) = fragment.apply {
            arguments = Bundle().apply {
                putSerializable("EXTRA_REPORT_TYPE", reportType)
                putSerializable("EXTRA_FROM", fromDate)
                putSerializable("EXTRA_TO", toDate)
            }
        }
    }
}
