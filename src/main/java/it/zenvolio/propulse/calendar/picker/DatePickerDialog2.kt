/*
 * Offers a full-screen month calendar for picking one date, limited by an optional maximum and
 * covering 13 months. The dates are read back from the arguments on every access. The calendar
 * view reports each pick through the DateSelectionListener callbacks, which keep selectedDate up
 * to date. Continue hands the last picked date to the listener, or else to the host activity, and
 * then dismisses.
 */
package it.zenvolio.propulse.calendar.picker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.topcontierra.kis.R
import app.view.clicks
import it.zenvolio.propulse.ui.common.amcalendar.DateSelectionListener
import kotlinx.android.synthetic.main.calendar_date_picker_fragment.*
import org.joda.time.DateTime

/**
 * Dates arrive through the arguments, so they are restored when the system recreates the fragment.
 */
class DatePickerDialog2
    : DialogFragment(), DateSelectionListener {

    companion object {
        /**
         * A null maxDate is stored as is, and reads back as null with no limit set on the
         * calendar.
         */
        fun newInstance(preselectedDate: DateTime, maxDate: DateTime?): DatePickerDialog2 = DatePickerDialog2().apply {
            arguments = Bundle().apply {
                putSerializable("preselectedDate", preselectedDate)
                putSerializable("maxDate", maxDate)
            }
        }
    }

    // requireArguments throws if the fragment was created without newInstance and so has no
    // arguments.
    private val preselectedDate: DateTime get() = requireArguments().getSerializable("preselectedDate") as DateTime
    private val maxDate: DateTime? get() = requireArguments().getSerializable("maxDate") as DateTime?

    var listener: OnDateSelectedListener? = null
        private set
    // DateTime.now() holds only until onViewCreated replaces it with the preselected date.
    var selectedDate: DateTime = DateTime.now()
        private set

    interface OnDateSelectedListener {
        fun onDateSelected(date: DateTime)
    }

    // Called by the calendar view on each pick; only records the date, leaving delivery to the
    // Continue button.
    override fun onDateSelected(date: DateTime) {
        selectedDate = date
    }

    // Each month change re-enables the calendar's navigation buttons.
    override fun onMonthChanged(firstDayOfMonth: DateTime) {
        System.out.print(firstDayOfMonth)
        am_calendar_view.enableNavButtons()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.calendar_date_picker_fragment, container, false)

    override fun onStart() {
        super.onStart()
        val height = resources.displayMetrics.heightPixels
        val width = resources.displayMetrics.widthPixels
        // Sets the window to the full display size in pixels, matching the fullscreen theme chosen
        // in onCreate.
        dialog?.window?.setLayout(width, height)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The preselected date is copied in before the listener is attached, so Continue without
        // any tap delivers it unchanged.
        selectedDate = preselectedDate
        am_calendar_view.dateSelectionListener = this
        am_calendar_view.selectDateAndNotify(selectedDate)
        am_calendar_view.maxDate = maxDate
        am_calendar_view.requiredMonths = 13
        btn_continue.clicks {
            // A recreated picker has lost its listener; the host activity then takes the date.
            (listener ?: activity as? OnDateSelectedListener)?.onDateSelected(selectedDate)
            dismiss()
        }
    }

    fun setOnDateSelectedListener(listener: OnDateSelectedListener) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
