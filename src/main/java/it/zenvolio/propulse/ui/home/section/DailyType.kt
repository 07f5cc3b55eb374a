/*
 * Lists the daily sections, each pairing an icon drawable with a string resource whose text is
 * used as the vocabulary key for its label.
 */
package it.zenvolio.propulse.ui.home.section

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.topcontierra.kis.R

enum class DailyType(@DrawableRes val iconRes: Int, @StringRes val textRes: Int) {
    Accounting(R.drawable.money, R.string.voc_app_mobile_am_incomeExpense),
    Working_area(R.drawable.ic_daily_wam, R.string.voc_app_mobile_am_wamTitle)
}
