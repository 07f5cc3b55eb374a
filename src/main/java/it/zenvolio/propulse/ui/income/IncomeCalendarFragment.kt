/*
 * Lets the user pick an income date on a calendar, then continue once both a date and the fleet
 * list are known. It shares the activity's IncomeViewModel: each selection is written to the draft
 * through updateDate, and the fleet list comes from loadFleetList. Continue opens
 * IncomeStep3Fragment directly when there is exactly one fleet, otherwise IncomeItemsFragment,
 * passing the selected date as both start and end.
 */
package it.zenvolio.propulse.ui.income

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import app.ui.observe.observeResource
import app.view.clicks
import com.topcontierra.kis.R
import it.zenvolio.propulse.calendar.CalendarTestFragment
import it.zenvolio.propulse.core.model.FleetUiModel
import it.zenvolio.propulse.injection.members.NavigationFragment
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.ui.common.amcalendar.DateSelectionListener
import kotlinx.android.synthetic.main.fragment_income_calendar.*
import org.joda.time.DateTime

class IncomeCalendarFragment : NavigationFragment(), DateSelectionListener {

    private val viewModel by lazy {
        ViewModelProviders.of(activity!!, viewModelFactory)
                .get(IncomeViewModel::class.java)
    }

    lateinit var selectedDate: DateTime

    fun setupCalendar() {

        am_calendar_view.dateSelectionListener = this

        am_calendar_view.requiredMonths = 13
        am_calendar_view.firstMonthInTheMiddle = true

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_income_calendar, container, false)

    override fun onResume() {
        super.onResume()

        // The listener is set on every resume, before a date is reselected, so that onDateSelected
        // receives the notification.
        setupCalendar()

        val draftDate = viewModel.incomeDraft.value?.date

        // Restores the draft's date when returning to this screen; otherwise it defaults to today,
        // which also writes today into the draft through onDateSelected.
        if (draftDate != null) {

            am_calendar_view.selectDateAndNotify(draftDate)
        } else {

            am_calendar_view.selectDateAndNotify(DateTime.now())
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeResource(viewModel.fleetList, onSuccess = {
            fleetList = it

            if (this::selectedDate.isInitialized) {
                // Either the fleet list or the date can arrive first, so both paths enable the
                // button only once the other one is also set.
                btn_continue.isEnabled = true
                btn_continue.isClickable = true
            }

        }, onLoading = {
            updateLoader(it)

        })

        observeResource(viewModel.incomeDraft, onSuccess = { income ->
            Log.d(CalendarTestFragment.getTag(), income.areaId)

            if (income.date == null) {

                am_calendar_view.selectDateAndNotify(DateTime.now())

            }

        })

        btn_continue.clicks {
            try {
                // Reading fleetList or selectedDate before they are set throws
                // UninitializedPropertyAccessException, which the catch below handles by setting
                // fleetList to an empty list.
                if (fleetList == null) return@clicks
                val fragment: NavigationFragment
                // Example: one fleet skips the item list and goes to step 3 with that fleet; zero
                // fleets or several go to IncomeItemsFragment.
                if (fleetList.size == 1) {
                    fragment = IncomeStep3Fragment.newInstance(
                            fleetList.single(),
                            selectedDate,
                            selectedDate)
                } else {
                    fragment = IncomeItemsFragment().also {
                        IncomeItemsFragment.newInstance(it, selectedDate, selectedDate)
                    }
                }
                showFragment(fragment, CalendarTestFragment.getTag())
            } catch (e: UninitializedPropertyAccessException) {
                fleetList = emptyList()
            }
        }

        select_date_textview.text = Vocabulary.getTranslation(requireContext(), getString(R.string.voc_app_mobile_am_selectDate))

        viewModel.loadFleetList()

    }

    override fun onDateSelected(date: DateTime) {
        // Called by the calendar on each selection, including the programmatic ones from onResume
        // and the draft observer.
        viewModel.updateDate(date)

        selectedDate = date

        timber.log.Timber.d(date.toString())

        if (this::fleetList.isInitialized) {
            btn_continue.isEnabled = true
            btn_continue.isClickable = true
        }
    }

    override fun onMonthChanged(firstDayOfMonth: DateTime) {
        am_calendar_view.enableNavButtons()
    }

    lateinit var fleetList: List<FleetUiModel>

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {

    }
}
