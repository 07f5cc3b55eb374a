/*
 * Shows a fuel-consumption report for one time range: a single-bar chart of the average fuel rate,
 * a second of the fuel burned, the total on-time, and unit labels taken from the user's
 * measurement settings. onViewCreated registers two observers and then calls loadEquipments. When
 * the equipment list arrives, the range and icon are read from the arguments and loadConsumption
 * is called for every unit id. When consumption data arrives, either the empty view is shown or
 * both charts are styled and filled, using only the first response element. The arguments must be
 * set through newInstance before the view is created, and every view lookup goes through
 * requireView, so these methods only work while the view exists.
 */
package it.zenvolio.propulse.ui.home.report.fuelconsumption

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.utils.ColorTemplate
import it.zenvolio.propulse.R
import it.zenvolio.propulse.entity.EquipmentInfo
import it.zenvolio.propulse.entity.FuelConsumptionResponse
import it.zenvolio.propulse.injection.members.BaseFragment
import it.zenvolio.propulse.ui.common.VocabularyTextView
import app.ui.observe.observeResource
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.ceil
import org.joda.time.DateTime

class FuelConsumptionFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var fuelConsumptionViewModel: FuelConsumptionViewModel

    companion object {
        val fragmentTag = "TAG_FRAGMENT_FUEL_CONSUMPTION"

        /**
         * Bundle keys written by newInstance; fromKey, toKey and radioIconKey are read back in
         * onViewCreated.
         */
        val fromKey = "EXTRA_FROM"
        val toKey = "EXTRA_TO"
        val equipKey = "EXTRA_EQUIP"
        val radioIconKey = "RADIO_ICON"

        /**
         * Sets the arguments on the fragment passed in and returns that same instance, so no new
         * fragment is created here. The icon Int is stored boxed through putSerializable and read
         * back in onViewCreated with getInt.
         */
        fun newInstance(fragment: FuelConsumptionFragment,
                        from: DateTime,
                        to: DateTime,
                        equip: Array<EquipmentInfo>,
                        icon: Int
        ): FuelConsumptionFragment {
            val args = Bundle().apply {
                putSerializable(fromKey, from)
                putSerializable(toKey, to)
                putSerializable(equipKey, equip)
                putSerializable(radioIconKey, icon)
            }

            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated layout must contain every id looked up below, since each lookup uses
        // requireView on this root.
        return inflater.inflate(com.topcontierra.kis.R.layout.fragment_fuel_consumption_result, container, false)
    }

    /**
     * Gives barchart a static look: no shadow, description or right axis, no scaling, grid lines
     * off and the x-axis at the bottom. Then it fills the chart, so styling always comes before
     * the data.
     */
    private fun styleFuelChart(list: List<FuelConsumptionResponse>) {
        requireView().findViewById<BarChart>(R.id.barchart).setDrawBarShadow(false)
        requireView().findViewById<BarChart>(R.id.barchart).setDrawValueAboveBar(false)
        requireView().findViewById<BarChart>(R.id.barchart).description.isEnabled = false
        // if more than 3 entries are displayed in the chart, no values will be
        // drawn
        requireView().findViewById<BarChart>(R.id.barchart).setMaxVisibleValueCount(3)
        requireView().findViewById<BarChart>(R.id.barchart).setScaleEnabled(false)
        requireView().findViewById<BarChart>(R.id.barchart).setDrawGridBackground(false)
        requireView().findViewById<BarChart>(R.id.barchart).setFitBars(false)
        requireView().findViewById<BarChart>(R.id.barchart).setOnTouchListener(null)
        requireView().findViewById<BarChart>(R.id.barchart).axisRight.isEnabled = false
        requireView().findViewById<BarChart>(R.id.barchart).axisLeft.setDrawGridLines(false)

        requireView().findViewById<BarChart>(R.id.barchart).xAxis.setDrawGridLines(false)
        requireView().findViewById<BarChart>(R.id.barchart).xAxis.position = XAxis.XAxisPosition.BOTTOM
        // A zero bottom space keeps the left axis starting right at its minimum, which
        // populateFuelChart sets to 0.
        requireView().findViewById<BarChart>(R.id.barchart).axisLeft.spaceBottom = 0f
        requireView().findViewById<BarChart>(R.id.barchart).axisRight.spaceBottom = 0f
        populateFuelChart(list)
    }

    /**
     * Same styling as styleFuelChart, applied to barchart_liters, then populateLitersChart fills
     * it.
     */
    private fun styleLitersChart(list: List<FuelConsumptionResponse>) {
        requireView().findViewById<BarChart>(R.id.barchart_liters).setDrawBarShadow(false)
        requireView().findViewById<BarChart>(R.id.barchart_liters).setDrawValueAboveBar(false)
        requireView().findViewById<BarChart>(R.id.barchart_liters).description.isEnabled = false
        // if more than 3 entries are displayed in the chart, no values will be
        // drawn
        requireView().findViewById<BarChart>(R.id.barchart_liters).setMaxVisibleValueCount(3)
        requireView().findViewById<BarChart>(R.id.barchart_liters).setScaleEnabled(false)
        requireView().findViewById<BarChart>(R.id.barchart_liters).setDrawGridBackground(false)
        requireView().findViewById<BarChart>(R.id.barchart_liters).setFitBars(false)
        requireView().findViewById<BarChart>(R.id.barchart_liters).setOnTouchListener(null)
        requireView().findViewById<BarChart>(R.id.barchart_liters).axisRight.isEnabled = false
        requireView().findViewById<BarChart>(R.id.barchart_liters).axisLeft.setDrawGridLines(false)

        requireView().findViewById<BarChart>(R.id.barchart_liters).xAxis.setDrawGridLines(false)
        requireView().findViewById<BarChart>(R.id.barchart_liters).xAxis.position = XAxis.XAxisPosition.BOTTOM
        requireView().findViewById<BarChart>(R.id.barchart_liters).axisLeft.spaceBottom = 0f
        requireView().findViewById<BarChart>(R.id.barchart_liters).axisRight.spaceBottom = 0f
        populateLitersChart(list)
    }

    /**
     * Does nothing for a null or empty list. Otherwise it draws one bar from the first element's
     * fuelAverage and shows that value in fuel_value_tv.
     */
    private fun populateFuelChart(list: List<FuelConsumptionResponse>?) {
        if (!list.isNullOrEmpty()) {
            val xLabel = ArrayList<String>()
            val xVals = ArrayList<BarEntry>()
            xLabel.clear()
            // The label list holds only one blank entry, so the x-axis shows no readable labels
            // for the three bars.
            xLabel.add(" ")
            val firstReport = list.firstOrNull()
            firstReport?.let {
                requireView().findViewById<VocabularyTextView>(R.id.fuel_value_tv).text = it.fuelAverage.toString()
                requireView().findViewById<VocabularyTextView>(R.id.fuel_value_measure_unit_tv).visibility = View.VISIBLE
                // Example: fuelAverage 4 gives 10, 50 gives 100, and 200 gives 220 (10% headroom).
                // The boundary values 10 and 100 match the earlier branch, so they give 10 and
                // 100. Values above 100, or below 0, take the else branch.
                val max = when {
                    it.fuelAverage in 0f..10f -> 10f
                    it.fuelAverage in 10f..100f -> 100f
                    else -> it.fuelAverage + ((it.fuelAverage) * 0.10f)
                }
                // larger maxima get between 10 and 15 labels
                val labelCount = when {
                    // The label count comes from fuelAverage, not from max. Up to 100 it is always
                    // 10. Above that it is ceil(max / 50) clamped to 10..15: fuelAverage 200 gives
                    // max 220, ceil 4.4 = 5, raised to 10; 600 gives 660, 14; 1000 gives 1100, 22,
                    // capped at 15.
                    it.fuelAverage in 0f..100f -> 10
                    else -> {
                        ceil((max / 50).toDouble()).toFloat().toInt().coerceAtLeast(10).coerceAtMost(15)
                    }
                }

                val leftAxis = requireView().findViewById<BarChart>(R.id.barchart).axisLeft
                // Fixing both axis ends keeps the scale from following the data, so the bar's
                // height is read against the 0..max range chosen above.
                leftAxis.axisMaximum = max
                leftAxis.axisMinimum = 0f
                leftAxis.setLabelCount(labelCount)

                // Only the middle entry carries the value. The zero-height bars at x 0 and 2 flank
                // it, so the visible bar sits centred.
                xVals.add(BarEntry(0f, 0f))
                xVals.add(BarEntry(1f, it.fuelAverage))
                xVals.add(BarEntry(2f, 0f))
            }

            val xaxis = requireView().findViewById<BarChart>(R.id.barchart).xAxis
            xaxis.valueFormatter = IndexAxisValueFormatter(xLabel)

            val set1 = BarDataSet(xVals, "Data Set")
            set1.colors = intArrayOf(ColorTemplate.rgb("#43A1DA")).toList()
            // Value text is switched off for the whole set, so no numbers are drawn on the bars
            // whatever setMaxVisibleValueCount allows.
            set1.setDrawValues(false)

            val data = BarData(set1)

            // setData replaces any earlier data, invalidate redraws, and animateY grows the bars
            // over 500 ms.
            requireView().findViewById<BarChart>(R.id.barchart).setData(data)
            requireView().findViewById<BarChart>(R.id.barchart).invalidate()
            requireView().findViewById<BarChart>(R.id.barchart).animateY(500)
            requireView().findViewById<BarChart>(R.id.barchart).legend.isEnabled = false
        }
    }

    /**
     * Mirrors populateFuelChart for fuelBurned on barchart_liters and fuel_burned_value_tv, with
     * the same max rule (e.g. fuelBurned 150 gives max 165).
     */
    private fun populateLitersChart(list: List<FuelConsumptionResponse>?) {
        if (!list.isNullOrEmpty()) {
            val xLabel = ArrayList<String>()
            val xVals = ArrayList<BarEntry>()
            xLabel.clear()
            xLabel.add(" ")

            val firstReport = list.firstOrNull()
            firstReport?.let {
                requireView().findViewById<VocabularyTextView>(R.id.fuel_burned_value_tv).text = it.fuelBurned.toString()
                requireView().findViewById<VocabularyTextView>(R.id.fuel_burned_value_measure_unit_tv).visibility = View.VISIBLE

                val max = when {
                    it.fuelBurned in 0f..10f -> 10f
                    it.fuelBurned in 10f..100f -> 100f
                    else -> it.fuelBurned + ((it.fuelBurned) * 0.10f)
                }

                // larger maxima get between 10 and 15 labels
                val labelCount = when {
                    // Unlike the fuel chart, the count here is keyed on max. The result is the
                    // same: any fuelBurned from 0 to 100 gives max 10 or 100 and so 10 labels.
                    max in 0f..10f -> 10
                    max in 10f..100f -> 10
                    else -> {
                        ceil((max / 50).toDouble()).toFloat().toInt().coerceAtLeast(10).coerceAtMost(15)
                    }
                }

                val leftAxis = requireView().findViewById<BarChart>(R.id.barchart_liters).axisLeft
                leftAxis.axisMaximum = max
                leftAxis.axisMinimum = 0f
                leftAxis.setLabelCount(labelCount)

                xVals.add(BarEntry(0f, 0f))
                xVals.add(BarEntry(1f, it.fuelBurned))
                xVals.add(BarEntry(2f, 0f))
            }

            val xaxis = requireView().findViewById<BarChart>(R.id.barchart_liters).xAxis
            xaxis.valueFormatter = IndexAxisValueFormatter(xLabel)

            val set1 = BarDataSet(xVals, "Data Set")
            set1.colors = intArrayOf(ColorTemplate.rgb("#43A1DA")).toList()
            set1.setDrawValues(false)

            val data = BarData(set1)

            requireView().findViewById<BarChart>(R.id.barchart_liters).setData(data)
            requireView().findViewById<BarChart>(R.id.barchart_liters).invalidate()
            requireView().findViewById<BarChart>(R.id.barchart_liters).animateY(500)
            requireView().findViewById<BarChart>(R.id.barchart_liters).legend.isEnabled = false
        }
    }

    /**
     * true hides both charts and shows empty_view. false does the reverse and also reveals the two
     * unit labels. The true branch leaves the unit labels as they were.
     */
    private fun setEmptyState(list_empty: Boolean) {

        if (list_empty) {
            requireView().findViewById<ViewGroup>(R.id.barchart).visibility = View.GONE
            requireView().findViewById<ViewGroup>(R.id.barchart_liters).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.empty_view).visibility = View.VISIBLE

        } else {
            requireView().findViewById<ViewGroup>(R.id.barchart).visibility = View.VISIBLE
            requireView().findViewById<ViewGroup>(R.id.barchart_liters).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.empty_view).visibility = View.GONE
            requireView().findViewById<VocabularyTextView>(R.id.fuel_measure_unit_tv).visibility = View.VISIBLE
            requireView().findViewById<VocabularyTextView>(R.id.liters_unit_tv).visibility = View.VISIBLE
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment and built with viewModelFactory, so the same instance survives
        // while this fragment's ViewModelStore lives.
        fuelConsumptionViewModel = ViewModelProviders.of(this, viewModelFactory)[FuelConsumptionViewModel::class.java]

        // Runs on each successful equipment result. Without arguments no consumption is requested,
        // but the equipment name is still set.
        observeResource(
            fuelConsumptionViewModel.equipmentsResult,
            onSuccess = { equipments ->
                val params = this.arguments

                if (params != null) {
                    // These non-null casts throw if a key is missing, so the fragment must have
                    // been created through newInstance.
                    val from = params.getSerializable(fromKey) as DateTime
                    val to = params.getSerializable(toKey) as DateTime
                    val mipmap = params.getInt(radioIconKey)

                    // Glide loads the Int as a resource id into the equipment icon.
                    Glide.with(requireContext()).load(mipmap).into(requireView().findViewById<ImageView>(R.id.equipment_icon_in_checkbox_item_iv))

                    // Set legend range TIME
                    val timeFmt = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
                    requireView().findViewById<VocabularyTextView>(R.id.legend_range).text = resources.getString(
                        com.topcontierra.kis.R.string.engine_range_value,
                        timeFmt.format(from.toDate()),
                        timeFmt.format(to.toDate())
                    )


                    // Ids of every equipment are sent, while the name shown below is only the
                    // first one's.
                    val ids = equipments.map { it.unitId }

                    // Its result arrives through consumptionResult, which the second observer
                    // handles.
                    fuelConsumptionViewModel.loadConsumption(
                        from,
                        to,
                        ids)
                }

                if (equipments.isNotEmpty()) {
                    // A null unitName is shown as an empty string.
                    requireView().findViewById<VocabularyTextView>(R.id.equipment_name_tv).text = equipments.first().unitName ?: ""
                }
            })

        // The success value is destructured into its first two components: the consumption list
        // and the user whose unit settings label the values.
        observeResource(
            fuelConsumptionViewModel.consumptionResult,
            onSuccess = { (fuelConsumptions, user) ->
                if (fuelConsumptions.isNullOrEmpty()) {
                    setEmptyState(true)
                } else {
                    // Both calls read only the first list element, so any later elements are not
                    // drawn.
                    styleFuelChart(fuelConsumptions)
                    styleLitersChart(fuelConsumptions)
                    requireView().findViewById<VocabularyTextView>(R.id.total_on_hour).visibility = View.VISIBLE
                    // On-time of the first element with an "h" suffix; a null onTime shows "0.0h".
                    requireView().findViewById<AppCompatTextView>(R.id.total_on_hour_value).text = "${fuelConsumptions.firstOrNull()?.onTime ?: 0.0f}h"
                    requireView().findViewById<AppCompatTextView>(R.id.total_on_hour_value).visibility = View.VISIBLE

                    // The first setting with muTypeCode "FLOWRATES" labels both the fuel header
                    // and the fuel value; with no match both are blank.
                    requireView().findViewById<VocabularyTextView>(R.id.fuel_measure_unit_tv).text = user.userMuSettings.firstOrNull { it.muTypeCode == "FLOWRATES" }?.muLabel ?: ""
                    requireView().findViewById<VocabularyTextView>(R.id.fuel_value_measure_unit_tv).text = user.userMuSettings.firstOrNull { it.muTypeCode == "FLOWRATES" }?.muLabel ?: ""

                    // Volume labels follow the same rule with code "VOLUME".
                    requireView().findViewById<VocabularyTextView>(R.id.liters_unit_tv).text = user.userMuSettings.firstOrNull { it.muTypeCode == "VOLUME" }?.muLabel ?: ""
                    requireView().findViewById<VocabularyTextView>(R.id.fuel_burned_value_measure_unit_tv).text = user.userMuSettings.firstOrNull { it.muTypeCode == "VOLUME" }?.muLabel ?: ""
                    // The charts are made visible only after both have been filled.
                    setEmptyState(false)
                }
            },
            onError = {
            },
            onLoading = { updateLoader(it) }
        )

        // Called after both observers are registered, so its result reaches the first onSuccess
        // and starts the chain that leads to loadConsumption.
        fuelConsumptionViewModel.loadEquipments()
    }

    /**
     * No view references are kept in fields, because every lookup goes through requireView, so
     * there is nothing extra to release here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
