/*
 * Defines the summary pager's tabs, each linked to its title string resource.
 */
package it.zenvolio.propulse.ui.home.report.summary

import com.topcontierra.kis.R

enum class SummaryTab(val titleResId: Int) {
    MONEY(R.string.voc_app_mobile_am_moneyTitle),
    ACTIVITIES(R.string.voc_app_mobile_am_activityTitle),
}
