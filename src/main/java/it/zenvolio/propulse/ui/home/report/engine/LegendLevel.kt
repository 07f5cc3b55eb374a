/*
 * Defines seven legend levels. Each one pairs a fill colour resource with a text colour resource,
 * and a string resource id is also passed to the constructor. The colour resources are exposed as
 * properties for callers to look up.
 */
package it.zenvolio.propulse.ui.home.report.engine

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.topcontierra.kis.R

enum class LegendLevel(
        @ColorRes val colorRes : Int,
        @StringRes textRes: Int,
        @ColorRes val textColorRes: Int
) { //NO_DATA / DISABLED / FIRST / SECOND / THIRD / FOURTH / FIFTH
    NO_DATA(
            R.color.legend_no_data_color,
            R.string.legend_fifth_value,
            R.color.black),
    /**
     * DISABLED has a transparent fill, and 0 stands in place of a string resource id.
     */
    DISABLED(
            R.color.hdx_transparent,
            0,
            R.color.colorPrimary_disabled),
    FIRST(
            R.color.legend_first_color,
            R.string.legend_first_value,
            R.color.black),
    SECOND(
            R.color.legend_second_color,
            R.string.legend_second_value,
            R.color.black),
    THIRD(
            R.color.legend_third_color,
            R.string.legend_third_value,
            R.color.black),
    /**
     * FOURTH and FIFTH switch the text colour to white, while NO_DATA and the lower coloured
     * levels use black.
     */
    FOURTH(
            R.color.legend_fourth_color,
            R.string.legend_fourth_value,
            R.color.white),
    FIFTH(
            R.color.legend_fifth_color,
            R.string.legend_fifth_value,
            R.color.white)
}
