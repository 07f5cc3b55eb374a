/*
 * Shows the fleets for a date range and lets the user pick one to continue the income flow. The
 * range defaults to today at midnight through the current moment. In onViewCreated, any DateTime
 * values stored in the arguments by newInstance replace those defaults. The fleet list comes from
 * a FleetSelectionViewModel scoped to the activity: onResume asks it to reload, and the observer
 * set up in onViewCreated fills the adapter and switches between the RecyclerView and an empty
 * view. Tapping a fleet opens IncomeStep3Fragment with that fleet and both dates, while the button
 * asks the view model to save the selected equipments.
 */
package it.zenvolio.propulse.ui.income

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.view.clicks
import app.ui.observe.observeResource
import it.zenvolio.propulse.calendar.CalendarTestFragment
import it.zenvolio.propulse.R
import it.zenvolio.propulse.injection.members.NavigationFragment
import it.zenvolio.propulse.equipment.ui.EquipmentSelectionViewModel
import it.zenvolio.propulse.factory.quad.FleetSelectionViewModel
import it.zenvolio.propulse.core.model.FleetUiModel
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.ui.common.VocabularyButton
import it.zenvolio.propulse.ui.common.VocabularyTextView
import it.zenvolio.propulse.ui.fleet.list.FleetAdapter
import org.joda.time.DateTime
import org.joda.time.chrono.GregorianChronology

class IncomeItemsFragment : NavigationFragment() {
    private val fleetAdapter: FleetAdapter = FleetAdapter(R.layout.view_fleet_expandable_item)
    private lateinit var fleetViewModel: FleetSelectionViewModel
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Both dates get values in init and may be overwritten from the arguments, so they always hold
     * a DateTime when a fleet is opened.
     */
    private var fromDate: DateTime
    private var toDate: DateTime

    companion object {
        var EXTRA_FROM = "EXTRA_FROM"
        var EXTRA_TO = "EXTRA_TO"
        /**
         * Fills the arguments of the fragment passed in and returns that same instance. The dates
         * are stored as Serializable under EXTRA_FROM and EXTRA_TO and are read back in
         * onViewCreated.
         */
        fun newInstance(fragment: IncomeItemsFragment, from: DateTime, to: DateTime): IncomeItemsFragment {
            val bundle = Bundle().apply {
                putSerializable(EXTRA_FROM, from)
                putSerializable(EXTRA_TO, to)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    init {
        // Example: at 15:42, fromDate is the same day at 00:00 and toDate is 15:42, both in the
        // Gregorian chronology.
        fromDate = DateTime.now(GregorianChronology.getInstance()).withTimeAtStartOfDay()
        toDate = DateTime.now(GregorianChronology.getInstance())
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        setHasOptionsMenu(true)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?, bundle: Bundle?
    ): View? {
        // Obtained from the activity's ViewModelProvider, so this fragment shares one instance,
        // including its selected equipments, with other fragments of the same activity that
        // request it this way.
        fleetViewModel = ViewModelProviders.of(
            activity!!,
            viewModelFactory
        ).get(FleetSelectionViewModel::class.java)
        val equipmentSelectionViewModel = ViewModelProviders.of(
            activity!!,
            viewModelFactory
        ).get(EquipmentSelectionViewModel::class.java)

        return inflater.inflate(R.layout.fragment_report_step2, group, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list is requested again when the user comes back to this
        // screen. The loaded list arrives through the observer registered in onViewCreated.
        fleetViewModel.loadFleetList()


        // When the save result reports true, resetSetResult clears it in the view model.
        observeResource(
                fleetViewModel.getSetResult(),
                onSuccess = {
                    if (it) {
                        fleetViewModel.resetSetResult()
                    }
                }
        )


    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        val bt = requireView().findViewById<VocabularyButton>(R.id.generate_btn)
        bt.text = Vocabulary.getTranslation(context!!, context!!.getString(R.string.voc_app_mobile_continue))


        // Each default is replaced only when its key is present. The cast expects a DateTime, as
        // newInstance stores.
        arguments?.let {
            if (it.containsKey(EXTRA_FROM)) {
                fromDate = it.getSerializable(EXTRA_FROM) as DateTime
            }
            if (it.containsKey(EXTRA_TO)) {
                toDate = it.getSerializable(EXTRA_TO) as DateTime
            }
        }


        // The size is read once while the view is being created, and nothing here updates the
        // label or the button state afterwards.
        val equipmentSelectedList = fleetViewModel.getSelectedEquipmentsArray()
        val equipmentSelectedListSize = equipmentSelectedList.size
        requireView().findViewById<VocabularyTextView>(R.id.equipment_selected).apply {
            text = resources.getString(
                R.string.voc_app_selectedItems
            )
            // Appends the count in parentheses, so three selected equipments give the label text
            // followed by " (3)".
            text = "$text ($equipmentSelectedListSize)"
        }
        // The button is enabled only when at least one equipment is selected
        bt.isEnabled = equipmentSelectedList.isNotEmpty()
        layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        fleetAdapter.onItemClick = { fleet, _, _ ->
            openFleetDetail(fleet)
        }

        // Successful lists go to updateFleets, errors go to the activity's error handler together
        // with the navigator, and loading states go to updateLoader.
        observeResource(
            fleetViewModel.getFleetList(),
            onSuccess = ::updateFleets,
            onError = {
                activity?.handleError(it, navigator)
            },
            onLoading = ::updateLoader
        )

        val rv = requireView().findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = layoutManager
        rv.adapter = fleetAdapter
        rv.addItemDecoration(DividerItemDecoration(context, layoutManager!!.orientation))


        //button click
        bt.clicks {
            fleetViewModel.saveSelectedEquipments()
        }

    }

    private fun updateFleets(list: List<FleetUiModel>) {
        fleetAdapter.items = list
        // Reads back from the adapter, so the empty check uses the list the adapter now holds.
        showEmptyState(fleetAdapter.items.isEmpty())
    }

    /**
     * Shows exactly one of the RecyclerView and the empty view.
     */
    private fun showEmptyState(isEmpty: Boolean) {

        if (isEmpty) {
            requireView().findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.empty_view).visibility = View.VISIBLE

        } else {
            requireView().findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.empty_view).visibility = View.GONE
        }
    }
    /**
     * Passes the current fromDate and toDate, which include any argument values read in
     * onViewCreated.
     */
    private fun openFleetDetail(fleet: FleetUiModel) {
        val fragment = IncomeStep3Fragment.newInstance(fleet, fromDate, toDate)
        showFragment(fragment, CalendarTestFragment.getTag())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
