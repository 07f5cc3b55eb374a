/*
 * Shows an engine on/off report for a set of equipment units over a date range, as a RecyclerView
 * of collapsible rows. onCreate reads the range from the arguments and starts loading equipment
 * and login data. onViewCreated then observes three streams: the equipment list, per-unit report
 * data and login settings. Clicking a row header toggles the unit's id in expandedUnitIds and, on
 * expand, requests that unit's report, which is stored in unitDateEntries. Each bind of an
 * expanded row rebuilds its children from that map, using the date format that login data left in
 * rowDateFormat.
 */
package it.zenvolio.propulse.ui.home.report.engine

import android.annotation.SuppressLint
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
import config.brand.Feature
import com.bumptech.glide.Glide
import app.ui.observe.observeResource
import app.view.clicks
import it.zenvolio.propulse.R
import it.zenvolio.propulse.analytics.AnalyticsTracker
import it.zenvolio.propulse.injection.members.BaseFragment
import it.zenvolio.propulse.core.model.EngineSlotParsed
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.entity.EquipmentInfo
import it.zenvolio.propulse.entity.UserSettings
import it.zenvolio.propulse.extensions.getDrawableResourceId
import it.zenvolio.propulse.extensions.tint
import it.zenvolio.propulse.ui.common.VocabularyTextView
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.view_engine_item.view.*
import kotlinx.android.synthetic.main.view_engine_item_child.view.*
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.chrono.GregorianChronology

class EngineOverviewFragment2 : BaseFragment() {

    /**
     * Start of today in the Gregorian chronology unless EXTRA_FROM is present; the private setter
     * leaves onCreate as the only place that changes it.
     */
    var fromDate: DateTime = DateTime.now(GregorianChronology.getInstance()).withTimeAtStartOfDay()
        private set
    /**
     * Defaults to the moment the fragment is created, and is replaced by EXTRA_TO when that key is
     * present.
     */
    var toDate: DateTime = DateTime.now(GregorianChronology.getInstance())
        private set
    private lateinit var resultViewModel: EngineReportViewModel2
    /**
     * Replaced as a whole on each equipment list success; adapter positions index it by iteration
     * order, and toMutableSet keeps the order of the incoming list.
     */
    var equipmentInfos: MutableSet<EquipmentInfo> = hashSetOf()
    /**
     * Membership decides the arrow icon, whether bind builds child rows, and whether a header
     * click expands or collapses.
     */
    val expandedUnitIds = hashSetOf<String>()
    /**
     * Maps a unit id to its days and their engine slots; entries are only overwritten, never
     * removed, so a collapsed unit keeps its last report.
     */
    val unitDateEntries = hashMapOf<String, Map<LocalDate, List<EngineSlotParsed>>>()
    val adapter = EngineItemAdapter()
    /**
     * Null until loginData succeeds; while null, bind fills the engine bars but leaves the date
     * and on-time texts unset.
     */
    private var rowDateFormat: String? = null

    private fun setupRecyclerView() {
        // Runs on every equipment list success, so the empty view follows the newest list and the
        // adapter is attached again each time.
        toggleEmptyView(equipmentInfos.isEmpty())
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager =
                LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
    }


    /**
     * Exactly one of the list and the empty view is visible after this call.
     */
    private fun toggleEmptyView(isEmpty: Boolean) {
        if (isEmpty) {
            requireView().findViewById<ViewGroup>(R.id.rv).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.empty_view).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ViewGroup>(R.id.rv).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.empty_view).visibility = View.GONE
        }
    }

    // Returns true when the unit has just been expanded, false when it has been collapsed.
    fun toggleAccordion(item: EquipmentInfo, accordionClose: ImageView): Boolean {
        val contains = expandedUnitIds.contains(item.unitId)
        var expanded = true
        if (contains) {
            expandedUnitIds.remove(item.unitId)
            Glide.with(accordionClose.context).load(R.drawable.ic_accordion_open)
                .into(accordionClose)
            expanded = false
        } else {
            // The analytics event is sent only on expand; a unit with no name is reported with an
            // empty label.
            analytics.trackEvent(
                "Report",
                mapOf(
                    "TheEventAction" to "Equipment on/off",
                    "TheEventLabel" to AnalyticsTracker.equipmentPanelOpen("Overview", item.unitName ?: "")
                )
            )
            expandedUnitIds.add(item.unitId)
            Glide.with(accordionClose.context).load(R.drawable.ic_accordion_close)
                .into(accordionClose)
        }
        return expanded
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so its loads and live data last as long as
        // the fragment.
        resultViewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(EngineReportViewModel2::class.java)
        val args = arguments
        if (args != null) {
            // A missing key keeps the default; the cast expects the DateTime that newInstance
            // stores.
            if (args.containsKey("EXTRA_FROM")) {
                fromDate = args.getSerializable("EXTRA_FROM") as DateTime
            }
            if (args.containsKey("EXTRA_TO")) {
                toDate = args.getSerializable("EXTRA_TO") as DateTime
            }
        }
        // Loads start before the view exists, and their results are consumed by the observers
        // registered in onViewCreated.
        resultViewModel.loadEquipments()
        resultViewModel.loadLogin()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_engine_overview_result, container, false)
    }

    @SuppressLint("SimpleDateFormat")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All three legend dots use the same circle drawable, each tinted with its state colour;
        // if the drawable is null, the background is cleared.
        requireView().findViewById<View>(R.id.legend_on).background =
            ContextCompat.getDrawable(view.context, R.drawable.ic_circle)?.tint(
                ContextCompat.getColor(view.context, R.color.engine_on)
            )
        requireView().findViewById<View>(R.id.legend_off).background =
            ContextCompat.getDrawable(view.context, R.drawable.ic_circle)?.tint(
                ContextCompat.getColor(view.context, R.color.engine_off)
            )
        requireView().findViewById<View>(R.id.legend_no_data).background =
            ContextCompat.getDrawable(view.context, R.drawable.ic_circle)?.tint(
                ContextCompat.getColor(view.context, R.color.engine_no_data)
            )

        observeResource(resultViewModel.equipmentList, {
            equipmentInfos = it.toMutableSet()
            setupRecyclerView()
        }, {}, {
            // While loading, the empty view is hidden, so it appears only when setupRecyclerView
            // finds an empty list.
            updateLoader(it)
            requireView().findViewById<LinearLayout>(R.id.empty_view).visibility = View.GONE
        })
        observeResource(resultViewModel.reportData, {
            // Overwrites the entry for that unit; the full rebind is what draws the child rows of
            // a unit that was just expanded.
            unitDateEntries[it.equipmentId] = it.data
            adapter.notifyDataSetChanged()
        }, onLoading = {
            updateLoader(it)
        })

        observeResource(resultViewModel.loginData, {
            // A missing userSetting falls back to default UserSettings for both parts. The pattern
            // is the date format, a space, then the time format, so "dd/MM/yyyy" and "HH:mm" give
            // "dd/MM/yyyy HH:mm".
            val sdf =
                SimpleDateFormat((it.userSetting ?: UserSettings()).javaDateFormat + " " + (it.userSetting
                    ?: UserSettings()).javaTimeFormat)
            requireView().findViewById<VocabularyTextView>(R.id.legend_range).text =
                resources.getString(
                    R.string.engine_range_value,
                    sdf.format(fromDate.toDate()),
                    sdf.format(toDate.toDate())
                )
            rowDateFormat = (it.userSetting ?: UserSettings()).javaDateFormat
            // Rebinds every row so that expanded rows pick up the new rowDateFormat.
            adapter.notifyDataSetChanged()
        }, {})

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class EquipmentViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(equipmentInfo: EquipmentInfo) {
            itemView.equip_name_tv.text = equipmentInfo.unitName ?: ""
            itemView.equip_iv.setImageResource(
                equipmentInfo.typeCode.getDrawableResourceId(
                    itemView.equip_iv.context,
                    R.drawable.icon_wolf_general
                )
            )

            // The icon is tinted with the primary colour only when the current feature is
            // BLEND_PLUS.
            if (Feature.current() == Feature.BLEND_PLUS) {
                itemView.equip_iv.setColorFilter(
                    ContextCompat.getColor(itemView.context, R.color.colorPrimary)
                )
            }
            if (expandedUnitIds.contains(equipmentInfo.unitId)) {
                Glide.with(itemView.accordion_close.context).load(R.drawable.ic_accordion_open)
                    .into(itemView.accordion_close)
            } else {
                Glide.with(itemView.accordion_close.context).load(R.drawable.ic_accordion_close)
                    .into(itemView.accordion_close)
            }
            // The listener is set again on every bind, so it always refers to the equipmentInfo
            // this holder currently shows.
            itemView.header.clicks {
                this@EngineOverviewFragment2.setSelectedUnitId(equipmentInfo.unitId)
                // adapterPosition is read at click time, not at bind time, so it reflects the
                // holder's current place in the list.
                this@EngineOverviewFragment2.setSelectedPosition(adapterPosition)
                if (this@EngineOverviewFragment2.toggleAccordion(
                        equipmentInfo,
                        itemView.accordion_close
                    )
                ) {
                    // On expand the row is not redrawn here; it is redrawn when reportData
                    // delivers a result and calls notifyDataSetChanged.
                    resultViewModel.loadReport(
                        fromDate,
                        toDate,
                        equipmentInfo.unitId
                    )
                } else {
                    // On collapse, only this row is redrawn, which removes its child views.
                    adapter.notifyItemChanged(adapterPosition)
                }
            }
            // Cleared first because a recycled or rebound holder may still hold children from an
            // earlier bind.
            itemView.childs.removeAllViews()
            if (expandedUnitIds.contains(equipmentInfo.unitId)) {
                val dateEntries = unitDateEntries[equipmentInfo.unitId]
                if (dateEntries != null && dateEntries.isNotEmpty()) {
                    // Dates are sorted ascending, so one child row is added per day, oldest first.
                    dateEntries.keys.sorted().forEach { localDate ->
                        val childView = layoutInflater.inflate(
                            R.layout.view_engine_item_child,
                            itemView.childs,
                            false
                        )

                        // Date rows use the date format kept from loginData; they stay blank
                        // until it has arrived.
                        rowDateFormat?.let {
                            val sdf =
                                SimpleDateFormat(it)
                            val day = sdf.format(localDate.toDate())
                            // Only the first slot of the day supplies onTime; a day with no slots
                            // gives the empty string.
                            val onTime = dateEntries[localDate]?.firstOrNull()?.onTime ?: ""
                            childView.date_tv.text = day
                            childView.onTime_tv.text = Vocabulary.getTranslation(
                                itemView.context!!,
                                getString(R.string.voc_app_mobile_engine_onTime)
                            )
                            // onTime is split on ':' and parts 1..3 are shown as hours, minutes
                            // and seconds, so part 0 is skipped; a missing part, as with the empty
                            // fallback, shows as empty.
                            val hours = onTime.split(":")
                            childView.ontime_hours.text = hours.getOrElse(1) { "" }
                            childView.ontime_minutes.text = hours.getOrElse(2) { "" }
                            childView.ontime_seconds.text = hours.getOrElse(3) { "" }
                        }

                        // The bar always spans the whole day, from midnight to 23:59:59, and is
                        // set even while rowDateFormat is null.
                        childView.engine_bar.setData(
                            rangeStart = LocalTime(0, 0, 0),
                            rangeEnd = LocalTime(23, 59, 59),
                            slots = dateEntries[localDate] ?: listOf()
                        )
                        itemView.childs.addView(childView)
                    }
                } else {
                    // Used when the unit has no stored report or an empty one.
                    val childView = layoutInflater.inflate(
                        R.layout.view_fleet_no_results,
                        itemView.childs,
                        false
                    )
                    itemView.childs.addView(childView)
                }
            }
        }

        /**
         * Called from onViewRecycled. It clears the name, swaps the click handler for a no-op and
         * drops the child views before the holder is reused.
         */
        fun unbind() {
            itemView.equip_name_tv.text = ""
            itemView.header.clicks { }
            itemView.childs.removeAllViews()
        }
    }

    inner class EngineItemAdapter : RecyclerView.Adapter<EquipmentViewHolder>() {
        override fun onBindViewHolder(holder: EquipmentViewHolder, position: Int) {
            // elementAt walks the set from its start, so each bind costs time proportional to its
            // position.
            holder.bind(equipmentInfos.elementAt(position))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EquipmentViewHolder {
            val view: View =
                layoutInflater.inflate(R.layout.view_engine_item, parent, false)
            return EquipmentViewHolder(view)
        }

        override fun onViewRecycled(holder: EquipmentViewHolder) {
            holder.unbind()
        }

        override fun getItemCount(): Int {
            // The count follows equipmentInfos, which is replaced only on equipment list success.
            return equipmentInfos.size
        }

    }

    fun setSelectedUnitId(unitId: String) {
        // Selection is not kept on this screen.
    }

    fun setSelectedPosition(position: Int) {
        // Selection is not kept on this screen.
    }

    companion object {
        /**
         * Stores the range in the given fragment's arguments under the keys that onCreate reads,
         * and returns that same instance.
         */
        fun newInstance(
                fragment: EngineOverviewFragment2,
                from: DateTime,
                to: DateTime
        ): EngineOverviewFragment2 {
            val bundle = Bundle()
            bundle.putSerializable("EXTRA_FROM", from)
            bundle.putSerializable("EXTRA_TO", to)
            fragment.arguments = bundle
            return fragment
        }
    }
}
