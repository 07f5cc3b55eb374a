/*
 * An Android screen for picking the from/to date-time range of the equipment on/off overview
 * report. The range comes in through the intent, falls back to the current time, and is held in
 * two MutableDateTime fields. Preset buttons, date pickers and time pickers all edit those two
 * objects in place and then refresh the four value labels. Each label change rechecks the Generate
 * button. Generate returns the range to the caller with RESULT_OK under the same extra keys.
 */
package it.zenvolio.propulse.ui.home.report.engine

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.TimePicker
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.topcontierra.kis.R
import it.zenvolio.propulse.analytics.AnalyticsTracker
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.extensions.afterTextChanged
import it.zenvolio.propulse.extensions.changed
import it.zenvolio.propulse.extensions.init
import it.zenvolio.propulse.extensions.now
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import it.zenvolio.propulse.ui.common.VocabularyButton
import it.zenvolio.propulse.ui.common.VocabularyTextView
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.MutableDateTime
import app.view.clicks

class EngineOverviewDateSelectionActivity : ToolbarActivity() {

    companion object Launcher {
        /**
         * Joda DateTime is Serializable, so it travels as a serializable extra. onCreate reads
         * back the same "EXTRA_FROM"/"EXTRA_TO" keys, and the result intent uses them too.
         */
        fun newIntent(context: Context, from: DateTime, to: DateTime): Intent {
            val intent = Intent(context, EngineOverviewDateSelectionActivity::class.java)
            intent.putExtra("EXTRA_FROM", from)
            intent.putExtra("EXTRA_TO", to)
            return intent
        }
    }

    /**
     * Option codes shared by onPresetSelected, applyPresetRange and onResume to tell the four
     * preset buttons apart.
     */
    private val TODAY = 0
    private val YESTERDAY = 1
    private val LAST_7_DAYS = 2
    private val LAST_30_DAYS = 3

    /**
     * Joda patterns rendered with Locale.US, so month abbreviations stay English whatever the
     * device locale. "HH:mm" is 24-hour, so a quarter past two in the afternoon shows as 14:15.
     */
    private val DATE_FORMAT = "MMM dd yyyy"
    private val TIME_FORMAT = "HH:mm"
    private val LOCALE = Locale.US

    /**
     * The pickers and presets mutate these objects in place. The field itself is only reassigned
     * in onCreate, and callers can read it but not set it.
     */
    var fromDate = MutableDateTime()
        private set
    var toDate = MutableDateTime()
        private set
    /**
     * The preset currently highlighted, or null after any manual edit or reset. onResume uses it
     * to re-highlight the matching button.
     */
    private var selectedOption: Int? = null
    private var rangeReady: Boolean = false

    // Screen name used to build the analytics labels
    private val analyticsScreenName = "Equipment on/off - Overview"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Adds the screen layout into content_frame. Every findViewById below depends on this
        // inflation having happened first.
        findViewById<FrameLayout>(R.id.content_frame).addView(LayoutInflater.from(this).inflate(R.layout.activity_engine_overview_date_selection, null, false))

        // A missing extra falls back to now. An extra of any type other than DateTime makes the
        // cast throw.
        val fromDateExtra = intent?.getSerializableExtra("EXTRA_FROM")
        if (fromDateExtra != null) {
            fromDate = (fromDateExtra as DateTime).toMutableDateTime()
        } else {
            fromDate = MutableDateTime.now()
        }
        findViewById<VocabularyTextView>(R.id.fromdate_value_tv).text = fromDate.toString(DATE_FORMAT, LOCALE)
        findViewById<VocabularyTextView>(R.id.fromtime_value_tv).text = fromDate.toString(TIME_FORMAT, LOCALE)

        val toDateExtra = intent?.getSerializableExtra("EXTRA_TO")
        if (toDateExtra != null) {
            toDate = (toDateExtra as DateTime).toMutableDateTime()
        } else {
            toDate = MutableDateTime.now()
        }
        findViewById<VocabularyTextView>(R.id.todate_value_tv).text = toDate.toString(DATE_FORMAT, LOCALE)
        findViewById<VocabularyTextView>(R.id.totime_value_tv).text = toDate.toString(TIME_FORMAT, LOCALE)

        setAnimateOnBack(false)
        setToolbarTitle(translate(getString(R.string.voc_app_menu_keyOnOff)))
        showBackButton(R.drawable.ic_close)

        findViewById<VocabularyTextView>(R.id.btnReset).run {
            // Reset starts in the disabled colour, but its click handler is still attached.
            // onPresetSelected later turns it black.
            setTextColor(ContextCompat.getColor(this@EngineOverviewDateSelectionActivity, R.color.colorPrimary_disabled))
            clicks {
                resetDisplayedDates()
            }
        }

        findViewById<VocabularyButton>(R.id.generate_btn).run {
            // Generate stays off until updateGenerateButton finds a valid range.
            isEnabled = false
        }

        findViewById<VocabularyButton>(R.id.quick_date_btn_3).text = Vocabulary.getTranslation(this, getString(R.string.voc_app_date_last7days))
        findViewById<VocabularyButton>(R.id.quick_date_btn_4).text = Vocabulary.getTranslation(this, getString(R.string.voc_app_date_last30days))

        // Each preset button passes itself, so onPresetSelected can toggle its selected state,
        // along with its option code.
        findViewById<VocabularyButton>(R.id.quick_date_btn_1).clicks { onPresetSelected(findViewById<VocabularyButton>(R.id.quick_date_btn_1), TODAY) }
        findViewById<VocabularyButton>(R.id.quick_date_btn_2).clicks { onPresetSelected(findViewById<VocabularyButton>(R.id.quick_date_btn_2), YESTERDAY) }
        findViewById<VocabularyButton>(R.id.quick_date_btn_3).clicks { onPresetSelected(findViewById<VocabularyButton>(R.id.quick_date_btn_3), LAST_7_DAYS) }
        findViewById<VocabularyButton>(R.id.quick_date_btn_4).clicks { onPresetSelected(findViewById<VocabularyButton>(R.id.quick_date_btn_4), LAST_30_DAYS) }

        findViewById<CardView>(R.id.quick_date_from_date).clicks {
            showDatePickerDialog(DatePickerDialog.OnDateSetListener { view: DatePicker, year: Int, month: Int, date: Int ->
                analytics.trackEvent("Report", mapOf(
                        "TheEventAction" to "Equipment on/off",
                        "TheEventLabel" to AnalyticsTracker.reportCustomFrom(analyticsScreenName)
                ))
                // A manual edit drops any preset highlight and selectedOption, because the range
                // no longer matches the preset.
                clearPresetSelection()
                // Picker months are zero-based and Joda's are one-based, hence the +1. The label
                // is written last, so the afterTextChanged check reads the updated fromDate.
                fromDate.year = year
                fromDate.monthOfYear = month + 1
                fromDate.dayOfMonth = date
                findViewById<VocabularyTextView>(R.id.fromdate_value_tv).text = fromDate.toString(DATE_FORMAT, LOCALE)
            }, fromDate)
        }

        findViewById<CardView>(R.id.quick_date_to_date).clicks {
            showDatePickerDialog(DatePickerDialog.OnDateSetListener { view: DatePicker, year: Int, month: Int, date: Int ->
                analytics.trackEvent("Report", mapOf(
                        "TheEventAction" to "Equipment on/off",
                        "TheEventLabel" to AnalyticsTracker.reportCustomTo(analyticsScreenName)
                ))
                clearPresetSelection()
                // Same steps as the from-date listener, applied to toDate and its label.
                toDate.year = year
                toDate.monthOfYear = month + 1
                toDate.dayOfMonth = date
                findViewById<VocabularyTextView>(R.id.todate_value_tv).text = toDate.toString(DATE_FORMAT, LOCALE)
            }, toDate)
        }

        findViewById<CardView>(R.id.quick_date_from_time).clicks {
            showTimePickerDialog(TimePickerDialog.OnTimeSetListener { view: TimePicker, hourOfDay: Int, minutes: Int ->
                clearPresetSelection()
                // Only hour and minute change; seconds and millis keep their earlier values. After
                // the TODAY preset, toDate is 23:59:59, so picking 18:30 gives 18:30:59.
                fromDate.hourOfDay = hourOfDay
                fromDate.minuteOfHour = minutes
                findViewById<VocabularyTextView>(R.id.fromtime_value_tv).text = fromDate.toString(TIME_FORMAT, LOCALE)

            }, fromDate)
        }

        findViewById<CardView>(R.id.quick_date_to_time).clicks {
            showTimePickerDialog(TimePickerDialog.OnTimeSetListener { view: TimePicker, hourOfDay: Int, minutes: Int ->
                clearPresetSelection()
                toDate.hourOfDay = hourOfDay
                toDate.minuteOfHour = minutes
                findViewById<VocabularyTextView>(R.id.totime_value_tv).text = toDate.toString(TIME_FORMAT, LOCALE)

            }, toDate)
        }

        // These hooks are registered after the initial labels are set, so only later changes
        // trigger the check. Any text set from code, including presets and reset, also triggers
        // it.
        findViewById<VocabularyTextView>(R.id.fromdate_value_tv).afterTextChanged {
            updateGenerateButton()
        }
        findViewById<VocabularyTextView>(R.id.todate_value_tv).afterTextChanged {
            updateGenerateButton()
        }
        findViewById<VocabularyTextView>(R.id.fromtime_value_tv).afterTextChanged {
            updateGenerateButton()
        }
        findViewById<VocabularyTextView>(R.id.totime_value_tv).afterTextChanged {
            updateGenerateButton()
        }

        findViewById<VocabularyButton>(R.id.generate_btn).clicks {
            analytics.trackEvent("Report", mapOf(
                    "TheEventAction" to "Equipment on/off",
                    "TheEventLabel" to "Reports - Equipment on/off - Overview - Select date - Generate report"
            ))

            // Joda's toDateTime() gives immutable snapshots of the mutable fields for the caller.
            val i = Intent()
            i.putExtra("EXTRA_FROM", fromDate.toDateTime())
            i.putExtra("EXTRA_TO", toDate.toDateTime())
            setResult(Activity.RESULT_OK, i)
            finish()
        }
    }


    /**
     * The order matters. The old highlight is cleared first, so toggling the tapped button
     * afterwards always leaves it selected. applyPresetRange then rewrites the labels, and the
     * final explicit check settles the Generate state.
     */
    private fun onPresetSelected(button: Button, option: Int) {
        analytics.trackEvent("Report", mapOf(
                "TheEventAction" to "Equipment on/off",
                "TheEventLabel" to when (option) {
                    TODAY -> AnalyticsTracker.reportSelectToday(analyticsScreenName)
                    YESTERDAY -> AnalyticsTracker.reportSelectYesterday(analyticsScreenName)
                    LAST_7_DAYS -> AnalyticsTracker.reportSelectLast7Days(analyticsScreenName)
                    LAST_30_DAYS -> AnalyticsTracker.reportSelectLast30Days(analyticsScreenName)
                    else -> ""
                }
        ))
        clearPresetSelection()
        selectedOption = option

        findViewById<VocabularyTextView>(R.id.btnReset).setTextColor(ContextCompat.getColor(this, R.color.black))
        button.isSelected = !button.isSelected
        applyPresetRange(option)
        updateGenerateButton()
    }

    private fun showDatePickerDialog(callback: DatePickerDialog.OnDateSetListener, date: MutableDateTime, dateFormat: String = "MMM dd yyyy", locale: Locale = Locale.US) {
        // The wrapper writes the picked day into the passed MutableDateTime before forwarding to
        // callback, so the callback sees the object already updated.
        val wrapper = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                // DatePicker months are zero-based
                date.setDate(year, month + 1, dayOfMonth)

                callback.onDateSet(view, year, month, dayOfMonth)
            }
        }

        // The picker opens on the date's current day. monthOfYear is converted back to zero-based:
        // Joda month 3 becomes picker month 2.
        DatePickerDialog(this,
                wrapper,
                date.year,
                date.monthOfYear - 1,
                date.dayOfMonth).show()
    }

    private fun showTimePickerDialog(callback: TimePickerDialog.OnTimeSetListener, date: MutableDateTime) {
        // Unlike the date wrapper, this one only forwards, so the callbacks themselves must write
        // hour and minute.
        val wrapper = object : TimePickerDialog.OnTimeSetListener {
            override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
                callback.onTimeSet(view, hourOfDay, minute)
            }
        }
        // The last argument selects 24-hour mode, so hourOfDay is 0–23.
        TimePickerDialog(this,
                wrapper,
                date.hourOfDay,
                date.minuteOfHour, true).show()
    }

    /**
     * The labels get their placeholder prompts back. Those text changes run updateGenerateButton,
     * but Generate is then disabled explicitly at the end, whatever that check returned.
     */
    private fun resetDisplayedDates() {
        clearPresetSelection()

        fromDate.init()
        toDate.init()

        findViewById<VocabularyTextView>(R.id.fromdate_value_tv).text = Vocabulary.getTranslation(this, getString(R.string.voc_app_report_selectDateRange))
        findViewById<VocabularyTextView>(R.id.todate_value_tv).text = Vocabulary.getTranslation(this, getString(R.string.voc_app_report_selectDateRange))
        findViewById<VocabularyTextView>(R.id.fromtime_value_tv).text = Vocabulary.getTranslation(this, getString(R.string.voc_app_mobile_selectTime))
        findViewById<VocabularyTextView>(R.id.totime_value_tv).text = Vocabulary.getTranslation(this, getString(R.string.voc_app_mobile_selectTime))

        findViewById<VocabularyTextView>(R.id.btnReset).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary_disabled))

        findViewById<VocabularyButton>(R.id.generate_btn).run {
            isEnabled = false
        }
    }

    /**
     * Leaves selectedOption null so onResume highlights nothing.
     */
    private fun clearPresetSelection() {
        findViewById<VocabularyButton>(R.id.quick_date_btn_1).isSelected = false
        findViewById<VocabularyButton>(R.id.quick_date_btn_2).isSelected = false
        findViewById<VocabularyButton>(R.id.quick_date_btn_3).isSelected = false
        findViewById<VocabularyButton>(R.id.quick_date_btn_4).isSelected = false
        selectedOption = null
    }

    /**
     * Both dates start from the day they hold after now(). fromDate is moved to midnight, and
     * toDate gets the time of day from System.currentTimeMillis(); the date part is unchanged. For
     * day D, TODAY gives D 00:00 to D 23:59:59, and YESTERDAY gives D-1 00:00 to D-1 23:59:59.
     * LAST_7_DAYS gives D-7 00:00 to D-1 23:59:59, which is seven whole days not counting today.
     * LAST_30_DAYS gives D-30 00:00 to D-1 23:59:59.
     */
    private fun applyPresetRange(option: Int) {
        fromDate.now()
        fromDate.setTime(0, 0, 0, 0)
        toDate.now()
        toDate.setTime(System.currentTimeMillis())

        when (option) {
            TODAY -> toDate.setTime(23, 59, 59, 0)
            YESTERDAY -> {
                fromDate.addDays(-1)
                toDate.addDays(-1)
                toDate.setTime(23, 59, 59, 0)
            }
            LAST_7_DAYS -> {
                fromDate.addDays(-7)
                toDate.addDays(-1)
                toDate.setTime(23, 59, 59, 0)
            }
            LAST_30_DAYS -> {
                fromDate.addDays(-30)
                toDate.addDays(-1)
                toDate.setTime(23, 59, 59, 0)
            }
        }

        // Setting these four labels fires the afterTextChanged hooks, so Generate is rechecked
        // against the new range.
        findViewById<VocabularyTextView>(R.id.fromdate_value_tv).text = fromDate.toString(DATE_FORMAT, LOCALE)
        findViewById<VocabularyTextView>(R.id.fromtime_value_tv).text = fromDate.toString(TIME_FORMAT, LOCALE)
        findViewById<VocabularyTextView>(R.id.todate_value_tv).text = toDate.toString(DATE_FORMAT, LOCALE)
        findViewById<VocabularyTextView>(R.id.totime_value_tv).text = toDate.toString(TIME_FORMAT, LOCALE)

        // Binds the reset button to resetDisplayedDates again.
        findViewById<VocabularyTextView>(R.id.btnReset).clicks {
            resetDisplayedDates()
        }
    }

    private fun updateGenerateButton() {
        findViewById<VocabularyButton>(R.id.generate_btn).run {
            // Both endpoints must pass changed(), and fromDate must be strictly earlier. Equal
            // instants, or a from after the to, leave Generate off.
            isEnabled = fromDate.changed() && toDate.changed() && fromDate.isBefore(toDate)
        }
    }

    override fun onResume() {
        super.onResume()
        // When rangeReady is set, the labels are redrawn from the fields and Generate is forced on
        // without the usual check.
        if (rangeReady) {
            findViewById<VocabularyTextView>(R.id.fromdate_value_tv).text = fromDate.toString(DATE_FORMAT, LOCALE)
            findViewById<VocabularyTextView>(R.id.fromtime_value_tv).text = fromDate.toString(TIME_FORMAT, LOCALE)
            findViewById<VocabularyTextView>(R.id.todate_value_tv).text = toDate.toString(DATE_FORMAT, LOCALE)
            findViewById<VocabularyTextView>(R.id.totime_value_tv).text = toDate.toString(TIME_FORMAT, LOCALE)

            findViewById<VocabularyButton>(R.id.generate_btn).run {
                isEnabled = true
            }
        }

        // Restores the highlight of the remembered preset. A null selectedOption matches no branch
        // and leaves every button unselected.
        when (selectedOption) {
            TODAY -> findViewById<VocabularyButton>(R.id.quick_date_btn_1).run { isSelected = true }
            YESTERDAY -> findViewById<VocabularyButton>(R.id.quick_date_btn_2).run { isSelected = true }
            LAST_7_DAYS -> findViewById<VocabularyButton>(R.id.quick_date_btn_3).run { isSelected = true }
            LAST_30_DAYS -> findViewById<VocabularyButton>(R.id.quick_date_btn_4).run { isSelected = true }
        }
    }

}
