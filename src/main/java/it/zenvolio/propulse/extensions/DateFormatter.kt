/*
 * Date and time helpers: the device's current UTC offset in hours, a translated month name for a
 * Joda DateTime, and a seconds count rendered as hours, minutes and seconds with translated unit
 * suffixes. Month names and unit suffixes go through Vocabulary.getTranslation with the string
 * resource as key.
 */
package it.zenvolio.propulse.extensions

import android.app.Activity
import android.content.Context
import com.topcontierra.kis.R
import it.zenvolio.propulse.data.models.config.Vocabulary
import org.joda.time.DateTime
import java.util.GregorianCalendar
import java.util.TimeZone

/**
 * The offset is taken at the current instant, so daylight saving is included; milliseconds are
 * integer-divided down to seconds before the float division, e.g. 19,800,000 ms gives 19800, then
 * 5.5.
 */
fun timezoneOffsetHours(): Float {
    return GregorianCalendar().let {
        TimeZone.getDefault().getOffset(it.timeInMillis)
    } / 1000 / 3600.0f
}

fun DateTime.getTranslatedMonth(context: Context): String {
    // All twelve names are translated on every call; Joda's monthOfYear runs from 1 to 12, so
    // March (3) picks index 2.
    return arrayOfNulls<String>(12).apply {
        this[0] = Vocabulary.getTranslation(context, context.getString(R.string.voc_app_mobile_calendar_january))
        this[1] = Vocabulary.getTranslation(context, context.getString(R.string.voc_app_mobile_calendar_february))
        this[2] = Vocabulary.getTranslation(context, context.getString(R.string.voc_app_mobile_calendar_march))
        this[3] = Vocabulary.getTranslation(context, context.getString(R.string.voc_app_mobile_calendar_april))
        this[4] = Vocabulary.getTranslation(context, context.getString(R.string.voc_app_mobile_calendar_may))
        this[5] = Vocabulary.getTranslation(context, context.getString(R.string.voc_app_mobile_calendar_june))
        this[6] = Vocabulary.getTranslation(context, context.getString(R.string.voc_app_mobile_calendar_july))
        this[7] = Vocabulary.getTranslation(context, context.getString(R.string.voc_app_mobile_calendar_august))
        this[8] = Vocabulary.getTranslation(context, context.getString(R.string.voc_app_mobile_calendar_september))
        this[9] = Vocabulary.getTranslation(context, context.getString(R.string.voc_app_mobile_calendar_october))
        this[10] = Vocabulary.getTranslation(context, context.getString(R.string.voc_app_mobile_calendar_november))
        this[11] = Vocabulary.getTranslation(context, context.getString(R.string.voc_app_mobile_calendar_december))
    }.asList()[monthOfYear - 1]!!
}

/**
 * t is in seconds; hours are neither wrapped at 24 nor padded, while minutes and seconds are
 * padded to two digits, e.g. 3725 gives 1, 02 and 05.
 */
fun formatDuration(t: Long, activity: Activity): String {
    val seconds = t % 60
    val minutes = t / 60 % 60
    val hours = t / (60 * 60)

    return String.format("%d", hours) + Vocabulary.getTranslation(activity, activity.getString(R.string.voc_app_hours_short)) + " " +
            String.format("%02d", minutes) + Vocabulary.getTranslation(activity, activity.getString(R.string.voc_app_minutes_short)) + " " +
            String.format("%02d", seconds) + Vocabulary.getTranslation(activity, activity.getString(R.string.voc_app_seconds_short))
}
