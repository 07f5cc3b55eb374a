/*
 * Hosts a five-tab bottom bar (report, map, user, recent alarms, daily) and keeps its look in step
 * with the page held by a HomeViewModel. onCreate obtains the view model, asks it to check the
 * login, then calls setupNavigation. That method observes the page relay and restyles the tabs
 * through updateNavigationIcons, observes the login relay to reveal the daily tab, and sends each
 * tab click to selectPage. Clicks never restyle tabs themselves; colours and tints depend on the
 * brand from Feature.current().
 */
package it.zenvolio.propulse.ui.base.activities

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import app.ui.observe.observe
import config.brand.Feature
import config.brand.hasRecentAlarms
import com.topcontierra.kis.R
import it.zenvolio.propulse.core.viewmodel.HomeViewModel
import it.zenvolio.propulse.entity.HomePage
import it.zenvolio.propulse.entity.Login
import it.zenvolio.propulse.extensions.isEnabledForDailyButton
import it.zenvolio.propulse.extensions.firstLetterUpper
import kotlinx.android.synthetic.main.activity_bottom_navigation.*

@SuppressLint("Registered")
open class BottomNavigationActivity : BaseActivity() {

    // Assigned in onCreate; reading it or getViewModel any earlier throws
    // UninitializedPropertyAccessException.
    protected lateinit var bottomNavigationViewModel: HomeViewModel
    // Selected-tab colour is black for PROPULSE and colorPrimary for any other brand; with
    // inactiveColor this gives, for example, BOMAG colorPrimary on white and FES colorPrimary on
    // grey.
    private val activeColor = if (Feature.current() == Feature.PROPULSE)
        R.color.black else R.color.colorPrimary
    private val inactiveColor = if (Feature.current() == Feature.BOMAG)
        R.color.white else R.color.grey

    protected fun getViewModel() = bottomNavigationViewModel

    // Sets icon, text weight and text colour on every tab, not just the old and new one, so the
    // result does not depend on what was shown before.
    private fun updateNavigationIcons(selectedPage: HomePage) {
        val reportIcon =
            if (selectedPage == HomePage.REPORT) R.drawable.ic_report_fill else R.drawable.ic_report_stroke
        val mapIcon =
            if (selectedPage == HomePage.MAP) R.drawable.ic_map_fill else R.drawable.ic_map_stroke
        val userIcon =
            if (selectedPage == HomePage.USER) R.drawable.ic_user_fill else R.drawable.ic_user_stroke
        val alarmIcon =
            if (selectedPage == HomePage.ALARM) R.drawable.ic_menu_alarms_fill else R.drawable.ic_menu_alarms
        val dailyIcon =
            if (selectedPage == HomePage.DAILY) R.drawable.daily_selected else R.drawable.daily

        btnNavigationReportIcon.setImageResource(reportIcon)
        btnNavigationMapIcon.setImageResource(mapIcon)
        btnNavigationUserIcon.setImageResource(userIcon)
        btnNavigationRecentAlarmIcon.setImageResource(alarmIcon)
        btnNavigationDailyIcon.setImageResource(dailyIcon)

        // The alarm icon is always tinted: activeColor when selected, otherwise white on BOMAG
        // (whose bar is black) and black for other brands.
        if (selectedPage == HomePage.ALARM) {
            btnNavigationRecentAlarmIcon.setColorFilter(
                ContextCompat.getColor(
                    this,
                    activeColor
                )
            )
        } else {
            if (Feature.current() == Feature.BOMAG) {
                btnNavigationRecentAlarmIcon.setColorFilter(
                    ContextCompat.getColor(
                        this,
                        R.color.white
                    )
                )
            } else {
                btnNavigationRecentAlarmIcon.setColorFilter(
                    ContextCompat.getColor(
                        this,
                        R.color.black
                    )
                )
            }

        }

        // Only FES tints the other icons, and this block also overwrites the alarm tint set above,
        // so on FES an unselected alarm icon ends up grey rather than black.
        if (Feature.current() == Feature.FES) {
            btnNavigationReportIcon.setColorFilter(
                ContextCompat.getColor(
                    this,
                    if (selectedPage == HomePage.REPORT) activeColor else inactiveColor
                )
            )
            btnNavigationMapIcon.setColorFilter(
                ContextCompat.getColor(
                    this,
                    if (selectedPage == HomePage.MAP) activeColor else inactiveColor
                )
            )
            btnNavigationUserIcon.setColorFilter(
                ContextCompat.getColor(
                    this,
                    if (selectedPage == HomePage.USER) activeColor else inactiveColor
                )
            )
            btnNavigationRecentAlarmIcon.setColorFilter(
                ContextCompat.getColor(
                    this,
                    if (selectedPage == HomePage.ALARM) activeColor else inactiveColor
                )
            )
            btnNavigationDailyIcon.setColorFilter(
                ContextCompat.getColor(
                    this,
                    if (selectedPage == HomePage.DAILY) activeColor else inactiveColor
                )
            )
        }

        val boldReportStyle = if (selectedPage == HomePage.REPORT) Typeface.BOLD else Typeface.NORMAL
        val boldMapStyle = if (selectedPage == HomePage.MAP) Typeface.BOLD else Typeface.NORMAL
        val boldUserStyle = if (selectedPage == HomePage.USER) Typeface.BOLD else Typeface.NORMAL
        val boldAlarmStyle =
            if (selectedPage == HomePage.ALARM) Typeface.BOLD else Typeface.NORMAL
        val dailyReportStyle =
            if (selectedPage == HomePage.DAILY) Typeface.BOLD else Typeface.NORMAL

        btnNavigationReportText.setTypeface(null, boldReportStyle)
        btnNavigationMapText.setTypeface(null, boldMapStyle)
        btnNavigationUserText.setTypeface(null, boldUserStyle)
        btnNavigationRecentAlarmText.setTypeface(null, boldAlarmStyle)
        btnNavigationDailyText.setTypeface(null, dailyReportStyle)

        btnNavigationReportText.setTextColor(
            ContextCompat.getColor(
                this,
                if (selectedPage == HomePage.REPORT) activeColor else inactiveColor
            )
        )
        btnNavigationMapText.setTextColor(
            ContextCompat.getColor(
                this,
                if (selectedPage == HomePage.MAP) activeColor else inactiveColor
            )
        )
        btnNavigationUserText.setTextColor(
            ContextCompat.getColor(
                this,
                if (selectedPage == HomePage.USER) activeColor else inactiveColor
            )
        )
        btnNavigationRecentAlarmText.setTextColor(
            ContextCompat.getColor(
                this,
                if (selectedPage == HomePage.ALARM) activeColor else inactiveColor
            )
        )
        btnNavigationDailyText.setTextColor(
            ContextCompat.getColor(
                this,
                if (selectedPage == HomePage.DAILY) activeColor else inactiveColor
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bottom_navigation)
        // BOMAG gets a black bar, which is why its inactive colour is white.
        if (Feature.current() == Feature.BOMAG) {
            llBottomBar.setBackgroundColor(resources.getColor(R.color.black))
        }
        // Scoped to this activity, so the same HomeViewModel instance is returned after a
        // configuration change.
        bottomNavigationViewModel =
            ViewModelProviders.of(this, viewModelFactory).get(HomeViewModel::class.java)
        bottomNavigationViewModel.checkUserLogged()
        setupNavigation()
    }

    private fun setupNavigation() {
        // Each page this relay delivers restyles the whole bar.
        observe(bottomNavigationViewModel.homePageRelay, { page: HomePage ->
            updateNavigationIcons(page)
        })

        // Requested after the observer above is attached, so a page published in response reaches
        // updateNavigationIcons.
        bottomNavigationViewModel.loadSelectedPage()

        // The recent alarms tab is only shown for brands that support it
        if (hasRecentAlarms(Feature.current())) {
            // Only ever switched on here; this class never hides the tab again.
            btnNavigationRecentAlarm.visibility = View.VISIBLE
        }

        observe(bottomNavigationViewModel.loginRelay, { user: Login ->
            if (user.isEnabledForDailyButton()) {
                // Shown for a user passing isEnabledForDailyButton; this class never hides it
                // again if a later login fails the check.
                btnNavigationDaily.visibility = View.VISIBLE
            }
        })

        // Baseline text colours with MAP styled as active; on FES the map icon is tinted to match,
        // following the same brand rule as updateNavigationIcons.
        btnNavigationReportText.setTextColor(ContextCompat.getColor(this, inactiveColor))
        btnNavigationMapText.setTextColor(ContextCompat.getColor(this, activeColor))
        if (Feature.current() == Feature.FES) btnNavigationMapIcon.setColorFilter(ContextCompat.getColor(this, activeColor))
        btnNavigationUserText.setTextColor(ContextCompat.getColor(this, inactiveColor))
        btnNavigationRecentAlarmText.setTextColor(ContextCompat.getColor(this, inactiveColor))
        btnNavigationDailyText.setTextColor(ContextCompat.getColor(this, inactiveColor))

        // Clicks only forward the page to the view model; the restyling happens when homePageRelay
        // delivers it.
        btnNavigationReport.setOnClickListener { getViewModel().selectPage(HomePage.REPORT) }
        btnNavigationMap.setOnClickListener { getViewModel().selectPage(HomePage.MAP) }
        btnNavigationUser.setOnClickListener { getViewModel().selectPage(HomePage.USER) }
        btnNavigationRecentAlarm.setOnClickListener { getViewModel().selectPage(HomePage.ALARM) }
        btnNavigationDaily.setOnClickListener { getViewModel().selectPage(HomePage.DAILY) }
        // Replaces the alarm label with firstLetterUpper applied to its current text, once per
        // setup.
        btnNavigationRecentAlarmText.text =
            btnNavigationRecentAlarmText.text.toString().firstLetterUpper()
    }
}
