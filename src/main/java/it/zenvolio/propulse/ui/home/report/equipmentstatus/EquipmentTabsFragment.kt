/*
 * Hosts the equipment status report as a pager with two tabs: position 0 is labelled as the chart
 * and position 1 as the table. onCreate gets this fragment's own EquipmentStatusViewModel, copies
 * any from/to dates found in the arguments, and starts loading. onViewCreated builds an
 * EquipmentStatusPagerAdapter with those same dates, links the tabs to the pager, and sends an
 * analytics event on every tab selection. The companion's newInstance stores the dates.
 */
package it.zenvolio.propulse.ui.home.report.equipmentstatus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.tabs.TabLayout
import com.topcontierra.kis.R
import it.zenvolio.propulse.injection.members.NavigationFragment
import kotlinx.android.synthetic.main.fragment_equip_tabs.*
import org.joda.time.DateTime

class EquipmentTabsFragment : NavigationFragment() {

    private lateinit var adapter: EquipmentStatusPagerAdapter
    private lateinit var resultViewModel: EquipmentStatusViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resultViewModel = ViewModelProviders.of(this, viewModelFactory).get(EquipmentStatusViewModel::class.java)
        // Each date is optional, and a missing key keeps the view model's current value.
        // loadReport runs in every case.
        if(arguments != null && arguments?.containsKey(fromKey) == true)
        {
            resultViewModel.from = arguments?.getSerializable(fromKey) as DateTime
        }
        if(arguments != null && arguments?.containsKey(toKey) == true)
        {
            resultViewModel.to = arguments?.getSerializable(toKey) as DateTime
        }
        resultViewModel.loadReport(resultViewModel.from, resultViewModel.to)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_equip_tabs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built after onCreate, so the pages get the dates already taken from the arguments.
        // childFragmentManager makes the pages children of this fragment.
        adapter = EquipmentStatusPagerAdapter(requireContext(),
            childFragmentManager, resultViewModel.from, resultViewModel.to)
        equipment_pager.isEnabled = false
        equipment_pager.adapter = adapter
        // The super call in onTabSelected switches the pager to the selected tab before the event
        // is logged.
        equipment_tabs.addOnTabSelectedListener(object :
            TabLayout.ViewPagerOnTabSelectedListener(equipment_pager) {
            override fun onTabSelected(tab: TabLayout.Tab) {
                super.onTabSelected(tab)

                val category = "Report"
                val eventLabel = "Equipment status"
                // Any position other than 0 or 1 gives an empty action label, but the event is
                // still sent.
                val action = when(tab?.position) {
                    0-> "Reports - Equipment status - View in chart tab"
                    1-> "Reports - Equipment status - View in table tab"
                    else -> ""
                }

                analytics.trackEvent(category, mapOf("TheEventAction" to eventLabel, "TheEventLabel" to action))
            }
        })
        equipment_tabs.setupWithViewPager(equipment_pager)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Same key strings as EquipmentTableFragment, so a Bundle built here can be read by it. The
     * keys are private and exposed through getters.
     */
    companion object TabsArgs {
        fun getFromKey(): String {
           return fromKey
        }

        fun getToKey(): String {
           return toKey
        }

        /**
         * A fixed tag string that callers read through getTagKey.
         */
        private val tagKey = "TAG_FRAGMENT_EQUIP_TABS"

        fun getTagKey() = tagKey
        private val fromKey = "EXTRA_FROM"
        private val toKey = "EXTRA_TO"
        /**
         * Like the table fragment's newInstance, this fills the fragment passed in and replaces
         * its arguments.
         */
        fun newInstance(fragment: EquipmentTabsFragment, from: DateTime, to: DateTime): EquipmentTabsFragment {
            val args = Bundle()
            args.putSerializable(getFromKey(), from)
            args.putSerializable(getToKey(), to)
            fragment.arguments = args
            return fragment
        }
    }
}
