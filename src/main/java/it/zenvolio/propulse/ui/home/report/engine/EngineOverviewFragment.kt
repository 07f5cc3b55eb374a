/*
 * Shows equipment units for a date range as a list whose rows expand into one on/off timeline per
 * day. The range comes from the fragment arguments, or later from the date-selection screen result
 * handled in onActivityResult. The view model supplies the equipment list, the login (for the
 * user's date and time formats) and each unit's report, all received through observeResource in
 * onViewCreated. Expanding a row puts its unit id in expandedUnitIds and requests that unit's
 * report. When the report arrives it is stored in resultsByUnit and the adapter rebinds, which
 * draws that row's child rows.
 */
package it.zenvolio.propulse.ui.home.report.engine

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Paint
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
import app.ui.resource.LoaderState
import app.view.clicks
import com.bumptech.glide.Glide
import com.topcontierra.kis.R
import config.brand.Feature
import it.zenvolio.propulse.analytics.AnalyticsTracker
import it.zenvolio.propulse.injection.members.BaseFragment
import it.zenvolio.propulse.core.model.EngineSlotParsed
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.entity.EquipmentInfo
import it.zenvolio.propulse.entity.UserSettings
import it.zenvolio.propulse.extensions.getDrawableResourceId
import it.zenvolio.propulse.extensions.tint
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.fragment_engine_overview.*
import kotlinx.android.synthetic.main.view_engine_item.view.*
import kotlinx.android.synthetic.main.view_engine_item_child.view.*
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.chrono.GregorianChronology

class EngineOverviewFragment : BaseFragment() {

    private lateinit var resultViewModel: EngineReportViewModel2

    /**
     * Defaults to the start of today. onCreate replaces it with EXTRA_FROM from the arguments, and
     * a RESULT_OK date selection replaces it again.
     */
    var from: DateTime = DateTime.now(GregorianChronology.getInstance()).withTimeAtStartOfDay()
        private set

    /**
     * Defaults to the moment the fragment is created, so the default range covers today up to now.
     */
    var to: DateTime = DateTime.now(GregorianChronology.getInstance())
        private set

    /**
     * Rows follow this set's iteration order, and the adapter reaches a row by position with
     * elementAt, which walks the set on each call.
     */
    var equipments: Set<EquipmentInfo> = hashSetOf()

    /**
     * Unit ids of the rows that are open. bind reads it to pick the accordion image and to decide
     * whether to draw child rows.
     */
    val expandedUnitIds: MutableSet<String> = hashSetOf()

    /**
     * Day-keyed report per unit id. A newer report for a unit replaces the older one, and entries
     * stay until they are overwritten.
     */
    val resultsByUnit = hashMapOf<String, Map<LocalDate, List<EngineSlotParsed>>>()

    val adapter: EngineAdapter = EngineAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resultViewModel = ViewModelProviders
            .of(this, viewModelFactory)
            .get(EngineReportViewModel2::class.java)

        // Arguments written by withDateRange override the defaults. A key that is absent keeps its
        // default.
        arguments?.let {
            if (it.containsKey("EXTRA_FROM")) {
                from = it.getSerializable("EXTRA_FROM") as DateTime
            }

            if (it.containsKey("EXTRA_TO")) {
                to = it.getSerializable("EXTRA_TO") as DateTime
            }
        }

        // Both loads start before the view exists, and their results reach the UI only through the
        // observers set up in onViewCreated.
        resultViewModel.loadEquipments()
        resultViewModel.loadLogin()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_engine_overview, container, false)
    }

    @SuppressLint("SimpleDateFormat")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The three legend dots share one circle drawable, each tinted with its own state colour.
        legend_on.background = ContextCompat.getDrawable(view.context, R.drawable.ic_circle)
            ?.tint(ContextCompat.getColor(view.context, R.color.engine_on))
        legend_off.background = ContextCompat.getDrawable(view.context, R.drawable.ic_circle)
            ?.tint(ContextCompat.getColor(view.context, R.color.engine_off))
        legend_no_data.background = ContextCompat.getDrawable(view.context, R.drawable.ic_circle)
            ?.tint(ContextCompat.getColor(view.context, R.color.engine_no_data))

        change_date_btn.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        change_date_btn.clicks {
            analytics.trackEvent("Report", mapOf(
                "TheEventAction" to "Equipment on/off",
                "TheEventLabel" to "Reports - Equipment on/off - Overview - Change date"
            ))
            // 1 is the request code handled in onActivityResult
            navigator.openEngineOverviewDateSelectionForResult(this, from, to, 1)
        }

        // setupRecycler hides this loader again once an equipment list has been received.
        updateLoader(LoaderState.SHOW)
        observeResource(
            resultViewModel.equipmentList,
            {
                // Each new equipment list replaces the set and reruns setupRecycler, which also
                // refreshes the empty state.
                equipments = it.toSet()
                setupRecycler()
            },
            { updateLoader(LoaderState.HIDE) },
            {
                empty_view.visibility = View.GONE
            }
        )

        observeResource(
            resultViewModel.reportData,
            {
                // Stores the report under its unit and rebinds every row, so the open row for that
                // unit draws its daily children in bind.
                resultsByUnit[it.equipmentId] = it.data
                adapter.notifyDataSetChanged()
            },
            { hideLoader() },
            {}
        )

        // The legend pattern is the user's date format and time format joined by a space. For
        // example, "dd/MM/yyyy" and "HH:mm" give "dd/MM/yyyy HH:mm". A login without settings
        // falls back to a default UserSettings.
        observeResource(resultViewModel.loginData, { login ->
            val sdf = SimpleDateFormat("${(login.userSetting ?: UserSettings()).javaDateFormat} ${(login.userSetting ?: UserSettings()).javaTimeFormat}")
            legend_range.setText(resources.getString(R.string.engine_range_value, sdf.format(from.toDate()), sdf.format(to.toDate())))
        }, {})
    }

    /**
     * Attaches the layout manager and the shared adapter, shows either the list or the empty view,
     * and hides the loader.
     */
    private fun setupRecycler() {
        updateEmptyState(equipments.isEmpty())
        rv.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rv.adapter = adapter
        updateLoader(LoaderState.HIDE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Request code 1 matches the code passed to openEngineOverviewDateSelectionForResult.
        // Cancelled or other results leave the range unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The local names shadow the properties, which is why the assignments below use this.
            val from = intent?.getSerializableExtra("EXTRA_FROM") as DateTime
            val to = intent.getSerializableExtra("EXTRA_TO") as DateTime

            this.from = from
            this.to = to

            expandedUnitIds.clear()

            resultViewModel.loadEquipments()

            resultViewModel.loadLogin()

            // Passes the new range to the report fragment found by tag in the activity's fragment
            // manager. If no fragment has that tag, or it is another type, nothing else changes.
            val fragment = activity?.supportFragmentManager?.findFragmentByTag("TAG_FRAGMENT_ENGINE_RESULT")
            if (fragment is EngineReportFragment) {
                fragment.setDateRange(from, to)
            }
        }
    }

    /**
     * True hides the list and shows the empty view; false does the reverse.
     */
    private fun updateEmptyState(isVisible: Boolean) {
        if (isVisible) {
            rv.visibility = View.GONE
            empty_view.visibility = View.VISIBLE
        } else {
            rv.visibility = View.VISIBLE
            empty_view.visibility = View.GONE
        }
    }

    fun setSelectedUnitId(unitId: String) {}

    fun setSelectedPosition(position: Int) {}

    /**
     * Flips the unit's place in expandedUnitIds, swaps the arrow image in place and returns the
     * new state. Only opening is tracked in analytics. For example, a closed unit returns true and
     * the caller then loads its report, while an open one returns false and the caller rebinds the
     * row to drop its children.
     */
    fun toggleAccordion(item: EquipmentInfo, accordionClose: ImageView): Boolean {
        val expanded: Boolean
        if (expandedUnitIds.contains(item.unitId)) {
            expandedUnitIds.remove(item.unitId)

            accordionClose.context.let {
                Glide.with(it)
                    .load(R.drawable.ic_accordion_open)
                    .into(accordionClose)
            }
            expanded = false
        } else {
            analytics.trackEvent("Report", mapOf(
                "TheEventAction" to "Equipment on/off",
                "TheEventLabel" to AnalyticsTracker.equipmentPanelOpen("Overview", item.unitName ?: ""))
            )
            expandedUnitIds.add(item.unitId)

            accordionClose.context.let {
                Glide.with(it)
                    .load(R.drawable.ic_accordion_close)
                    .into(accordionClose)
            }
            expanded = true
        }

        return expanded
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class EngineAdapter: RecyclerView.Adapter<EquipmentViewHolder>() {

        override fun onBindViewHolder(holder: EquipmentViewHolder, position: Int) {
            // Position maps to the set's iteration order, which must stay stable between
            // getItemCount and the binds.
            return holder.bind(equipments.elementAt(position))
        }

        /**
         * Clears the holder before reuse so it keeps nothing from the unit it showed before.
         */
        override fun onViewRecycled(holder: EquipmentViewHolder) {
            holder.unbind()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EquipmentViewHolder {
            return EquipmentViewHolder(layoutInflater.inflate(R.layout.view_engine_item, parent, false))
        }

        override fun getItemCount(): Int = equipments.size
    }

    inner class EquipmentViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * Rebuilds the whole row from the item and the fragment's shared state: expandedUnitIds
         * decides the image and whether children are drawn, and resultsByUnit supplies their data.
         */
        fun bind(item: EquipmentInfo) {
            itemView.equip_name_tv.text = item.unitName ?: ""

            itemView.equip_iv.setImageResource(item.typeCode.getDrawableResourceId(
                itemView.equip_iv.context,
                R.drawable.icon_wolf_general
            ))

            // Only this brand feature tints the equipment icon with the primary colour.
            if (Feature.current() == Feature.BLEND_PLUS) {
                itemView.equip_iv.setColorFilter(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
            }

            if (expandedUnitIds.contains(item.unitId)) {
                itemView.accordion_close.context.let {
                    Glide.with(it)
                        .load(R.drawable.ic_accordion_open)
                        .into(itemView.accordion_close)
                }
            } else {
                itemView.accordion_close.context.let {
                    Glide.with(it)
                        .load(R.drawable.ic_accordion_close)
                        .into(itemView.accordion_close)
                }
            }

            // Opening shows the loader and requests the report, and the row is redrawn once
            // reportData delivers it. Closing rebinds only this row, and that rebind removes its
            // children.
            itemView.header.clicks {
                setSelectedUnitId(item.unitId)
                setSelectedPosition(adapterPosition)

                if (toggleAccordion(item, itemView.accordion_close)) {
                    showLoader()
                    resultViewModel.loadReport(from, to, item.unitId)
                } else {
                    adapter.notifyItemChanged(adapterPosition)
                }
            }

            // Children are rebuilt on every bind, because a recycled holder may still hold views
            // from another unit.
            itemView.childs.removeAllViews()
            if (expandedUnitIds.contains(item.unitId)) {
                val data = resultsByUnit[item.unitId]
                if (data != null && data.isNotEmpty()) {
                    // Days are drawn in ascending date order, one inflated child row each.
                    data.keys.sorted().forEach { date ->
                        val view = layoutInflater.inflate(R.layout.view_engine_item_child, itemView.childs, false)

                        // Each child row formats its date with the user's date format from the
                        // login already loaded, with no observer left behind per bind.
                        resultViewModel.loginData.value?.let { login ->
                                val sdf = SimpleDateFormat((login.userSetting ?: UserSettings()).javaDateFormat)
                                // Only the first slot of a day supplies the on-time text. A day
                                // with no slots gives an empty string, so all three fields show
                                // empty.
                                val onTime = data[date]?.firstOrNull()?.onTime ?: ""
                                val onTimeSplit = onTime.split(":")

                                view.date_tv.text = sdf.format(date.toDate())
                                view.onTime_tv.text = Vocabulary.getTranslation(itemView.context!!, getString(R.string.voc_app_mobile_engine_onTime))
                                // The hours, minutes and seconds come from fields 1, 2 and 3 of
                                // the split; a missing field shows as empty. Field 0 is never
                                // shown.
                                view.ontime_hours.text = onTimeSplit.getOrElse(1) { "" }
                                view.ontime_minutes.text = onTimeSplit.getOrElse(2) { "" }
                                view.ontime_seconds.text = onTimeSplit.getOrElse(3) { "" }
                        }

                        // Each bar spans the whole day, from 00:00:00 to 23:59:59, and is filled
                        // with that day's slots, or with none when the day is missing.
                        view.engine_bar.setData(
                            rangeStart = LocalTime(0, 0, 0),
                            rangeEnd = LocalTime(23, 59, 59),
                            slots = data[date] ?: listOf()
                        )

                        itemView.childs.addView(view)
                    }
                    // Both branches hide the loader started by the header click. An open unit with
                    // no data shows a no-results row in place of timelines.
                    hideLoader()
                }  else {
                    hideLoader()
                    val view = layoutInflater.inflate(R.layout.view_fleet_no_results, itemView.childs, false)
                    itemView.childs.addView(view)
                }
            }
        }

        /**
         * Clears the name, swaps the header listener for a no-op and drops the child rows.
         */
        fun unbind() {
            itemView.equip_name_tv.text = ""
            itemView.header.clicks {}
            itemView.childs.removeAllViews()
        }
    }

    companion object {
        // Stores the date range in the given fragment's arguments
        fun withDateRange(fragment: EngineOverviewFragment, from: DateTime, to: DateTime): EngineOverviewFragment {
            // These keys are the ones onCreate reads back.
            val bundle = Bundle()
            bundle.putSerializable("EXTRA_FROM", from)
            bundle.putSerializable("EXTRA_TO", to)
            fragment.arguments = bundle
            return fragment
        }
    }
}
