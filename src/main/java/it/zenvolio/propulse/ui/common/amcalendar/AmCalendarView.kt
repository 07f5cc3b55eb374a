/*
 * A calendar widget that pages through months supplied by a CalendarViewModel, with swiping turned
 * off so that the previous and next buttons do the paging. When the view attaches, it sets up the
 * adapter, listens to the model's month list, and registers page and button callbacks; when it
 * detaches, it disposes the model. Each month-list emission picks a page: the model's selected
 * month, or the month that holds the selected date unless the selection was cleared.
 * updateCalendar then scrolls to that page and shows or hides the buttons. Day clicks and page
 * changes are passed on to DateSelectionListener.
 */
package it.zenvolio.propulse.ui.common.amcalendar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.topcontierra.kis.R
import it.zenvolio.propulse.ui.view.BaseFrameView
import it.zenvolio.propulse.entity.ActivityCalendar
import it.zenvolio.propulse.entity.MoneyCalendar
import it.zenvolio.propulse.entity.ScheduleCalendar
import it.zenvolio.propulse.extensions.getTranslatedMonth
import it.zenvolio.propulse.ui.common.amcalendar.adapter.DayClickListener
import it.zenvolio.propulse.ui.common.amcalendar.model.MonthModel
import it.zenvolio.propulse.ui.common.amcalendar.months.MonthAdapter
import kotlinx.android.synthetic.main.view_am_calendar.view.*
import org.joda.time.DateTime
import timber.log.Timber

class AmCalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseFrameView(context, attrs, defStyleAttr), DayClickListener {

    private val adapter by lazy { MonthAdapter(this) }

    /**
     * Built on first access from the three properties below. Each setter assigns its field before
     * touching viewModel, so a first set builds the model with the new value and then assigns it
     * again.
     */
    private val viewModel by lazy { CalendarViewModel(requiredMonths, firstMonthInTheMiddle, maxDate) }

    var requiredMonths = 20
        set(value) {
            field = value
            viewModel.monthCount = value
        }
    var firstMonthInTheMiddle = false
        set(value) {
            field = value
            viewModel.centered = value
        }
    var maxDate: DateTime? = null
        set(value) {
            field = value
            viewModel.anchorDate = value
        }

    var dateSelectionListener: DateSelectionListener? = null
    /**
     * When true, a month emission keeps the model's selected month instead of jumping to the month
     * of selectedDate.
     */
    private var selectionCleared = false
    /**
     * Copied into adapter.selectable only in onAttachedToWindow, so a change made after attach
     * takes effect on the next attach.
     */
    var shouldForceThaiNumberFormat = false
    val selectedDate: DateTime?
        get() = viewModel.selectedDate

    private var monthList: List<MonthModel> = listOf()
    /**
     * -1 means no page has been chosen, so updateCalendar picks a default page.
     */
    private var currentPosition = -1

    override fun init() {
        inflate(context, R.layout.view_am_calendar, this)
    }

    override fun onDayClick(date: DateTime) {
        viewModel.setSelectedDate(date)
        dateSelectionListener?.onDateSelected(date)
    }

    /**
     * Does the same as a day click, but also resets selectionCleared so the next emission moves to
     * the month that contains date.
     */
    fun selectDateAndNotify(date: DateTime) {
        viewModel.setSelectedDate(date)
        dateSelectionListener?.onDateSelected(date)
        selectionCleared = false
    }

    /**
     * Does not notify dateSelectionListener.
     */
    fun clearSelection() {
        viewModel.setSelectedDate(null)
        selectionCleared = true
    }

    fun disableNavButtons() {
        next_month_btn.isEnabled = false
        previous_month_btn.isEnabled = false
    }

    fun enableNavButtons() {
        next_month_btn.isEnabled = true
        previous_month_btn.isEnabled = true
    }

    private fun updateCalendar() {
        adapter.months = monthList
        enableNavButtons()
        // With 20 months, firstMonthInTheMiddle gives index 10; otherwise the default is 19, the
        // last month.
        if (currentPosition == -1) currentPosition =
                if (monthList.isNotEmpty() && firstMonthInTheMiddle)
                    monthList.size / 2
                else
                    monthList.size - 1

        Timber.d("Current position: $currentPosition")
        calendar_pager.setCurrentItem(currentPosition, false)

        // Hides next on the last page and previous on the first page.
        next_month_btn.visibility = if (calendar_pager.currentItem == monthList.size-1) View.INVISIBLE else View.VISIBLE
        previous_month_btn.visibility = if (calendar_pager.currentItem == 0) View.INVISIBLE else View.VISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewModel.renewDisposables()
        adapter.selectable = shouldForceThaiNumberFormat
        calendar_pager.adapter = adapter
        // Swiping is off, so pages change only through setCurrentItem calls.
        calendar_pager.isUserInputEnabled = false
        observeModel(
                successRelay = viewModel.monthsRelay,
                customViewModel = viewModel,
                success = { monthList = it
                    val selected = (viewModel.selectedMonthRelay.value ?: -1)
                    currentPosition = selected

                    if(!selectionCleared){
                        // Identifies a month by the month and year of its daysToShow entry at
                        // index 7. A null selectedDate matches no month, so the model's selected
                        // month stays.
                        val selectedMonth = monthList.find { (it.daysToShow[7]?.day?.monthOfYear ?: -1) == selectedDate?.monthOfYear && ((it.daysToShow[7]?.day?.year() ?: -1) == selectedDate?.year()) }
                        selectedMonth?.let { currentPosition = monthList.indexOf(it) }
                    }

                    updateCalendar()
                },
                failure = { enableNavButtons() }
        )
        calendar_pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // currentPosition follows the visible page, and each emission overwrites it.
                currentPosition = position
                // Sets the header to the translated month name and year, then reports that month's
                // first day.
                monthList.getOrNull(position)?.firstDayOfMonth ?.let { month ->
                    summary_month_tv.text = month.getTranslatedMonth(context) + " " + month.year().asText
                    next_month_btn.visibility = if (calendar_pager.currentItem == monthList.size-1) View.INVISIBLE else View.VISIBLE
                    previous_month_btn.visibility = if (calendar_pager.currentItem == 0) View.INVISIBLE else View.VISIBLE
                    Timber.d("Notify date listener. On month changed: $month")
                    dateSelectionListener?.onMonthChanged(month)
                }
            }
        })
        next_month_btn.setOnClickListener {
            // The buttons stay disabled until updateCalendar or the failure handler turns them
            // back on, which blocks repeated taps while paging.
            disableNavButtons()
            if (calendar_pager.currentItem < monthList.size-1) {
                calendar_pager.setCurrentItem(calendar_pager.currentItem + 1, true)
                viewModel.setSelectedMonth(calendar_pager.currentItem)
                Timber.d("Clicked on next month")
            }


            // Keeps the next emission on the month the user paged to, rather than the selected
            // date's month.
            selectionCleared = true
        }
        previous_month_btn.setOnClickListener {
            disableNavButtons()
            if (calendar_pager.currentItem > 0) {
                calendar_pager.setCurrentItem(calendar_pager.currentItem - 1, true)
                viewModel.setSelectedMonth(calendar_pager.currentItem)
                Timber.d("Clicked on previous month")
            }

            selectionCleared = true
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Paired with renewDisposables in onAttachedToWindow.
        viewModel.dispose()
    }

    fun setMonthlySummary(moneyCalendar: MoneyCalendar) = viewModel.setMoneyCalendar(moneyCalendar)

    fun setScheduleSummary(activity: Map<String, ScheduleCalendar>) = viewModel.setScheduleCalendars(activity)

    /**
     * This overload of setMonthlySummary takes an ActivityCalendar instead of a MoneyCalendar.
     */
    fun setMonthlySummary(activityCalendar: ActivityCalendar) = viewModel.setActivityCalendar(activityCalendar)
}
