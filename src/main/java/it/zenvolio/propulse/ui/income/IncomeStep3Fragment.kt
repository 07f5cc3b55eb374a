/*
 * Shows a radio-style list of equipment for the fleet passed in the arguments, lets the user pick
 * one item and continues to the income recap screen. newInstance writes the fleet and dates into
 * the arguments. onStart reads the fleet back and asks the equipment view model to load its
 * equipment, and the result fills the adapter. A selection is written into the fleet view model
 * and the income view model. The fleet view model's selected-equipment stream then drives the
 * adapter highlight and the continue button. All three view models come from the host activity, so
 * other fragments in that activity get the same instances.
 */
package it.zenvolio.propulse.ui.income

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.observe.observeResource
import app.view.clicks
import com.topcontierra.kis.R
import it.zenvolio.propulse.injection.members.NavigationFragment
import it.zenvolio.propulse.equipment.ui.EquipmentSelectionViewModel
import it.zenvolio.propulse.factory.quad.FleetSelectionViewModel
import it.zenvolio.propulse.core.model.FleetUiModel
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.ui.home.report.equipment.RadioEquipmentAdapter
import kotlinx.android.synthetic.main.fragment_report_step3_fuel.*
import org.joda.time.DateTime
import org.joda.time.chrono.GregorianChronology

class IncomeStep3Fragment : NavigationFragment() {

    /**
     * Lazy so that activity!! is only evaluated on first use, after the fragment is attached,
     * instead of at construction.
     */
    private val incomeViewModel by lazy {
        ViewModelProviders.of(activity!!, viewModelFactory)[IncomeViewModel::class.java]
    }

    val adapter =
        RadioEquipmentAdapter(R.layout.view_fleet_equipment_item_radio)

    private lateinit var fleetViewModel: FleetSelectionViewModel
    private lateinit var equipmentViewModel: EquipmentSelectionViewModel

    companion object {
        /**
         * These keys are shared by newInstance and the later reads in onStart and onViewCreated;
         * the private setter keeps outside code from changing them between write and read.
         */
        var fleetExtraKey = "EXTRA_FLEET"
            private set

        var fromExtraKey = "EXTRA_FROM"
            private set

        var toExtraKey = "EXTRA_TO"
            private set

        /**
         * The fleet is read back in onStart with an unchecked cast, so it must arrive under
         * fleetExtraKey as a FleetUiModel.
         */
        fun newInstance(fleet: FleetUiModel, from: DateTime, to: DateTime): IncomeStep3Fragment {
            val fragment = IncomeStep3Fragment()
            val args = Bundle()

            args.putSerializable(fromExtraKey, from)
            args.putSerializable(toExtraKey, to)
            args.putSerializable(fleetExtraKey, fleet)

            fragment.arguments = args
            return fragment
        }
    }

    init {
        // The computed dates are not kept
        DateTime.now(GregorianChronology.getInstance()).withTimeAtStartOfDay()
        DateTime.now(GregorianChronology.getInstance())
    }

    private var layoutManager: LinearLayoutManager? = null

    private var selectedIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Assigned before onViewCreated runs, because the observers and the selection listener set
        // up there read these lateinit fields.
        fleetViewModel =
            ViewModelProviders.of(activity!!, viewModelFactory)[FleetSelectionViewModel::class.java]

        equipmentViewModel =
            ViewModelProviders.of(activity!!, viewModelFactory)[EquipmentSelectionViewModel::class.java]

        return inflater.inflate(R.layout.fragment_report_step3_fuel, container, false)
    }

    override fun onResume() {
        super.onResume()

        // The list is hidden on every resume and only shown again by updateEmptyState once a
        // non-empty load result arrives.
        rv.visibility = View.GONE
    }

    override fun onStart() {
        super.onStart()
        // Waits enter_animation_duration milliseconds so the load starts after the screen
        // transition. Without a fleet argument nothing is loaded, and the list stays hidden.
        Handler().postDelayed({
            arguments?.let {
                if (it.containsKey(fleetExtraKey)) {
                    equipmentViewModel.loadFleetEquipments(it.getSerializable(fleetExtraKey) as FleetUiModel, null)
                }
            }
        }, resources.getInteger(R.integer.enter_animation_duration).toLong())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.d(screenTag, "IncomeStep3")
        super.onViewCreated(view, savedInstanceState)

        generate_btn.visibility = View.VISIBLE
        generate_btn.text = Vocabulary.getTranslation(context!!, context!!.getString(R.string.voc_app_mobile_continue))
        generate_btn.clicks {
            val incomeRecapFragment = IncomeRecapFragment()
            showFragment(incomeRecapFragment, screenTag)
        }

        // clearSelection runs before addItem, so the fleet view model holds at most one item;
        // deselecting leaves it empty. The button is enabled here either way, and the
        // selected-equipment observer below then sets it again from the selection.
        adapter.onItemSelected = { item, isSelected, position ->
            selectedIndex = position
            fleetViewModel.resetClearResult()
            fleetViewModel.clearSelection()
            if (isSelected) {
                fleetViewModel.addItem(item)
            }

            incomeViewModel.updateEquipment(item)

            generate_btn.isEnabled = true
        }

        // The button stays disabled until a selection event or a non-empty selection arrives.
        generate_btn.isEnabled = false

        arguments?.let {
            if (it.containsKey(fromExtraKey)) {
                val dateFrom = it.getSerializable(fromExtraKey) as DateTime
            }

            if (it.containsKey(toExtraKey)) {
                val dateTo = it.getSerializable(toExtraKey) as DateTime
            }
        }

        layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        list.visibility = View.GONE

        // The three lambdas handle, in order, the loaded equipment, a failure passed to the
        // activity's error handling, and the loading indicator.
        observeResource(
            this,
            equipmentViewModel.getActionResult(),
            {
                adapter.items = it.equipment
                updateEmptyState(it.equipment.isEmpty())
            },
            {
                Log.d(screenTag, "FAILURE")
                activity?.handleError(it, navigator)
            },
            {
                updateLoader(it)
            }
        )

        observeResource(
            this,
            fleetViewModel.getSelectedEquipments(),
            {
                // With the single-item rule above, an empty list means nothing is chosen. The
                // empty-string selectedId then clears the highlight, and otherwise the first
                // item's unitId is highlighted.
                generate_btn.isEnabled = !it.isEmpty()

                if (it.isEmpty()) {
                    adapter.selectedId = ""
                } else {
                    adapter.selectedId = it.first().unitId
                }
            }
        )

        // The adapter is attached last, after its callback and observers are in place.
        rv.layoutManager = layoutManager
        rv.adapter = adapter
    }

    /**
     * Exactly one of the list and the empty view is visible after each call.
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            rv.visibility = View.GONE
            empty_view.visibility = View.VISIBLE
        } else {
            rv.visibility = View.VISIBLE
            empty_view.visibility = View.GONE
        }
    }
}
