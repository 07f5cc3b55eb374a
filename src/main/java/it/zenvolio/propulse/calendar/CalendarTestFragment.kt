/*
 * Shows a screen that only inflates the fragment_calendar_test layout inside the
 * NavigationFragment base, with a companion that exposes the TAG string through getTag().
 */
package it.zenvolio.propulse.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.topcontierra.kis.R
import it.zenvolio.propulse.injection.members.NavigationFragment

class CalendarTestFragment : NavigationFragment() {

    companion object {
        private var TAG = "CalendarTestFragment"
        fun getTag() = TAG
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_calendar_test, container, false)


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
