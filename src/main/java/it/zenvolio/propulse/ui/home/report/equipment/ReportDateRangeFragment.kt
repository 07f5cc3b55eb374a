/*
 * Lets the user choose the from/to date-time range for a report, either through four quick presets
 * or through date and time picker dialogs. Two MutableDateTime fields hold the range; presets,
 * pickers and reset change them in place, and the four text labels mirror them. Every label change
 * re-runs updateContinueButton, so continue is enabled only for a set range whose start comes
 * first. Continue clears the activity-scoped FleetSelectionViewModel's selected item. When the
 * clear result observed in onResume is true, step two opens with immutable DateTime snapshots of
 * the range and restoreDates is set. onViewCreated obtains the view model and must run before
 * onResume uses it.
 */
package it.zenvolio.propulse.ui.home.report.equipment

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.topcontierra.kis.R
import it.zenvolio.propulse.analytics.AnalyticsTracker
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.extensions.afterTextChanged
import it.zenvolio.propulse.extensions.changed
import it.zenvolio.propulse.extensions.init
import it.zenvolio.propulse.extensions.now
import it.zenvolio.propulse.factory.quad.FleetSelectionViewModel
import it.zenvolio.propulse.injection.members.NavigationFragment
import it.zenvolio.propulse.ui.home.report.ReportType
import app.view.clicks
import app.ui.observe.observeResource
import kotlinx.android.synthetic.main.fragment_report_step1.*
import org.joda.time.MutableDateTime
import java.util.Locale

class ReportDateRangeFragment : NavigationFragment() {
    companion object {
        /**
         * Mutates and returns the passed fragment itself. It stores the report type under
         * "EXTRA_REPORT_TYPE", which onViewCreated reads back.
         */
        fun newInstance(fragment: ReportDateRangeFragment, reportType: ReportType) =
                fragment.apply {
                    val bundle = Bundle()
                    bundle.putSerializable("EXTRA_REPORT_TYPE", reportType)
                    fragment.arguments = bundle
                }
    }

    // Quick date preset indices
    val todayIndex = 0
    val oneDayIndex = 1
    val sevenDaysIndex = 2
    val thirtyDaysIndex = 3

    /**
     * The labels use the device locale; the date pattern gives an abbreviated month, a two-digit
     * day and a four-digit year, and the time pattern is 24-hour.
     */
    val dateFormat = "MMM dd yyyy"
    val timeFormat = "HH:mm"
    val locale = Locale.getDefault()

    /**
     * Both start at the construction instant. They are mutated in place and never replaced, so the
     * fromDate/toDate getters, the picker listeners and the presets all share the same live
     * objects.
     */
    private val fromDateTime = MutableDateTime()
    private val toDateTime = MutableDateTime()

    val fromDate
        get() = fromDateTime

    val toDate
        get() = toDateTime

    lateinit var mReportType: ReportType
    lateinit var mReportTypeLabel: String

    private lateinit var fleetViewModel: FleetSelectionViewModel

    /**
     * Null means no preset is active. Any manual picker or time edit sets it back to null through
     * clearPresetSelection.
     */
    private var selectedPreset: Int? = null
    /**
     * Set once step two has been opened, so that on a later resume the labels are rewritten from
     * the stored range.
     */
    var restoreDates = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.step_1_2, menu)

        // The step item is display-only: it is disabled and titled with the formatted "1"/"2" step
        // counter.
        menu.findItem(R.id.action_step)?.isEnabled = false

        menu.findItem(R.id.action_step)?.title =
                Vocabulary.getTranslation(context!!, getString(R.string.voc_app_mobile_formStepsFormat), values = *arrayOf("1", "2"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_report_step1, container, false)
    }

    override fun onResume() {
        super.onResume()

        // The observer is registered again on every resume. Only a true result opens step two, and
        // the result is reset first.
        observeResource(fleetViewModel.getClearResult(), onSuccess = {
            if (it) {
                restoreDates = true

                fleetViewModel.resetClearResult()
                val stepTwoFragment = ReportStepTwoFragment()
                ReportStepTwoFragment.newInstance(
                        stepTwoFragment,
                        mReportType,
                        fromDate.toDateTime(),
                        toDate.toDateTime()
                )
                showFragment(stepTwoFragment, "TAG_FRAGMENT_STEP_2")
            }
        })

        // Rewrites all four labels from the stored range and enables continue directly, without
        // the check in updateContinueButton.
        if (restoreDates) {
            fromdate_value_tv.text = fromDateTime.toString(dateFormat, locale)
            fromtime_value_tv.text = fromDateTime.toString(timeFormat, locale)
            todate_value_tv.text = toDateTime.toString(dateFormat, locale)
            totime_value_tv.text = toDateTime.toString(timeFormat, locale)

            continue_btn.isEnabled = true
        }

        // Restores only the highlight of the active preset; when selectedPreset is null, no branch
        // matches.
        when (selectedPreset) {
            todayIndex -> quick_date_btn_1.isSelected = true
            oneDayIndex -> quick_date_btn_2.isSelected = true
            sevenDaysIndex -> quick_date_btn_3.isSelected = true
            thirtyDaysIndex -> quick_date_btn_4.isSelected = true
        }

        // Only the today preset is recomputed, because its range depends on the current moment;
        // the other presets keep their stored range.
        if (selectedPreset == todayIndex) applyPreset(todayIndex)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so other fragments of the same activity get the same instance.
        fleetViewModel = ViewModelProviders.of(activity!!, viewModelFactory)[FleetSelectionViewModel::class.java]

        // newInstance must have supplied the report type. Without it, mReportType stays
        // uninitialized and reading it just below throws.
        arguments?.apply {
            if (containsKey("EXTRA_REPORT_TYPE")) {
                mReportType = getSerializable("EXTRA_REPORT_TYPE") as ReportType
                mReportTypeLabel = mReportType.title
            }
        }

        // Fuel consumption reports show the time pickers, the to-date picker and the 7- and 30-day
        // presets, and hide the day counter.
        if (mReportType == ReportType.FuelConsumption) {
            last_dates_container.visibility = View.GONE
            quick_date_from_time.visibility = View.VISIBLE
            quick_date_to_time.visibility = View.VISIBLE
            quick_date_to_date.visibility = View.VISIBLE
            quick_date_btn_3.visibility = View.VISIBLE
            quick_date_btn_4.visibility = View.VISIBLE
            last_dates_container.visibility = View.VISIBLE
            arrow.visibility = View.VISIBLE
            visualize_days.visibility = View.GONE
        }

        // Reset starts greyed out; selectPreset turns it black.
        btnReset.setTextColor(ContextCompat.getColor(context!!, R.color.colorPrimary_disabled))
        btnReset.clicks { resetDateLabels() }

        fleetViewModel.clearSelection()

        continue_btn.isEnabled = false

        quick_date_btn_3.text =
                Vocabulary.getTranslation(context!!, getString(R.string.voc_app_date_last7days))
        quick_date_btn_4.text =
                Vocabulary.getTranslation(context!!, getString(R.string.voc_app_date_last30days))

        quick_date_btn_1.clicks { selectPreset(quick_date_btn_1, todayIndex) }
        quick_date_btn_2.clicks { selectPreset(quick_date_btn_2, oneDayIndex) }
        quick_date_btn_3.clicks { selectPreset(quick_date_btn_3, sevenDaysIndex) }
        quick_date_btn_4.clicks { selectPreset(quick_date_btn_4, thirtyDaysIndex) }

        // Quick Date From date dialog
        quick_date_from_date.clicks {
            // DatePickerListener has already written the picked date into fromDate, so these
            // assignments repeat it. For fuel consumption, the range becomes the whole picked day:
            // the to-date copies the from-date, from is set to 00:00 and to is set to 23:59.
            showDatePicker(
                    DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                        analytics.trackEvent("Report", mapOf(
                                "TheEventAction" to mReportTypeLabel,
                                "TheEventLabel" to AnalyticsTracker.reportCustomFrom(mReportTypeLabel)
                        ))
                        clearPresetSelection()
                        fromDate.year = year
                        val intMonth = monthOfYear + 1
                        fromDate.monthOfYear = intMonth
                        fromDate.dayOfMonth = dayOfMonth

                        fromdate_value_tv.text = fromDate.toString(dateFormat, locale)
                        if (mReportType == ReportType.FuelConsumption) {
                            // toDate Set if is FuelConsumption
                            toDate.year = year
                            toDate.monthOfYear = intMonth
                            toDate.dayOfMonth = dayOfMonth
                            todate_value_tv.text = toDate.toString(dateFormat, locale)

                            // fromTime Set if is FuelConsumption
                            fromDate.hourOfDay = 0
                            fromDate.minuteOfHour = 0
                            fromtime_value_tv.text = fromDate.toString(timeFormat, locale)

                            // toTime Set if is FuelConsumption
                            toDate.hourOfDay = 23
                            toDate.minuteOfHour = 59
                            totime_value_tv.text = toDate.toString(timeFormat, locale)
                        }
                    },
                    fromDate
            )
        }

        // Quick Date To date dialog
        quick_date_to_date.clicks {
            // Only the date part of toDate changes; its hour and minute are kept.
            showDatePicker(
                    DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                        analytics.trackEvent("Report", mapOf(
                                "TheEventAction" to mReportTypeLabel,
                                "TheEventLabel" to AnalyticsTracker.reportCustomTo(mReportTypeLabel)
                        ))
                        clearPresetSelection()
                        toDate.year = year
                        val intMonth = monthOfYear + 1
                        toDate.monthOfYear = intMonth
                        toDate.dayOfMonth = dayOfMonth
                        todate_value_tv.text = toDate.toString(dateFormat, locale)
                    },
                    toDate
            )
        }

        // From time dialog
        quick_date_from_time.clicks {
            // TimePickerListener only forwards the values, so this lambda is what stores the hour
            // and minute into fromDate.
            showTimePicker(
                    TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                        clearPresetSelection()
                        fromDate.hourOfDay = hourOfDay
                        fromDate.minuteOfHour = minute
                        fromtime_value_tv.text = fromDate.toString(timeFormat, locale)
                    },
                    fromDate
            )
        }

        // To time dialog
        quick_date_to_time.clicks {
            showTimePicker(
                    TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                        clearPresetSelection()
                        toDate.hourOfDay = hourOfDay
                        toDate.minuteOfHour = minute
                        totime_value_tv.text = toDate.toString(timeFormat, locale)
                    },
                    toDate
            )
        }

        // Include TextChangeListener
        fromdate_value_tv.afterTextChanged { updateContinueButton() }
        // Because of these four listeners, every label write from a picker, a preset, a reset or a
        // restore re-evaluates the continue button.
        todate_value_tv.afterTextChanged { updateContinueButton() }
        fromtime_value_tv.afterTextChanged { updateContinueButton() }
        totime_value_tv.afterTextChanged { updateContinueButton() }

        continue_btn.clicks {

            analytics.trackEvent("Report", mapOf(
                    "TheEventAction" to mReportTypeLabel,
                    "TheEventLabel" to AnalyticsTracker.reportDateContinue(mReportTypeLabel)
            ))

            // Continue only logs and clears the selected item. Navigation to step two happens in
            // the clear-result observer in onResume.
            fleetViewModel.clearSelectedItem()
        }
    }

    /**
     * Logs the preset choice, with an empty label for an unknown index. It then makes this preset
     * the only selected one, recomputes the range and re-checks continue.
     */
    private fun selectPreset(btn: Button, day: Int) {
        val dateRange = when (day) {
            todayIndex -> AnalyticsTracker.reportSelectToday(mReportTypeLabel)
            oneDayIndex -> AnalyticsTracker.reportSelectYesterday(mReportTypeLabel)
            sevenDaysIndex -> AnalyticsTracker.reportSelectLast7Days(mReportTypeLabel)
            thirtyDaysIndex -> AnalyticsTracker.reportSelectLast30Days(mReportTypeLabel)
            else -> ""
        }

        analytics.trackEvent(
                "Report",
                mapOf("TheEventAction" to mReportTypeLabel, "TheEventLabel" to dateRange)
        )

        clearPresetSelection()
        selectedPreset = day

        btnReset.setTextColor(ContextCompat.getColor(context!!, R.color.black))

        // clearPresetSelection just deselected every button, so this toggle always leaves btn
        // selected.
        with(btn) { isSelected = !isSelected }

        applyPreset(day)

        updateContinueButton()
    }

    private fun showDatePicker(
            dlgListener: DatePickerDialog.OnDateSetListener,
            dateTime: MutableDateTime,
            dateFormat: String = "MMM dd yyyy",
            locale: Locale = Locale.US
    ) {
        // A date-time at epoch millisecond 0 counts as unset and is refreshed through now() before
        // the dialog opens.
        if (dateTime.isEqual(0))
            dateTime.now()

        // Joda months run 1–12 and the dialog's run 0–11, so one is subtracted here and
        // DatePickerListener adds it back.
        DatePickerDialog(
                context!!,
                DatePickerListener(dateTime, dlgListener),
                dateTime.year,
                dateTime.monthOfYear - 1,
                dateTime.dayOfMonth
        ).show()
    }

    private fun showTimePicker(listener: TimePickerDialog.OnTimeSetListener, dateTime: MutableDateTime) {
        // The dialog opens at the stored hour and minute in 24-hour mode.
        TimePickerDialog(activity, TimePickerListener(listener), dateTime.hourOfDay, dateTime.minuteOfHour, true)
                .show()
    }

    /**
     * Resets both date-times through init(), puts the prompts back in the labels, greys out reset
     * and disables continue.
     */
    private fun resetDateLabels() {
        clearPresetSelection()

        fromDateTime.init()
        toDateTime.init()

        fromdate_value_tv.text = Vocabulary.getTranslation(
                context!!, getString(R.string.voc_app_report_selectDateRange))
        todate_value_tv.text = Vocabulary.getTranslation(
                context!!, getString(R.string.voc_app_report_selectDateRange))

        fromtime_value_tv.text = Vocabulary.getTranslation(
                context!!, getString(R.string.voc_app_mobile_selectTime))
        totime_value_tv.text = Vocabulary.getTranslation(
                context!!, getString(R.string.voc_app_mobile_selectTime))

        btnReset.setTextColor(ContextCompat.getColor(context!!, R.color.colorPrimary_disabled))
        continue_btn.isEnabled = false
    }

    private fun clearPresetSelection() {
        quick_date_btn_1.isSelected = false
        quick_date_btn_2.isSelected = false
        quick_date_btn_3.isSelected = false
        quick_date_btn_4.isSelected = false

        selectedPreset = null
    }


    /**
     * The range starts at midnight today and ends now, then is adjusted per preset. Today runs
     * from 00:00:00 to 23:59:59 today. Yesterday covers the whole previous day. Seven days runs
     * from midnight seven days ago to 23:59:59 yesterday, so today is excluded; thirty days works
     * the same way. An unknown index leaves midnight today to now.
     */
    private fun applyPreset(day: Int) {
        fromDateTime.now()
        fromDateTime.setTime(0, 0, 0, 0)

        toDateTime.now()

        if (day == todayIndex) {
            toDateTime.setTime(23, 59, 59, 0)
        } else if (day == oneDayIndex) {
            fromDateTime.addDays(-1)

            toDateTime.addDays(-1)
            toDateTime.setTime(23, 59, 59, 0)
        } else if (day == sevenDaysIndex) {
            fromDateTime.addDays(-7)
            toDateTime.addDays(-1)
            toDateTime.setTime(23, 59, 59, 0)
        } else if (day == thirtyDaysIndex) {
            fromDateTime.addDays(-30)
            toDateTime.addDays(-1)
            toDateTime.setTime(23, 59, 59, 0)
        }

        fromdate_value_tv.text = fromDateTime.toString(dateFormat, locale)
        fromtime_value_tv.text = fromDateTime.toString(timeFormat, locale)
        todate_value_tv.text = toDateTime.toString(dateFormat, locale)
        totime_value_tv.text = toDateTime.toString(timeFormat, locale)

        // Registers the reset click handler again on every preset application.
        btnReset.clicks { resetDateLabels() }
    }

    private fun updateContinueButton() {
        // Both ends must report changed() and from must be strictly before to. The today preset
        // (00:00:00 to 23:59:59) passes; equal instants fail.
        continue_btn.isEnabled =
                fromDateTime.changed() && toDateTime.changed()
                        && fromDateTime.isBefore(toDateTime)
    }
}
