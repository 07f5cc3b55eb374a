/*
 * Shows a fleet's equipment as a single-choice list and opens a report screen for the chosen item
 * over a date range. newInstance packs the report type, dates and fleet into the arguments, which
 * the lifecycle methods read back. onStart loads the fleet's equipment into equipmentViewModel,
 * and its result fills the adapter. Picking a row rewrites the selection in fleetViewModel, and
 * the generate button saves it. onResume then waits for the saved-result flag and navigates
 * according to reportType. Both view models come from the activity's ViewModelProvider, so they
 * are shared with other fragments of the same activity.
 */
package it.zenvolio.propulse.ui.home.report.equipment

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
import it.zenvolio.propulse.injection.members.NavigationFragment
import it.zenvolio.propulse.core.model.FleetUiModel
import it.zenvolio.propulse.extensions.handleError
import kotlinx.android.synthetic.main.fragment_report_step3_fuel.*
import org.joda.time.DateTime
import org.joda.time.chrono.GregorianChronology

class FuelReportFragment : NavigationFragment() {

	// region instance fields
	var fromDate: DateTime = DateTime.now(GregorianChronology.getInstance()).withTimeAtStartOfDay()
		private set
	/**
	 * Together with fromDate, this defaults to the range from midnight today until now, and
	 * onViewCreated replaces either value when EXTRA_FROM or EXTRA_TO is present.
	 */
	var toDate: DateTime = DateTime.now(GregorianChronology.getInstance())
		private set


	private lateinit var fleetViewModel: FleetSelectionViewModel
	val adapter = RadioEquipmentAdapter(
		R.layout.view_fleet_equipment_item_radio
	)

	private var layoutManager: LinearLayoutManager? = null
	// endregion

	// region fragment lifecycle
	private var selectedPosition: Int = 0

	/**
	 * This is null when RESULT_TYPE is absent; single throws if the stored name matches no
	 * constant. For example, "HISTORY" maps to ReportType.HISTORY.
	 */
	val reportType: ReportType?
		get() = arguments?.getString("RESULT_TYPE")?.let { result -> ReportType.values().single { result == it.name } }

	val reportTypeTitle: String
		get() {
			// FUEL and a missing type both yield an empty title, which then goes into the
			// analytics events.
			return reportType?.title ?: ""
		}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setHasOptionsMenu(true)
	}

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// This throws if the fragment is not attached to an activity.
		fleetViewModel =
			ViewModelProviders.of(activity ?: throw NullPointerException(), viewModelFactory).get(FleetSelectionViewModel::class.java)
		equipmentViewModel =
			ViewModelProviders.of(activity ?: throw NullPointerException(), viewModelFactory).get(EquipmentSelectionViewModel::class.java)
		return inflater.inflate(R.layout.fragment_report_step3_fuel, container, false)
	}

	override fun onResume() {
		super.onResume()
		rv.visibility = View.GONE
		// The observer is re-registered on every resume. On a true result it calls resetSetResult
		// before navigating.
		observeResource(fleetViewModel.getSetResult(), { clear ->
			if (clear) {
				fleetViewModel.resetSetResult()
				when (reportType) {
					ReportType.MACHINE -> navigator.openMachineResult(activity ?: throw NullPointerException())
					// FUEL or a null type falls to the else branch, which is the only route that
					// passes the chosen list position.
					ReportType.HISTORY -> navigator.openHistoryResult(
						activity ?: throw NullPointerException(), fromDate, toDate)
					else -> navigator.openFuelConsumptionResult(
						activity ?: throw NullPointerException(),
						fromDate,
						toDate,
						selectedPosition
					)
				}
			}
		})
	}
	// endregion

	private lateinit var equipmentViewModel: EquipmentSelectionViewModel
	override fun onStart() {
		super.onStart()
		// Load the fleet equipments once the enter animation has finished
		Handler().postDelayed({
			// This runs on every onStart, so the equipment is reloaded each time the fragment
			// restarts. The cast throws if EXTRA_FLEET is not a FleetUiModel.
			arguments?.let {
				if (it.containsKey("EXTRA_FLEET")) {
					equipmentViewModel.loadFleetEquipments(it.getSerializable("EXTRA_FLEET") as FleetUiModel, null)
				}
			}
		}, resources.getInteger(R.integer.enter_animation_duration).toLong())
	}

	// region view lifecycle methods
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		generate_btn.visibility = View.VISIBLE
		// The click records the analytics event first and then saves the current selection.
		generate_btn.clicks {
			analytics.trackEvent("Report",
				mapOf("TheEventAction".to(reportTypeTitle),
					"TheEventLabel".to(AnalyticsTracker.reportGenerate(reportTypeTitle))))
			fleetViewModel.saveSelectedEquipments()
		}
		// The previous selection is always cleared, and the item is re-added only when it is
		// checked, so at most one piece of equipment stays selected. The button is enabled
		// regardless, and the selected-equipments observer below can disable it again.
		adapter.onItemSelected = { equipment, checked, position ->
			analytics.trackEvent("Report",
				mapOf(
					"TheEventAction".to(reportTypeTitle),
					"TheEventLabel".to(AnalyticsTracker.reportSelectEquipment(reportTypeTitle, equipment.unitName ?: ""))))
			selectedPosition = position
			fleetViewModel.resetClearResult()
			fleetViewModel.clearSelection()
			if (checked) {
				fleetViewModel.addItem(equipment)
			}
			generate_btn.isEnabled = true
		}
		// The button stays disabled until a selection arrives.
		generate_btn.isEnabled = false
		arguments?.let {
			if (it.containsKey("EXTRA_FROM")) {
				fromDate = it.getSerializable("EXTRA_FROM") as DateTime
			}
			if (it.containsKey("EXTRA_TO")) {
				toDate = it.getSerializable("EXTRA_TO") as DateTime
			}
		}

		layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
		list.visibility = View.GONE

		// An empty equipment list swaps the RecyclerView for empty_view.
		observeResource(equipmentViewModel.getActionResult(), { result ->
			adapter.items = result.equipment
			showEmptyState(result.equipment.isEmpty())
		}, { e ->
			Log.d(screenTag, "FAILURE")
			activity?.handleError(e, navigator)
		}, { isLoading ->
			updateLoader(isLoading)
		})

		// The radio state follows the first selected unitId, and an empty string leaves no row
		// marked.
		observeResource(fleetViewModel.getSelectedEquipments(), { ids ->
			generate_btn.isEnabled = ids.isNotEmpty()
			if (ids.isEmpty()) {
				adapter.selectedId = ""
			} else {
				adapter.selectedId = ids.first().unitId
			}
		})

		rv.layoutManager = layoutManager
		rv.adapter = adapter

	}

	override fun onDestroyView() {
		super.onDestroyView()
	}
	// endregion

	// region private methods
	private fun showEmptyState(shouldShow: Boolean) {
		if (shouldShow) {
			rv.visibility = View.GONE
			empty_view.visibility = View.VISIBLE
		} else {
			rv.visibility = View.VISIBLE
			empty_view.visibility = View.GONE
		}
	}
	// endregion

	enum class ReportType {
		/**
		 * FUEL has no title of its own and gets an empty string from the else branch.
		 */
		MACHINE,
		FUEL,
		HISTORY;

		val title: String
			get() = when (this) {
				MACHINE -> "Machine parameters"
				HISTORY -> "History"
				else -> ""
			}
	}

	companion object {
		fun newInstance(
			fleet: FleetUiModel,
			from: DateTime,
			to: DateTime,
			type: ReportType
		): FuelReportFragment {
			// These keys must match the ones that reportType, onStart and onViewCreated read back.
			val args = Bundle()
			args.putString("RESULT_TYPE", type.name)
			args.putSerializable("EXTRA_FROM", from)
			args.putSerializable("EXTRA_TO", to)
			args.putSerializable("EXTRA_FLEET", fleet)
			val fragment = FuelReportFragment()
			fragment.arguments = args
			return fragment
		}
	}
}
