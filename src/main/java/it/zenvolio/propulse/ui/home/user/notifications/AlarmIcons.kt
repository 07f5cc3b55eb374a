/*
 * Maps an alarm code string to the drawable shown for that alarm type. getIcon is the public entry
 * and only forwards to the private mapping. Codes not listed fall to the CAN bus signal icon,
 * while a null drawable lookup falls to the general icon.
 */
package it.zenvolio.propulse.ui.home.user.notifications

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.topcontierra.kis.R

fun getIcon(alarmCode: String, context: Context): Drawable {
    return iconFor(alarmCode, context)
}

/**
 * The elvis applies to the whole when result, so the general icon is used only when getDrawable
 * returns null for the chosen resource. An unknown code such as "XYZ" gets the CAN bus icon, not
 * the general one. If the general icon is also null, `!!` throws.
 */
private fun iconFor(alarmCode: String, context: Context) =
        when (alarmCode) {
            "ENR" -> ContextCompat.getDrawable(context, R.drawable.icon_wolf_eq_not_reporting)
            "PS" -> ContextCompat.getDrawable(context, R.drawable.icon_wolf_power_state)
            "MD" -> ContextCompat.getDrawable(context, R.drawable.icon_wolf_motion_detection)
            "DM1" -> ContextCompat.getDrawable(context, R.drawable.icon_wolf_dm1)
            "INPUT" -> ContextCompat.getDrawable(context, R.drawable.icon_wolf_input)
            "CAN" -> ContextCompat.getDrawable(context, R.drawable.icon_wolf_can_bus_signal)
            "MAINTENANCE" -> ContextCompat.getDrawable(context, R.drawable.icon_wolf_maintenance_status)
            "CURFEW" -> ContextCompat.getDrawable(context, R.drawable.icon_wolf_curfew)
            "FENCE" -> ContextCompat.getDrawable(context, R.drawable.ic_geofence)
            else -> ContextCompat.getDrawable(context, R.drawable.icon_wolf_can_bus_signal)
        } ?: ContextCompat.getDrawable(context, R.drawable.icon_wolf_general)!!
