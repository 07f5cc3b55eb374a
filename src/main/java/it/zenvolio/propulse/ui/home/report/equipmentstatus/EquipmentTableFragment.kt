/*
 * Shows the equipment status report as a list with one row per unit, and each row lists that
 * unit's statuses with a coloured dot, a name and a formatted duration. onViewCreated gets an
 * EquipmentStatusViewModel, loads the report for the from/to dates stored in the arguments, and
 * then observes its results. Each successful result is sorted by unit name and shown through a
 * newly built adapter. The viewReady flag and the viewModel setter together make sure observation
 * only starts once a view exists.
 */
package it.zenvolio.propulse.ui.home.report.equipmentstatus

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.topcontierra.kis.R
import config.brand.Feature
import app.ui.observe.observeResource
import it.zenvolio.propulse.entity.EquipmentInfo
import it.zenvolio.propulse.entity.EquipmentStatus
import it.zenvolio.propulse.extensions.getDrawableResourceId
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.extensions.toHexColor
import it.zenvolio.propulse.extensions.formatDuration
import it.zenvolio.propulse.extensions.tint
import it.zenvolio.propulse.injection.members.NavigationFragment
import kotlinx.android.synthetic.main.fragment_equip_table.*
import kotlinx.android.synthetic.main.view_equipment_table.view.*
import kotlinx.android.synthetic.main.view_equipment_table_item.view.*
import org.joda.time.DateTime

class EquipmentTableFragment : NavigationFragment() {

    /**
     * In onViewCreated this is assigned while viewReady is still false, so the setter does not
     * observe there; the explicit observeEquipment call after the flag is set does it once.
     */
    var viewModel: EquipmentStatusViewModel? = null
        set(value) {
            field = value
            // Once the view exists, a new view model is observed right away
            if (viewReady) {
                observeEquipment()
            }
        }
    /**
     * Holds the sorted copy of the latest result. The adapter reads it by position, and only this
     * fragment writes it.
     */
    var equipmentItems: List<Pair<EquipmentInfo, List<EquipmentStatus>>> = emptyList()
        private set
    /**
     * True only between onViewCreated and onDestroyView.
     */
    private var viewReady = false

    private fun renderEquipment(list: List<Pair<EquipmentInfo, List<EquipmentStatus>>>) {
        // compareValues puts null before any string, so units named null, "B" and "A" are ordered
        // null, "A", "B".
        equipmentItems = list.sortedWith(UnitNameComparator())
        setEmptyState(equipmentItems.isEmpty())
        // A new layout manager and adapter are built for every result, so rows are always rebuilt
        // from the current equipmentItems.
        rv.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rv.adapter = EquipmentTableAdapter()
    }


    private fun setEmptyState(empty: Boolean) {
        if (empty) {
            rv.visibility = View.GONE
            empty_view.visibility = View.VISIBLE
        } else {
            rv.visibility = View.VISIBLE
            empty_view.visibility = View.GONE
        }
    }

    /**
     * Returns quietly without a view model. The lambdas render data, send errors through
     * handleError with the navigator, and pass loading state to updateLoader.
     */
    fun observeEquipment() {
        val viewModel = viewModel ?: return
        observeResource(
            viewModel.results, {
            renderEquipment(it)
        }, {
                activity?.handleError(it, navigator)
        }, { state -> updateLoader(state) }
        )

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_equip_table, container, false)
    }

    override fun onDestroyView() {
        viewReady = false
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(EquipmentStatusViewModel::class.java)
        val arguments = arguments
        if (arguments != null) {
            // Both keys must hold DateTime values, because a missing key makes the non-null cast
            // throw.
            viewModel?.from = arguments.getSerializable(fromKey) as DateTime
            viewModel?.to = arguments.getSerializable(toKey) as DateTime
            // The load starts before observation begins at the end of this method.
            viewModel?.loadReport(viewModel?.from!!, viewModel?.to!!)
        }
        // Set before observing so that any later viewModel assignment observes straight away.
        viewReady = true
        observeEquipment()
    }

    /**
     * Compares only unitName. The second type is Any, so Pair's covariance lets it sort pairs
     * whose second element is a status list.
     */
    inner class UnitNameComparator: Comparator<Pair<EquipmentInfo,  Any>> {

        override fun compare(o1: Pair<EquipmentInfo, Any>, o2: Pair<EquipmentInfo, Any>): Int {
            return compareValues(o1.first.unitName, o2.first.unitName)
        }
    }

    inner class EquipmentTableAdapter : RecyclerView.Adapter<EquipmentRowHolder>() {


        override fun onBindViewHolder(holder: EquipmentRowHolder, i: Int) {
            val item = equipmentItems[i]
            holder.bindItem(item)
        }

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): EquipmentRowHolder {
            val view = layoutInflater.inflate(R.layout.view_equipment_table, parent, false)
            return EquipmentRowHolder(view)
        }

        override fun getItemCount(): Int {
            return equipmentItems.size
        }

    }

    /**
     * Rows are recycled, so bindItem clears the status table before filling it; without this,
     * statuses from an earlier unit would remain.
     */
    inner class EquipmentRowHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItem(item: Pair<EquipmentInfo, List<EquipmentStatus>>) {
            itemView.equip_name_tv.text = item.first.unitName?:""

            // Only BLEND_PLUS and BOMAG tint the icon, with the primary colour and black
            // respectively.
            if (Feature.current() == Feature.BLEND_PLUS)
                itemView.equip_iv.setColorFilter(ContextCompat.getColor(itemView.context, R.color.colorPrimary))

            itemView.equip_iv.setImageResource(
                item.first.typeCode.getDrawableResourceId(
                    itemView.equip_iv.context,
                    R.drawable.icon_wolf_general
                )
            )

            if (Feature.current() == Feature.BOMAG)
                itemView.equip_iv.setColorFilter(ContextCompat.getColor(itemView.context, R.color.black))

            itemView.table.removeAllViews()

            // SMART_TRAC hides the travel and engine related statuses
            val list = when (Feature.current()) {
                Feature.SMART_TRAC -> {
                    // For example, a unit reporting TRAVEL, ENGINE_ON and one other status shows
                    // only that other status.
                    item.second.filterNot {
                        it.statusCode == "TRAVEL" ||
                                it.statusCode == "KEY_ON_ENGINE_OFF" ||
                                it.statusCode == "HIGH_WORKING" ||
                                it.statusCode == "ENGINE_ON"
                    }
                }
                else -> {
                    item.second
                }
            }

            for (status in list){
                val statusView = layoutInflater.inflate(R.layout.view_equipment_table_item, itemView.table, false)
                // Each dot is tinted with the status colour after toHexColor, and Color.parseColor
                // throws on a string it cannot parse. activity!! requires the fragment to be
                // attached.
                statusView.circle.background = ContextCompat
                    .getDrawable(activity!!, R.drawable.ic_circle)
                    ?.tint(Color.parseColor(status.statusColor.toHexColor()))
                statusView.status_name_tv.text = status.status
                // A null statusSeconds leaves the hours text empty.
                statusView.status_hours_tv.text = status.statusSeconds?.let { formatDuration(it, activity!!) }
                itemView.table.addView(statusView)
            }
        }
    }

    /**
     * These key strings match the ones EquipmentTabsFragment writes.
     */
    companion object TableArgs {

        val fromKey = "EXTRA_FROM"
        val toKey = "EXTRA_TO"

        /**
         * Fills an existing fragment instead of creating one, and replaces any arguments it
         * already had.
         */
        fun newInstance(fragment: EquipmentTableFragment, from: DateTime, to: DateTime): EquipmentTableFragment {
            val args = Bundle()
            args.putSerializable(fromKey, from)
            args.putSerializable(toKey, to)
            fragment.arguments = args
            return fragment
        }
    }

}
