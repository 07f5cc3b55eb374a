/*
 * Builds a bottom navigation bar shared by subclass activities and driven by a HomeViewModel
 * created in onCreate. onCreate inflates the layout, gets the view model, colors the bar for one
 * brand, then calls setupToolbar and setupNavigation. setupNavigation subscribes to homePageRelay
 * and loginRelay and wires each button to selectPage. A tap only reaches the view model, and the
 * bar is restyled only when homePageRelay hands a page to updateNavigationIcons.
 * observeDefaultPage lets a subclass return home when pageState leaves its own page.
 */
package it.zenvolio.propulse.ui.base.activities

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import app.ui.observe.observe
import app.view.clicks
import com.topcontierra.kis.R
import config.brand.isAlarmEnabled
import config.brand.Feature
import it.zenvolio.propulse.core.viewmodel.HomeViewModel
import it.zenvolio.propulse.entity.HomePage
import it.zenvolio.propulse.entity.Login
import it.zenvolio.propulse.extensions.isEnabledForDailyButton
import it.zenvolio.propulse.extensions.firstLetterUpper
import kotlinx.android.synthetic.main.activity_toolbar_bottom_navigation.*

@SuppressLint("Registered")
open class BottomNavigationActivity2 : ToolbarActivity() {

    // Assigned in onCreate before setupNavigation runs. Because it is lateinit, reading it earlier
    // throws, for example from a subclass before super.onCreate returns.
    protected lateinit var bottomNavigationViewModel: HomeViewModel

    private fun setupNavigation() {
        // The subscription is registered before loadSelectedPage is called, so a page published
        // during loading is not emitted before anything listens. The second lambda is empty, so
        // errors on this relay do nothing here.
        observe(bottomNavigationViewModel.homePageRelay, { page ->
            updateNavigationIcons(page)
        }, {})

        bottomNavigationViewModel.loadSelectedPage()

        // Visibility is only ever set to VISIBLE here. When the alarm feature is off, the button
        // keeps whatever visibility the layout gives it.
        if (isAlarmEnabled(Feature.current()))
            btnNavigationRecentAlarm.visibility = View.VISIBLE

        observe(bottomNavigationViewModel.loginRelay, { login: Login ->
            if (login.isEnabledForDailyButton())
                // This follows the same pattern: a later login that fails the check does not hide
                // the button again, because nothing here sets it back.
                btnNavigationDaily.visibility = View.VISIBLE
        })

        //Click listener
        btnNavigationReport.clicks {
            // Taps do not restyle the bar themselves. The highlighted item changes only when
            // homePageRelay delivers a page to updateNavigationIcons.
            bottomNavigationViewModel.selectPage(HomePage.REPORT)
        }

        btnNavigationMap.clicks {
            bottomNavigationViewModel.selectPage(HomePage.MAP)
        }

        btnNavigationUser.clicks {
            bottomNavigationViewModel.selectPage(HomePage.USER)
        }

        btnNavigationRecentAlarm.clicks {
            bottomNavigationViewModel.selectPage(HomePage.ALARM)
        }

        btnNavigationDaily.clicks {
            bottomNavigationViewModel.selectPage(HomePage.DAILY)
        }

        // Replaces the label loaded from the layout with a copy whose first letter is made upper
        // case by firstLetterUpper.
        btnNavigationRecentAlarmText.text = btnNavigationRecentAlarmText.text.toString().firstLetterUpper()
    }

    // Each item is compared with page. The matching item gets its filled drawable and bold text,
    // and the rest get their outline drawable and normal text, with colors chosen per
    // Feature.current(). For example, with page == MAP under Feature.PROPULSE, the map icon
    // becomes ic_map_fill with a bold black label. Report, user, alarm and daily show their stroke
    // drawables with grey, normal-weight labels.
    private fun updateNavigationIcons(page: HomePage) {
        // In this brand every icon is tinted black whatever is selected, so the selection shows
        // only through the drawable choice and the label's weight and color.
        if (Feature.current() == Feature.PROPULSE) {
            btnNavigationReportIcon.setImageResource(if (page == HomePage.REPORT) R.drawable.ic_report_fill else R.drawable.ic_report_stroke)
            btnNavigationReportIcon.setColorFilter(ContextCompat.getColor(this, R.color.black))

            btnNavigationMapIcon.setImageResource(if (page == HomePage.MAP) R.drawable.ic_map_fill else R.drawable.ic_map_stroke)
            btnNavigationMapIcon.setColorFilter(ContextCompat.getColor(this, R.color.black))

            btnNavigationUserIcon.setImageResource(if (page == HomePage.USER) R.drawable.ic_user_fill else R.drawable.ic_user_stroke)
            btnNavigationUserIcon.setColorFilter(ContextCompat.getColor(this, R.color.black))

            btnNavigationRecentAlarmIcon.setImageResource(if (page == HomePage.ALARM) R.drawable.ic_menu_alarms_fill else R.drawable.ic_menu_alarms)
            btnNavigationRecentAlarmIcon.setColorFilter(ContextCompat.getColor(this, R.color.black))

            btnNavigationDailyIcon.setImageResource(if (page == HomePage.DAILY) R.drawable.daily_selected else R.drawable.daily)
            btnNavigationDailyIcon.setColorFilter(ContextCompat.getColor(this, R.color.black))

            btnNavigationReportText.setTypeface(null, if (page == HomePage.REPORT) Typeface.BOLD else Typeface.NORMAL)
            btnNavigationMapText.setTypeface(null, if (page == HomePage.MAP) Typeface.BOLD else Typeface.NORMAL)
            btnNavigationUserText.setTypeface(null, if (page == HomePage.USER) Typeface.BOLD else Typeface.NORMAL)
            btnNavigationRecentAlarmText.setTypeface(null, if (page == HomePage.ALARM) Typeface.BOLD else Typeface.NORMAL)
            btnNavigationDailyText.setTypeface(null, if (page == HomePage.DAILY) Typeface.BOLD else Typeface.NORMAL)

            btnNavigationReportText.setTextColor(ContextCompat.getColor(this, if (page == HomePage.REPORT) R.color.black else R.color.grey))
            btnNavigationMapText.setTextColor(ContextCompat.getColor(this, if (page == HomePage.MAP) R.color.black else R.color.grey))
            btnNavigationUserText.setTextColor(ContextCompat.getColor(this, if (page == HomePage.USER) R.color.black else R.color.grey))
            btnNavigationRecentAlarmText.setTextColor(ContextCompat.getColor(this, if (page == HomePage.ALARM) R.color.black else R.color.grey))
            btnNavigationDailyText.setTextColor(ContextCompat.getColor(this, if (page == HomePage.DAILY) R.color.black else R.color.grey))
        } else if (Feature.current() == Feature.BOMAG) {
            // Styled for the black bar set in onCreate: unselected labels are white and the
            // selected one is colorPrimary. The daily item only gets a white tint here, and its
            // drawable and label style are left as they are.
            btnNavigationReportIcon.setImageResource(if (page == HomePage.REPORT) R.drawable.ic_report_fill else R.drawable.ic_report_stroke)
            btnNavigationMapIcon.setImageResource(if (page == HomePage.MAP) R.drawable.ic_map_fill else R.drawable.ic_map_stroke)
            btnNavigationUserIcon.setImageResource(if (page == HomePage.USER) R.drawable.ic_user_fill else R.drawable.ic_user_stroke)
            btnNavigationRecentAlarmIcon.setImageResource(if (page == HomePage.ALARM) R.drawable.ic_menu_alarms_fill else R.drawable.ic_menu_alarms)
            btnNavigationDailyIcon.setColorFilter(ContextCompat.getColor(this, R.color.white))

            btnNavigationReportText.setTypeface(null, if (page == HomePage.REPORT) Typeface.BOLD else Typeface.NORMAL)
            btnNavigationMapText.setTypeface(null, if (page == HomePage.MAP) Typeface.BOLD else Typeface.NORMAL)
            btnNavigationUserText.setTypeface(null, if (page == HomePage.USER) Typeface.BOLD else Typeface.NORMAL)
            btnNavigationRecentAlarmText.setTypeface(null, if (page == HomePage.ALARM) Typeface.BOLD else Typeface.NORMAL)

            btnNavigationReportText.setTextColor(ContextCompat.getColor(this, if (page == HomePage.REPORT) R.color.colorPrimary else R.color.white))
            btnNavigationMapText.setTextColor(ContextCompat.getColor(this, if (page == HomePage.MAP) R.color.colorPrimary else R.color.white))
            btnNavigationUserText.setTextColor(ContextCompat.getColor(this, if (page == HomePage.USER) R.color.colorPrimary else R.color.white))
            btnNavigationRecentAlarmText.setTextColor(ContextCompat.getColor(this, if (page == HomePage.ALARM) R.color.colorPrimary else R.color.white))
            btnNavigationReportText.setTextColor(ContextCompat.getColor(this, if (page == HomePage.REPORT) R.color.colorPrimary else R.color.white))
            btnNavigationMapText.setTextColor(ContextCompat.getColor(this, if (page == HomePage.MAP) R.color.colorPrimary else R.color.white))
            btnNavigationUserText.setTextColor(ContextCompat.getColor(this, if (page == HomePage.USER) R.color.colorPrimary else R.color.white))
            btnNavigationRecentAlarmText.setTextColor(ContextCompat.getColor(this, if (page != HomePage.ALARM) R.color.white else R.color.colorPrimary))
        } else {
            // Fallback for every other brand: the selected label is colorPrimary and the others
            // are grey, and the daily item is styled like the rest.
            btnNavigationReportIcon.setImageResource(if (page == HomePage.REPORT) R.drawable.ic_report_fill else R.drawable.ic_report_stroke)
            btnNavigationMapIcon.setImageResource(if (page == HomePage.MAP) R.drawable.ic_map_fill else R.drawable.ic_map_stroke)
            btnNavigationUserIcon.setImageResource(if (page == HomePage.USER) R.drawable.ic_user_fill else R.drawable.ic_user_stroke)
            btnNavigationRecentAlarmIcon.setImageResource(if (page == HomePage.ALARM) R.drawable.ic_menu_alarms_fill else R.drawable.ic_menu_alarms)
            btnNavigationDailyIcon.setImageResource(if (page == HomePage.DAILY) R.drawable.daily_selected else R.drawable.daily)

            // Only the alarm icon is tinted by selection here. The other icons keep whatever
            // filter they already have unless the Feature.FES block below applies.
            if (page == HomePage.ALARM) {
                btnNavigationRecentAlarmIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))
            } else {
                btnNavigationRecentAlarmIcon.setColorFilter(ContextCompat.getColor(this, R.color.black))
            }

            btnNavigationReportText.setTypeface(null, if (page == HomePage.REPORT) Typeface.BOLD else Typeface.NORMAL)
            btnNavigationMapText.setTypeface(null, if (page == HomePage.MAP) Typeface.BOLD else Typeface.NORMAL)
            btnNavigationUserText.setTypeface(null, if (page == HomePage.USER) Typeface.BOLD else Typeface.NORMAL)
            btnNavigationRecentAlarmText.setTypeface(null, if (page == HomePage.ALARM) Typeface.BOLD else Typeface.NORMAL)
            btnNavigationDailyText.setTypeface(null, if (page == HomePage.DAILY) Typeface.BOLD else Typeface.NORMAL)

            btnNavigationReportText.setTextColor(ContextCompat.getColor(this, if (page == HomePage.REPORT) R.color.colorPrimary else R.color.grey))
            btnNavigationMapText.setTextColor(ContextCompat.getColor(this, if (page == HomePage.MAP) R.color.colorPrimary else R.color.grey))
            btnNavigationUserText.setTextColor(ContextCompat.getColor(this, if (page == HomePage.USER) R.color.colorPrimary else R.color.grey))
            btnNavigationRecentAlarmText.setTextColor(ContextCompat.getColor(this, if (page == HomePage.ALARM) R.color.colorPrimary else R.color.grey))
            btnNavigationDailyText.setTextColor(ContextCompat.getColor(this, if (page == HomePage.DAILY) R.color.colorPrimary else R.color.grey))


            // Runs after the alarm tint above, so under Feature.FES the alarm icon ends up
            // colorPrimary or grey rather than black.
            if (Feature.current() == Feature.FES) {
                btnNavigationReportIcon.setColorFilter(ContextCompat.getColor(this, if (page == HomePage.REPORT) R.color.colorPrimary else R.color.grey))
                btnNavigationMapIcon.setColorFilter(ContextCompat.getColor(this, if (page == HomePage.MAP) R.color.colorPrimary else R.color.grey))
                btnNavigationUserIcon.setColorFilter(ContextCompat.getColor(this, if (page == HomePage.USER) R.color.colorPrimary else R.color.grey))
                btnNavigationRecentAlarmIcon.setColorFilter(ContextCompat.getColor(this, if (page == HomePage.ALARM) R.color.colorPrimary else R.color.grey))
                btnNavigationDailyIcon.setColorFilter(ContextCompat.getColor(this, if (page == HomePage.DAILY) R.color.colorPrimary else R.color.grey))
            }
        }
    }

    // A subclass should call this after super.onCreate, since it reads the view model. Null pages
    // are ignored, and any other page not equal to defaultPage calls navigator.openHome. With
    // defaultPage MAP, a pageState of REPORT opens home, while MAP does nothing.
    fun observeDefaultPage(defaultPage: HomePage) {
        bottomNavigationViewModel.pageState.observe(this) { page ->
            if (page != null && page != defaultPage)
                navigator.openHome(this)
        }
    }

    // The order matters here. The layout must be set before synthetic views are touched, and the
    // view model must exist before checkUserLogged and setupNavigation use it.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_toolbar_bottom_navigation)

        // viewModelFactory comes from a superclass. ViewModelProviders.of(this, ...) scopes the
        // HomeViewModel to this activity, so the same instance survives configuration changes.
        bottomNavigationViewModel = ViewModelProviders.of(this, viewModelFactory)
                .get(HomeViewModel::class.java)

        if (Feature.current() == Feature.BOMAG)
            // Pairs with the Feature.BOMAG branch of updateNavigationIcons, which uses white
            // labels for unselected items.
            llBottomBar.setBackgroundColor(resources.getColor(R.color.black))

        bottomNavigationViewModel.checkUserLogged()

        setupToolbar()
        setupNavigation()
    }
}
