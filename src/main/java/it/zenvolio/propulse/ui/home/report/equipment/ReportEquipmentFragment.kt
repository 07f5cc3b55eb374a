/*
 * Lets the user tick equipment of one fleet for a report over a date range, then opens the result
 * screen that matches the report type. The factory stores the fleet, report type and dates as
 * arguments. The view reads the type and dates, and the fleet's equipment loads after a delay in
 * onStart. Equipment results fill the adapter and start the observer that mirrors the fleet view
 * model's selection back into the adapter, the toggle and the generate button. Ticks, the toggle
 * and generate all change state in the activity-scoped fleet view model, whose save result opens
 * the result screen from onResume.
 */
package it.zenvolio.propulse.ui.home.report.equipment

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.observe.observeResource
import app.view.clicks
import com.topcontierra.kis.R
import it.zenvolio.propulse.analytics.AnalyticsTracker
import it.zenvolio.propulse.equipment.ui.EquipmentSelectionViewModel
import it.zenvolio.propulse.factory.quad.FleetSelectionViewModel
import it.zenvolio.propulse.core.model.EquipmentInfoUiModel
import it.zenvolio.propulse.core.model.FleetUiModel
import it.zenvolio.propulse.injection.members.NavigationFragment
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.ui.home.report.ReportType
import kotlinx.android.synthetic.main.fragment_report_step3.*
import org.joda.time.DateTime
import org.joda.time.chrono.GregorianChronology

/**
 * Holds two view models with different scopes: selection state lives in the activity-wide one, and
 * the equipment list in the fragment's own.
 */
class ReportEquipmentFragment :NavigationFragment() {

    /**
     * Scoped to the activity, so this selection is the same instance that other fragments of the
     * same activity get.
     */
    private lateinit var fleetViewModel: FleetSelectionViewModel
    /**
     * Scoped to this fragment; supplies the equipment list and the all-selected flag.
     */
    private lateinit var equipmentViewModel: EquipmentSelectionViewModel

    private lateinit var mReportType:ReportType
    private lateinit var mReportTypeLabel:String
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Default range is from midnight today until now; onCreateView replaces both dates with the
     * arguments.
     */
    private var fromDate:DateTime=DateTime.now(GregorianChronology.getInstance()).withTimeAtStartOfDay()
    private var toDate:DateTime=DateTime.now(GregorianChronology.getInstance())



    /**
     * Set together with equipmentItems in onEquipmentAction; this list feeds the adapter and the
     * select-all and select-none actions.
     */
    private var equipmentList: List<EquipmentInfoUiModel> = listOf()
    val equipmentAdapter =
        EquipmentCheckboxAdapter(R.layout.view_fleet_equipment_item_checkbox)
    var equipmentItems: List<EquipmentInfoUiModel> = listOf()
    /**
     * Copy of the fleet view model's selection, refreshed by observeFleet.
     */
    var selectedItems: List<EquipmentInfoUiModel> = listOf()

    companion object Factory {
        // Keys written here must match those read in onCreateView and onStart.
        fun newInstance(fleet: FleetUiModel,
                        reportType: ReportType,
                        from:DateTime,
                        to:DateTime
        ): ReportEquipmentFragment {
            val fragment = ReportEquipmentFragment()
            val arguments = Bundle()
            arguments.putSerializable("EXTRA_FLEET", fleet)
            arguments.putSerializable("EXTRA_REPORT_TYPE", reportType)
            arguments.putSerializable("EXTRA_FROM",from)
            arguments.putSerializable("EXTRA_TO",to)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The `!!` throws if the fragment is not attached to an activity.
        fleetViewModel = ViewModelProviders.of(activity!!, viewModelFactory)[FleetSelectionViewModel::class.java]
        equipmentViewModel = ViewModelProviders.of(this,viewModelFactory)[EquipmentSelectionViewModel::class.java]
        arguments?.let {
            // A missing or mistyped key makes these casts throw, so callers must build the
            // fragment through newInstance.
            mReportType=it.getSerializable("EXTRA_REPORT_TYPE") as ReportType
            mReportTypeLabel=mReportType.title
            fromDate=it.getSerializable("EXTRA_FROM") as DateTime
            toDate=it.getSerializable("EXTRA_TO") as DateTime
        }
        return inflater.inflate(R.layout.fragment_report_step3, container, false)

    }

    override fun onResume() {

        super.onResume()
        // Reloads the fleet list on every resume.
        fleetViewModel.loadFleetList()
        observeResource(this, fleetViewModel.getSetResult(), {
            // A true save result resets the flag and then opens the screen for Alarm, Engine or
            // EquipmentStatus with the chosen dates. Any other type opens nothing.
            if (it) {
                fleetViewModel.resetSetResult()

                when (mReportType) {
                    ReportType.Alarm -> {
                        navigator.openAlarmResults(activity as Activity,fromDate, toDate)
                    }
                    ReportType.Engine -> {
                        navigator.openEngineResult(activity as Activity,fromDate,toDate)
                    }
                    ReportType.EquipmentStatus -> {
                        navigator.openEquipmentStatusResult(activity as Activity,fromDate,toDate)

                    }
                    else -> {}
                }

            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Load the fleet's equipments once the enter animation is over
        Handler().postDelayed({
            // Runs after enter_animation_duration milliseconds. Without EXTRA_FLEET nothing loads
            // and the list stays empty.
            arguments?.let {
                if (it.containsKey("EXTRA_FLEET")) {
                    equipmentViewModel.loadFleetEquipments(it.getSerializable("EXTRA_FLEET") as FleetUiModel, null)
                }
            }
        }, resources.getInteger(R.integer.enter_animation_duration).toLong())

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stays disabled until observeFleet sees a non-empty selection.
        generate_btn.isEnabled=false
        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        rv.apply {
            layoutManager = this@ReportEquipmentFragment.layoutManager
            adapter = equipmentAdapter
        }
        // Logs analytics, then asks the fleet view model to save. Navigation happens later, in the
        // onResume observer, when the save reports true.
        generate_btn.clicks {
            analytics.trackEvent(
                "Report", mapOf(
                    "TheEventAction" to mReportTypeLabel,
                    "TheEventLabel" to AnalyticsTracker.reportGenerate(mReportTypeLabel)
                )
            )

            fleetViewModel.saveSelectedEquipments()
        }

        // Equipment results go to onEquipmentAction, failures to onMaintenanceError, and loading
        // state to updateLoader.
        observeResource(
            this, equipmentViewModel.getActionResult(), ::onEquipmentAction,
            { onMaintenanceError(it) }, { loading -> updateLoader(loading) })

        // The all-selected flag from checkItemsSelected sets the toggle's label and action.
        observeResource(this, equipmentViewModel.getItemsSelected(), {
            bindSelectUnselect(selected = it)
        })

        // The adapter reports the state after the tap: an unticked item is removed, a ticked one
        // added.
        equipmentAdapter.onItemUnchecked = { item ->
            fleetViewModel.removeItem(item)
        }
        // A null unitName is sent as an empty string in the analytics label. After adding the
        // item, the new selection count is logged.
        equipmentAdapter.onItemChecked = { item ->
            analytics.trackEvent(
                "Report", mapOf(
                    "TheEventAction" to mReportTypeLabel,
                    "TheEventLabel" to AnalyticsTracker.reportSelectEquipment(mReportTypeLabel, item.unitName ?: "")
                )
            )

            fleetViewModel.addItem(item)

            Log.e(screenTag,
                fleetViewModel.getSelectedEquipmentsArray().size.toString()
            )

        }


    }

    /**
     * Runs from onEquipmentAction, so each equipment result adds another observer. Each selection
     * change updates the adapter ticks, recomputes the all-selected flag and enables generate only
     * when something is selected. For example, zero items selected disables it.
     */
    private fun observeFleet() {
        observeResource(this, fleetViewModel.getSelectedEquipments(), {
            equipmentAdapter.selectedItems = it.toSet()
            selectedItems = it.toList()
            equipmentViewModel.checkItemsSelected(it)
            generate_btn.isEnabled = it.isNotEmpty()
        })

    }

    /**
     * Both list fields take the same equipment. The fleet observer starts here, once there is a
     * list for the selection to refer to.
     */
    private fun onEquipmentAction(equipmentsListUiModel: EquipmentSelectionViewModel.ActionResponse) {
        equipmentList = equipmentsListUiModel.equipment
        equipmentItems = equipmentsListUiModel.equipment
        observeFleet()
        updateEquipmentList()
    }

    /**
     * Logs the failure and hands it to the activity's error handling. Nothing more happens when
     * the fragment is detached.
     */
    private fun onMaintenanceError(throwable: Throwable) {
        Log.d(screenTag, "FAILURE")
        activity?.handleError(throwable, navigator)
    }

    /**
     * An empty list hides the list and toggle and shows the empty view.
     */
    private fun updateEquipmentList() {
        equipmentAdapter.items = equipmentList
        updateEmptyState(equipmentList.isEmpty())
    }

    /**
     * When all are selected, the toggle reads "select none" and removes every listed item.
     * Otherwise it reads "select all" and adds them. Each call replaces the previous click
     * listener.
     */
    private fun bindSelectUnselect(selected: Boolean) {
        if (selected)
            select_unselect.apply {
                text = getString(R.string.voc_app_selectNone)
                setOnClickListener {
                    analytics.trackEvent(
                        "Report", mapOf(
                            "TheEventAction" to mReportTypeLabel,
                            "TheEventLabel" to AnalyticsTracker.reportRemoveAll(mReportTypeLabel)
                        )
                    )
                    fleetViewModel.removeItems(equipmentList)
                }
            }
        else
            select_unselect.apply {
                text = getString(R.string.voc_app_selectAll)
                setOnClickListener {
                    analytics.trackEvent(
                        "Report", mapOf(
                            "TheEventAction" to mReportTypeLabel,
                            "TheEventLabel" to AnalyticsTracker.reportAddAll(mReportTypeLabel)
                        )
                    )

                    fleetViewModel.addItems(equipmentList)
                }
            }
    }

    private fun updateEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            rv.visibility = View.GONE
            select_unselect.visibility = View.GONE
            empty_view.visibility = View.VISIBLE
        } else {
            rv.visibility = View.VISIBLE
            select_unselect.visibility = View.VISIBLE
            empty_view.visibility = View.GONE
        }
    }


    /**
     * Only delegates to the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }


}
