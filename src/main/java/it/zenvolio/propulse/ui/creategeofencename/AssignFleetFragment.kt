/*
 * Shows the fleet list with a live name filter and passes fleet taps to a shared equipment view
 * model before opening the next screen. Both view models come from the activity scope, so other
 * fragments of the same activity get the same instances and see the selection this screen adds and
 * saves. onCreateView reads the equipment argument and feeds it to the fleet view model.
 * onViewCreated wires the observers, the list and the search, and onResume starts the fleet load,
 * whose result arrives through the observer set up earlier. The full list lives in fleets, and the
 * adapter shows either it or a filtered copy of it.
 */
package it.zenvolio.propulse.ui.creategeofencename

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.widget.textChanges
import app.ui.observe.observeResource
import app.view.clicks
import it.zenvolio.propulse.R
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import it.zenvolio.propulse.ui.common.VocabularyButton
import it.zenvolio.propulse.ui.common.VocabularyEditText
import it.zenvolio.propulse.injection.members.NavigationFragment
import it.zenvolio.propulse.equipment.ui.EquipmentSelectionViewModel
import it.zenvolio.propulse.ui.fleet.list.FleetAdapter
import it.zenvolio.propulse.factory.quad.FleetSelectionViewModel
import it.zenvolio.propulse.core.model.EquipmentInfoUiModel
import it.zenvolio.propulse.core.model.FleetUiModel

/**
 * Lists fleets with a name filter. Tapping a fleet loads its equipment and opens
 * CreateGeofenceNameActivity2. Equipment passed in the arguments is added to the shared selection once.
 */
class AssignFleetFragment : NavigationFragment() {

    private lateinit var fleetViewModel: FleetSelectionViewModel
    private lateinit var equipmentViewModel: EquipmentSelectionViewModel
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Set from the arguments in onCreateView and later replaced by the selected equipments
     * observed after a fleet tap.
     */
    private lateinit var equipments : Array<EquipmentInfoUiModel>
    /**
     * Unfiltered fleet list from the last successful load; the search always filters this list,
     * not the adapter's current items.
     */
    private var fleets: List<FleetUiModel> = emptyList()
    val adapter = FleetAdapter()

    @SuppressLint("CheckResult")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Scoped to the activity, so the view model outlives this fragment and is shared with any
        // sibling that asks for the same class.
        fleetViewModel = ViewModelProviders.of(activity!!, viewModelFactory)[FleetSelectionViewModel::class.java]

        equipmentViewModel = ViewModelProviders.of(activity!!, viewModelFactory)[EquipmentSelectionViewModel::class.java]

        arguments?.let {
            if (it.containsKey(EXTRA_KEY)) {
                equipments = it.getSerializable(EXTRA_KEY) as Array<EquipmentInfoUiModel>
            }
        }

        if (!equipments.isNullOrEmpty()) {
            fleetViewModel.addItems(equipments.toList())
        }
        // Dropping the arguments means a later onCreateView no longer finds the key in the bundle.
        arguments = null
        return inflater.inflate(com.topcontierra.kis.R.layout.fragment_assign_fleet_list, container, false)
    }

    companion object {
        val EXTRA_KEY = "EXTRA_EQUIPMENT"

        /**
         * Fills an existing instance with the array under EXTRA_KEY; it must run before the
         * fragment is shown, because onCreateView reads the bundle.
         */
        fun newInstance(fragment: AssignFleetFragment, equipments: Array<EquipmentInfoUiModel>): Fragment = fragment.apply {
            arguments = Bundle().apply { putSerializable(EXTRA_KEY, equipments) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs after onViewCreated, so the fleet list observer already exists; the list reloads
        // each time the screen returns to the foreground.
        fleetViewModel.loadFleetList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as ToolbarActivity).setNavigationIcon(com.topcontierra.kis.R.drawable.ic_close)

        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // A tap asks the equipment view model for that fleet's equipment by fleet and adapter
        // position, then shows the next screen and copies the selected equipments back into
        // equipments when they arrive.
        adapter.onItemClick = { fleet, position, _ ->
            equipmentViewModel.loadFleetEquipments(fleet, position)
            val fragment = CreateGeofenceNameActivity2()
            showFragment(fragment, "TAG_FRAGMENT_ASSIGN_FLEET")

            observeResource(fleetViewModel.getSelectedEquipments(), onSuccess = {
                    equipments = it.toTypedArray()
            })
        }

        requireView().findViewById<VocabularyButton>(R.id.assign_btn).apply {
            isEnabled = true
            clicks {
               fleetViewModel.saveSelectedEquipments()
            }
        }

        // Success replaces the full list and resets the adapter to it, errors go to the activity's
        // error handler, and loading needs no UI.
        observeResource(fleetViewModel.getFleetList(), onSuccess = {
            fleets = it
            refreshList()
        }, onError = {
            Log.d(screenTag, "FAILURE")
            activity?.handleError(it, navigator)
        }, onLoading = {})

        requireView().findViewById<RecyclerView>(R.id.rv).apply {
            // Inside apply the bare names refer to the RecyclerView's own properties, so the
            // fragment fields need the qualified this.
            layoutManager = this@AssignFleetFragment.layoutManager
            adapter = this@AssignFleetFragment.adapter
        }

        setupSearch()
    }

    @SuppressLint("CheckResult")
    private fun setupSearch() {
        requireView().findViewById<VocabularyEditText>(R.id.search_et)
            .textChanges().subscribe {
                Log.d("SEARCH", it.toString())
                // Case-insensitive substring match: typing "tr" keeps a fleet named "Tractors" and
                // drops one named "Loaders".
                if (it.isNotEmpty()) {
                    val keyword = it.toString().toLowerCase()
                    adapter.items =
                        fleets.filter { fleet ->
                            fleet.name.toLowerCase().contains(keyword)
                        }
                } else {
                    adapter.items = fleets
                }

                // textChanges emits the current text on subscription, so the list or empty view
                // state is set once straight away.
                updateVisibility(adapter.items.isEmpty())
            }
    }

    private fun refreshList() {
        adapter.items = fleets
        updateVisibility(adapter.items.isEmpty())
    }

    private fun updateVisibility(empty: Boolean) =
        if (empty) {
            requireView().findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.empty_view).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.empty_view).visibility = View.GONE
        }
}
