/*
 * Shows, for each piece of equipment, a pie chart of how its reported time splits across statuses
 * and a legend giving each status as a percentage, for a date range taken from the fragment
 * arguments. Once the view exists, the fragment gets its view model, passes it the from and to
 * dates, starts the load and observes the results. Successful results are sorted by unit name and
 * handed to a RecyclerView adapter whose holders build each chart and legend. Loading and error
 * states go to updateLoader and handleError, and viewCreated decides whether setViewModel may
 * start observing straight away.
 */
package it.zenvolio.propulse.ui.home.report.equipmentstatus

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import config.brand.Feature
import app.ui.observe.observeResource
import it.zenvolio.propulse.R
import it.zenvolio.propulse.extensions.getDrawableResourceId
import it.zenvolio.propulse.extensions.tint
import it.zenvolio.propulse.extensions.toHexColor
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.entity.EquipmentInfo
import it.zenvolio.propulse.entity.EquipmentStatus
import it.zenvolio.propulse.injection.members.NavigationFragment
import it.zenvolio.propulse.ui.common.VocabularyTextView
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.fragment_equip_chart.*
import kotlinx.android.synthetic.main.view_equipment_chart.view.*
import org.joda.time.DateTime

class EquipmentStatusFragment: NavigationFragment() {


    /**
     * True only between onViewCreated and onDestroyView, so setViewModel starts observing only
     * while views exist.
     */
    private var viewCreated: Boolean = false
    private var viewModel : EquipmentStatusViewModel? = null
    var items: List<Pair<EquipmentInfo, List<EquipmentStatus>>> = emptyList()
        /**
         * compareValues ranks a null unitName below any name, so unnamed units sort first.
         */
        private set(value) {

            field = value.sortedWith(Comparator { o1, o2 ->
                compareValues(o1.first.unitName, o2.first.unitName)
                    })
        }


    companion object {
        /**
         * Fills in the arguments of the fragment instance it is given and returns that instance,
         * without creating a new one; onViewCreated reads the dates back under the same keys.
         */
        fun newInstance(fragment: EquipmentStatusFragment, from: DateTime, to: DateTime): EquipmentStatusFragment {
            val args = Bundle()
            args.putSerializable(fromKey, from)
            args.putSerializable(toKey, to)
            fragment.arguments = args
            return fragment
        }

        val fromKey = "EXTRA_FROM"
        val toKey = "EXTRA_TO"

    }

    fun observeViewModel() {
        viewModel?.let {
            observeResource(
                this, it.results,
                onSuccess = this::showItems,
                onError = { activity?.handleError(it, navigator) },
                onLoading= { updateLoader(it) }
            )
        }
    }

    fun setViewModel(viewModel: EquipmentStatusViewModel) {
        this.viewModel = viewModel

        if (viewCreated) {
            observeViewModel()
        }

    }

    /**
     * Each successful result installs a new layout manager and a new adapter, and the adapter
     * reads the sorted items field.
     */
    private fun showItems(items: List<Pair<EquipmentInfo, List<EquipmentStatus>>>) {
        this.items = items
        updateEmptyState(this.items.isEmpty())
        rv.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rv.adapter = EquipmentAdapter()
    }

    private fun updateEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            rv.visibility = View.GONE
            empty_view.visibility = View.VISIBLE
        } else {
            rv.visibility = View.VISIBLE
            empty_view.visibility = View.GONE
        }


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_equip_chart, container, false)

    override fun onDestroyView() {
        viewCreated = false
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Replaces any view model passed in earlier through setViewModel.
        viewModel = ViewModelProviders.of(this, this.viewModelFactory).get(EquipmentStatusViewModel::class.java)
        // viewCreated is still false here, so this only stores the view model, and observing
        // starts below.
        viewModel?.let {
            setViewModel(it)
        }

        arguments?.let { bundle ->
           viewModel?.apply {
               // Both keys must be present whenever arguments exist, because a missing value
               // cannot be cast to the non-null DateTime.
               this.from = bundle.getSerializable(fromKey) as  DateTime
               this.to = bundle.getSerializable(toKey) as DateTime
               loadReport(this.from, this.to)
           }
        }

        // Set before observing, so any later setViewModel call observes at once.
        viewCreated = true
        observeViewModel()
    }


    inner class EquipmentAdapter : RecyclerView.Adapter<EquipmentViewHolder>() {
        override fun onBindViewHolder(holder: EquipmentViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EquipmentViewHolder {
            return EquipmentViewHolder(layoutInflater.inflate(R.layout.view_equipment_chart, parent, false))
        }

        override fun getItemCount() = items.size

    }

    inner class EquipmentViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun bind(equipmentInfo: Pair<EquipmentInfo, List<EquipmentStatus>>) {
            itemView.findViewById<VocabularyTextView>(R.id.equip_name_tv).text = equipmentInfo.first.unitName ?: ""
            // The total covers every status, including those left out of the SMART_TRAC chart, and
            // seconds are truncated to Int, with null counted as zero.
            var totTime = 0
            equipmentInfo.second.forEach {
                totTime += (it.statusSeconds?.toInt() ?: 0)
            }

            // BLEND_PLUS tints the icon with the primary colour and BOMAG tints it black, and
            // setting the image resource in between keeps the filter.
            if (Feature.current() == Feature.BLEND_PLUS) {
                itemView.findViewById<ImageView>(R.id.equip_iv).setColorFilter(
                    ContextCompat.getColor(
                        itemView.context,
                        com.topcontierra.kis.R.color.colorPrimary
                    )
                )
            }

            // The drawable is looked up from typeCode and falls back to icon_wolf_general.
            itemView.findViewById<ImageView>(R.id.equip_iv).setImageResource(
                equipmentInfo.first.typeCode.getDrawableResourceId(
                    itemView.equip_iv.context,
                    R.drawable.icon_wolf_general
                )
            )

            if (Feature.current() == Feature.BOMAG) {
                itemView.findViewById<ImageView>(R.id.equip_iv).setColorFilter(
                    ContextCompat.getColor(
                        itemView.context,
                        com.topcontierra.kis.R.color.black
                    )
                )
            }

            val entries = ArrayList<PieEntry>()

            val statusList = when (Feature.current()) {
                // For SMART_TRAC these four status codes are left out of the slices and the
                // legend, yet still count toward totTime, so the visible percentages can add up to
                // less than 100.
                Feature.SMART_TRAC -> equipmentInfo.second.filter {
                    (it.statusCode != "TRAVEL") &&
                    (it.statusCode != "KEY_ON_ENGINE_OFF") &&
                    (it.statusCode != "HIGH_WORKING") &&
                    (it.statusCode != "ENGINE_ON")
                }

                else -> equipmentInfo.second
            }

            // Entries and colours come from the same statusList in the same order, so colour i
            // belongs to slice i, and a null statusSeconds gives a zero-sized slice.
            statusList.forEach {
                entries.add(PieEntry(it.statusSeconds?.toFloat() ?: 0f))
            }

            val dataSet = PieDataSet(entries, "")

            dataSet.setDrawIcons(false)
            dataSet.setDrawValues(false)

            val colours = ArrayList<Int>()

            statusList.forEach {
                colours.add(Color.parseColor(it.statusColor.toHexColor()))
            }

            dataSet.colors = colours

            val data = PieData(dataSet)

            data.setDrawValues(false)
            data.setHighlightEnabled(false)

            itemView.chart.run {
                setDrawMarkers(false)
                setTouchEnabled(false)
                isRotationEnabled = false
                description.isEnabled = false
                legend.isEnabled = false
                this.data = data
                invalidate()
            }

            // Counts slices with time above zero, and the chart is hidden when none has any, for
            // example when every status reports null or 0 seconds.
            var timeCount = 0

            entries.forEach { if (it.value > 0f) timeCount++ }

            itemView.chart.visibility = if (timeCount == 0) View.GONE else View.VISIBLE

            itemView.findViewById<LinearLayout>(R.id.legenda).run {
                // Holders are recycled, so old legend rows must be cleared or they would pile up.
                removeAllViews()

                statusList.forEach {
                    val legendPlaceholder = layoutInflater.inflate(R.layout.view_equipment_chart_item, this, false)
                    // activity!! requires the fragment to be attached while rows are bound.
                    legendPlaceholder.findViewById<View>(R.id.circle).background = ContextCompat.getDrawable(activity!!, R.drawable.ic_circle)
                        ?.run { tint(Color.parseColor(it.statusColor.toHexColor()))  }

                    legendPlaceholder.findViewById<VocabularyTextView>(R.id.status_name_tv).text = it.status

                    val dec = DecimalFormat("##.##")
                    // Shares are taken against totTime, so statuses of 1000 and 2000 seconds give
                    // 33.33% and 66.67%, since "##.##" keeps at most two decimals. A zero total
                    // shows 0% and avoids dividing by zero.
                    val percent = if (totTime != 0) ((it.statusSeconds?.toFloat() ?: 0f) * 100f / (totTime)) else 0f
                    legendPlaceholder.findViewById<VocabularyTextView>(R.id.status_percent_tv).text = dec.format(percent) + "%"

                    addView(legendPlaceholder)
                }

            }

        }

    }
}
