/*
 * Lists the user's equipment units as expandable rows and, for an expanded unit, shows its
 * engine-ON time slots for the selected day with their summed duration. The activity-scoped
 * EngineReportViewModel loads the unit list, which fills `equipment` and attaches the single
 * `adapter`. Tapping a row header toggles `expandedUnitIds`. On expanding, the engine report for
 * `selectedDate` and that unit is requested. Its result is cached in `childSlotsByUnit` and the
 * list is redrawn. Each bind then rebuilds the row's child views from that cache, so the expanded
 * set and the cache together decide what a row shows.
 */
package it.zenvolio.propulse.ui.home.report.engine

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.observe.observeResource
import app.view.clicks
import com.bumptech.glide.Glide
import com.topcontierra.kis.R
import config.brand.Feature
import it.zenvolio.propulse.analytics.AnalyticsTracker
import it.zenvolio.propulse.core.model.EngineSlotParsed
import it.zenvolio.propulse.injection.members.BaseFragment
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.entity.EngineSlotType
import it.zenvolio.propulse.entity.EquipmentInfo
import it.zenvolio.propulse.extensions.getDrawableResourceId
import it.zenvolio.propulse.ui.common.VocabularyTextView
import kotlinx.android.synthetic.main.fragment_summary_details.*
import kotlinx.android.synthetic.main.view_engine_item.view.*
import kotlinx.android.synthetic.main.view_engine_summary_item_child.view.*
import org.joda.time.DateTime
import org.joda.time.chrono.GregorianChronology
import java.util.concurrent.TimeUnit

class EquipmentSummaryFragment : BaseFragment() {

    companion object {

        val EXTRA_FROM = "EXTRA_FROM"
        val EXTRA_TO = "EXTRA_TO"

        /**
         * Sets the date range as arguments on the fragment passed in and returns that same
         * instance rather than creating a new one.
         */
        fun newInstance(fragment: EquipmentSummaryFragment, from: DateTime, to: DateTime): EquipmentSummaryFragment {
            val bundle = Bundle()
            bundle.putSerializable(EXTRA_FROM, from)
            bundle.putSerializable(EXTRA_TO, to)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var calendarViewModel: EngineReportViewModel
    /**
     * Defaults to the start of today in the Gregorian chronology and is replaced by EXTRA_FROM
     * when that argument is present.
     */
    var selectedDate: DateTime = DateTime.now(GregorianChronology.getInstance()).withTimeAtStartOfDay()
        private set
    var equipment: Set<EquipmentInfo> = HashSet()

    /**
     * Unit ids whose rows are open; a bound row shows slot details only if its id is here.
     */
    val expandedUnitIds: MutableSet<String> = HashSet()

    /**
     * Returns true when the row has just been opened and false when it has just been closed. The
     * header click uses this result to decide between requesting a report and simply redrawing the
     * row. Only opening sends an analytics event.
     */
    fun toggleAccordion(item: EquipmentInfo, accordionClose: ImageView): Boolean {
        return if (expandedUnitIds.contains(item.unitId)) {
            expandedUnitIds.remove(item.unitId)
            Glide
                    .with(accordionClose.context)
                    .load(R.drawable.ic_accordion_open)
                    .into(accordionClose)

            false
        } else {
            analytics.trackEvent("Report", mapOf("TheEventAction" to "Equipment on/off", "TheEventLabel" to AnalyticsTracker.equipmentPanelOpen("Summary", item.unitName ?: "")))
            expandedUnitIds.add(item.unitId)
            Glide
                    .with(accordionClose.context)
                    .load(R.drawable.ic_accordion_close)
                    .into(accordionClose)
            true
        }
    }

    fun onUnitSelected(unitId: String) { }
    fun onPositionSelected(position: Int) { }

    private fun setEmptyVisible(empty: Boolean) {
        if (empty) {
            rv.visibility = View.GONE
            empty_view.visibility = View.VISIBLE
        } else {
            rv.visibility = View.VISIBLE
            empty_view.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so the same view model instance is shared with other fragments
        // of that activity; `activity!!` throws if the fragment is not attached.
        calendarViewModel = ViewModelProviders.of(activity!!, viewModelFactory).get(EngineReportViewModel::class.java)

        arguments?.let {
            if (it.containsKey(EXTRA_FROM)) {
                selectedDate = it.getSerializable(EXTRA_FROM) as DateTime
            }
            if (it.containsKey(EXTRA_TO)) {
                var selectedDateEnd = it.getSerializable(EXTRA_TO) as DateTime
            }
        }
        // Loading starts here, before any view exists; results are consumed by the observers
        // registered in onViewCreated.
        calendarViewModel.loadEquipmentList()
        calendarViewModel.loadLogin()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_summary_details, container, false)
    }

    inner class EquipmentAdapter: RecyclerView.Adapter<EquipmentViewHolder>() {
        override fun onBindViewHolder(holder: EquipmentViewHolder, position: Int) {
            // The list is a Set, so rows are found by iterating to the position; order follows the
            // set's iteration order.
            holder.bind(equipment.elementAt(position))
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EquipmentViewHolder {
            return EquipmentViewHolder(layoutInflater.inflate(R.layout.view_engine_item, parent, false))
        }
        override fun onViewRecycled(holder: EquipmentViewHolder) {
            // Clears recycled rows so their old child views and header action do not carry over to
            // the next item.
            holder.unbind()
        }
        override fun getItemCount() = equipment.size
    }

    inner class EquipmentViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bind(item: EquipmentInfo) {
            with(itemView) {
                equip_name_tv.text = (item.unitName as String? ?: "")

                Glide
                        .with(context)
                        .load(item.typeCode.getDrawableResourceId(equip_iv.context, R.drawable.icon_wolf_general))
                        .into(equip_iv)

                // Only this brand tints the equipment icon with the primary colour.
                if (Feature.current() == Feature.BLEND_PLUS) {
                    equip_iv.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary))
                }

                if (expandedUnitIds.contains(item.unitId)) {
                    Glide
                            .with(accordion_close.context)
                            .load(com.topcontierra.kis.R.drawable.ic_accordion_open)
                            .into(accordion_close)
                } else {
                    Glide
                            .with(accordion_close.context)
                            .load(com.topcontierra.kis.R.drawable.ic_accordion_close)
                            .into(accordion_close)
                }

                header.clicks {
                    onUnitSelected(item.unitId)
                    onPositionSelected(adapterPosition)

                    if (toggleAccordion(item, accordion_close)) {
                        calendarViewModel.loadEngineReport(selectedDate, item.unitId)
                    } else {
                        adapter.notifyItemChanged(adapterPosition)
                    }
                }

                // Children are rebuilt on every bind, so collapsed rows end up empty and expanded
                // rows never show duplicates.
                childs.removeAllViews()

                if (expandedUnitIds.contains(item.unitId)) {
                    // Only ON slots are listed and summed; a unit with no cached report or no ON
                    // slots gets the no-results view.
                    val child = childSlotsByUnit[item.unitId]?.filter { it.type == EngineSlotType.ON }

                    if (child != null && child.isNotEmpty()) {
                        val childView = layoutInflater.inflate(com.topcontierra.kis.R.layout.view_engine_summary_item_child, childs, false)
                        val adapter = TimeDetailsAdapter()
                        childView.rv.adapter = adapter
                        adapter.slots = child

                        childView.total_text.text = Vocabulary.getTranslation(itemView.context, itemView.context.getString(com.topcontierra.kis.R.string.voc_app_mobile_calendar_total)) + ":"

                        // Sums each slot's end minus start as milliseconds within the day.
                        var totalMillis = 0L
                        for (it in child) {
                            val startDate = it.start
                            var endDate = if (it.type != EngineSlotType.UNKNOWN) {
                                it.end
                            } else {
                                it.start
                            }

                            // An end at midnight counts up to the last second of the day
                            if (endDate.toString() == "00:00:00.000") {
                                endDate = endDate.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59)
                            }

                            totalMillis += endDate.millisOfDay - startDate.millisOfDay
                        }

                        // Splits the total into hours, remaining minutes and remaining seconds.
                        // With 7199000 ms, the hours are 1 and the minutes are 119 − 60 = 59. The
                        // seconds are 7199 − 3600 − 3540 = 59.
                        val hours = TimeUnit.MILLISECONDS.toHours(totalMillis)
                        val minutes = TimeUnit.MILLISECONDS.toMinutes(totalMillis) - (hours * 60)
                        val seconds = TimeUnit.MILLISECONDS.toSeconds(totalMillis) - (3600 * hours) - (60 * minutes)

                        // %02d pads to at least two digits, so a total of 100 or more hours shows
                        // three digits.
                        childView.total_hours.text = String.format("%02d", hours.toInt())
                        childView.total_minutes.text = String.format("%02d", minutes.toInt())
                        childView.total_seconds.text = String.format("%02d", seconds.toInt())

                        childs.addView(childView)
                    } else {
                        childs.addView(layoutInflater.inflate(com.topcontierra.kis.R.layout.view_fleet_no_results, childs, false))
                    }
                }
            }
        }

        fun unbind() {
            with(itemView) {
                equip_name_tv.text = ""
                // Gives the header an empty click block in place of the item-specific one.
                header.clicks {  }
                childs.removeAllViews()
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A loaded list replaces `equipment` and reattaches the adapter, showing the empty view
        // when the list has no units. A failed load always shows the empty view.
        observeResource(this, calendarViewModel.equipmentListState,
                onSuccess = { equipment ->
                    this.equipment = equipment.toSet()
                    setupRecyclerView()
                },
                onError = { setEmptyVisible(true) },
                onLoading = { empty_view.visibility = View.GONE }
        )

        // Each report is stored under its equipment id and all rows are rebound, so the matching
        // expanded row draws its slots.
        observeResource(this, calendarViewModel.engineReportState,
                onSuccess = {
                    childSlotsByUnit[it.equipmentId] = it.data
                    adapter.notifyDataSetChanged()

                },
                onLoading = { updateLoader(it) }
        )
    }

    /**
     * Per-unit slot cache filled by report results. Entries stay after a row closes, but reopening
     * a row requests the report again.
     */
    val childSlotsByUnit = HashMap<String, List<EngineSlotParsed>>()

    private fun setupRecyclerView() {
        setEmptyVisible(equipment.isEmpty())
        rv.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rv.adapter = adapter
    }

    /**
     * One adapter instance lives for the whole fragment and is reattached by setupRecyclerView
     * whenever the unit list loads.
     */
    val adapter = EquipmentAdapter()

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
