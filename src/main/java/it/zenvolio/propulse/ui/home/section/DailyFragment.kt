/*
 * Shows the current brand's daily sections as a list and opens the matching screen when one is
 * tapped. The adapter gets this fragment as its listener before its items are set. Navigation
 * casts the host activity to HomeActivity, so this fragment must be hosted by that activity.
 */
package it.zenvolio.propulse.ui.home.section

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import config.brand.dailyTypesFor
import config.brand.Feature
import com.topcontierra.kis.R
import it.zenvolio.propulse.injection.members.BaseFragment
import it.zenvolio.propulse.ui.home.HomeActivity

class DailyFragment : BaseFragment(), DailyAdapter.OnDailyTypeClickListener {
    override fun onDailyTypeClick(dailyType: DailyType) {
        when (dailyType) {
            DailyType.Accounting -> navigator.openAccountingCalendar(activity as HomeActivity)
            DailyType.Working_area -> navigator.openWorkingArea(activity as HomeActivity)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_daily, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = DailyAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
        adapter.listener = this
        // The set of types depends on the current brand feature, so a brand may show only some
        // sections.
        adapter.dailyTypes = dailyTypesFor(Feature.current())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
