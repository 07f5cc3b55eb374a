/*
 * Hosts the engine on/off report as a two-tab pager, summary and overview, both fed one date
 * range. The view starts with a range from the start of today until now, and setDateRange later
 * swaps in a new adapter for another range. Selecting a tab moves the pager and logs an analytics
 * event.
 */
package it.zenvolio.propulse.ui.home.report.engine

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import com.topcontierra.kis.R
import it.zenvolio.propulse.injection.members.BaseFragment
import kotlinx.android.synthetic.main.fragment_engine_result.*
import org.joda.time.DateTime
import org.joda.time.chrono.GregorianChronology

class EngineReportFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated and replaced by setDateRange; reading it before the view is
     * created throws.
     */
    lateinit var adapter: EngineReportPagerAdapter

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_engine_result,container,false)
    }

    @SuppressLint("SimpleDateFormat")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The default range runs from midnight today to the current moment, both in the Gregorian
        // chronology.
        adapter = EngineReportPagerAdapter(requireContext(), childFragmentManager,
                DateTime.now(GregorianChronology.getInstance()).withTimeAtStartOfDay(),
                DateTime.now(GregorianChronology.getInstance()))
        engine_pager.isEnabled = false
        engine_pager.adapter = adapter

        engine_tabs
                .addOnTabSelectedListener(object  : TabLayout.ViewPagerOnTabSelectedListener(engine_pager){
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        super.onTabSelected(tab)
                            analytics.trackEvent("Report", mapOf(
                                    "TheEventAction" to "Equipment on/off",
                                    "TheEventLabel" to when(tab?.position){
                                        0 -> "Reports - Equipment on/off - Click summary tab"
                                        1 -> "Reports - Equipment on/off - Click overview tab"
                                        else -> ""
                                    }
                            ))
                    }
                })

        // Builds the tabs from the adapter's page titles.
        engine_tabs.setupWithViewPager(engine_pager)
    }

    /**
     * This needs the view to exist, since it uses the pager and requireContext. The old range's
     * pages are removed first, as the new adapter would otherwise find them by their tags and show
     * them again; its own pages receive the new range, and the overview page is then shown.
     */
    public fun setDateRange(from: DateTime, to: DateTime){
        // commitNow applies the removal at once, so the old pages are gone before the new adapter
        // is attached on the next line.
        childFragmentManager.beginTransaction().apply { childFragmentManager.fragments.forEach { remove(it) } }.commitNow()
        adapter = EngineReportPagerAdapter(requireContext(), childFragmentManager, from, to)
        engine_pager.adapter = adapter
        engine_pager.currentItem = 1
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
