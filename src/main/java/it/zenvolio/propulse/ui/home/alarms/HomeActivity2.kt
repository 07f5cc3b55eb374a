/*
 * Hosts a recent-alarms list. After inflating a layout that holds a content frame, it computes a
 * one-week window ending now. It then adds an AlarmResultsFragment into that frame, configured
 * through its factory with that window and the RECENT alarm type. The child is added only on first
 * creation; after recreation the fragment manager restores the one added earlier.
 */
package it.zenvolio.propulse.ui.home.alarms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.topcontierra.kis.R
import it.zenvolio.propulse.injection.members.BaseFragment
import it.zenvolio.propulse.ui.home.report.alarms.AlarmResultsFragment
import it.zenvolio.propulse.ui.home.report.alarms.AlarmTabFragment
import org.joda.time.DateTime
import org.joda.time.chrono.GregorianChronology

class HomeActivity2 : BaseFragment() {

    /**
     * These initial values, start of today to now, are replaced in onViewCreated before any use,
     * so the results fragment always receives the one-week span computed there.
     */
    private var startDate: DateTime = DateTime.now(GregorianChronology.getInstance()).withTimeAtStartOfDay()
    private var endDate: DateTime = DateTime.now(GregorianChronology.getInstance())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recent_alarm_tabs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // startDate is one week before the current instant and endDate is the current instant.
        // one week in milliseconds
        startDate = DateTime(DateTime.now(GregorianChronology.getInstance()).minus(604800000L))
        endDate = DateTime.now(GregorianChronology.getInstance())

        // Adding the fragment unconditionally would place a second copy on top of the restored one
        // after a configuration change.
        if (savedInstanceState == null) {
            val factory = AlarmResultsFragment.factory
            val fragment = AlarmResultsFragment()
            factory.setArguments(fragment, startDate, endDate, AlarmTabFragment.AlarmType2.RECENT)
            val fragmentManager = requireFragmentManager()
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.content_frame, fragment, "TAG_FRAGMENT_ALARM_TABS")
            fragmentTransaction.commit()

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
