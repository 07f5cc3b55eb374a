/*
 * Lets the user tick equipment items and save the ticked set through a fleet view model. Both view
 * models are scoped to the host activity, so their state is shared with other screens of that
 * activity. The equipment list comes from the equipment view model's action result. The current
 * selection comes from the fleet view model. Checkbox callbacks add or remove items in the fleet
 * view model, and the selection it emits back refreshes the adapter's checked set and the
 * select-all/none button. The generate button asks the fleet view model to save the selection.
 */
package it.zenvolio.propulse.ui.creategeofencename

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.view.clicks
import app.ui.observe.observeResource
import com.topcontierra.kis.R
import it.zenvolio.propulse.injection.members.NavigationFragment
import it.zenvolio.propulse.equipment.ui.EquipmentSelectionViewModel
import it.zenvolio.propulse.factory.quad.FleetSelectionViewModel
import it.zenvolio.propulse.core.model.EquipmentInfoUiModel
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import kotlinx.android.synthetic.main.fragment_report_step3.*

class CreateGeofenceNameActivity2 : NavigationFragment() {
    val adapter = EquipmentCheckboxAdapter(R.layout.view_fleet_equipment_item_checkbox)
    private lateinit var layoutManager : LinearLayoutManager
    private  var equipmentItems = emptyList<EquipmentInfoUiModel>()
    var allItems = emptyList<EquipmentInfoUiModel>()
    // This mirrors the fleet view model's latest selection so updateSelectButton can compare it
    // with allItems.
    var selectedItems = emptyList<EquipmentInfoUiModel>()
    private lateinit var fleetViewModel: FleetSelectionViewModel
    private lateinit var equipmentViewModel: EquipmentSelectionViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Using activity!! as the owner means these instances outlive this fragment and are shared
        // with others in the same activity.
        fleetViewModel = ViewModelProviders.of(activity!!, viewModelFactory).get(FleetSelectionViewModel::class.java)
        equipmentViewModel = ViewModelProviders.of(activity!!, viewModelFactory).get(EquipmentSelectionViewModel::class.java)
        return inflater.inflate(R.layout.fragment_report_step3, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        generate_btn.isEnabled = true
        generate_btn.text = activity!!.translate(getString(R.string.voc_app_assign))
        generate_btn.clicks { fleetViewModel.saveSelectedEquipments() }
        (activity as ToolbarActivity).setNavigationIcon(R.drawable.ic_arrow_back)
        adapter.onItemSelected = { item ->  fleetViewModel.addItem(item) }
        // Deselection removes by unitId, so any item with the same unitId is dropped from the
        // selection.
        adapter.onItemDeselected= { item ->  fleetViewModel.removeItemById(item.unitId)}
        layoutManager= LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        observeResource(fleetViewModel.getSelectedEquipments(),
                onSuccess = {
                    adapter.selectedItems = it.toSet()
                    selectedItems = it.toList()
                    updateSelectButton()
                })

        observeResource(equipmentViewModel.getActionResult(),
                onSuccess = {
                    equipmentItems = it.equipment
                    refreshAdapterItems()
                    allItems = it.equipment
                    updateSelectButton()
                },
                onError = { Log.d(screenTag,"FAILURE");activity?.let{ activity -> activity.handleError(it,navigator) } },
                onLoading = { })


        rv.layoutManager = layoutManager
        rv.adapter = adapter
    }



    private fun refreshAdapterItems() {
        adapter.items = equipmentItems
        setEmptyState(adapter.items.isEmpty())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // The select all/none control is hidden together with the list when there is nothing to
    // choose.
    private fun setEmptyState(emptyState: Boolean) {
        if (emptyState) {
            rv.visibility = View.GONE
            select_unselect.visibility = View.GONE
            empty_view.visibility = View.VISIBLE
        } else {
            rv.visibility = View.VISIBLE
            select_unselect.visibility = View.VISIBLE
            empty_view.visibility = View.GONE
        }
    }

    private fun updateSelectButton() {
        // Items are matched by unitId, not by identity. For example, if allItems has units 1 and 2
        // and only unit 2 is selected, the result is false and "select all" is shown. With an
        // empty allItems, all() is true, so "select none" is shown.
        val allItemsSelected = allItems.all { item -> selectedItems.any { it.unitId == item.unitId } }
        if (allItemsSelected) {
            select_unselect.text = getString(R.string.voc_app_selectNone)
            // Each call replaces the previous click listener, so only the action that matches the
            // current label stays attached.
            select_unselect.setOnClickListener {
                // Only the items currently shown (equipmentItems) are removed or added in bulk.
                fleetViewModel.removeItems(equipmentItems)
            }
        }
        else {
            select_unselect.text = getString(R.string.voc_app_selectAll)
            select_unselect.setOnClickListener {
                fleetViewModel.addItems(equipmentItems)
            }
        }
    }
}
