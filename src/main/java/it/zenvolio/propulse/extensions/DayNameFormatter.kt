package it.zenvolio.propulse.extensions

import android.content.Context
import com.topcontierra.kis.R
import it.zenvolio.propulse.data.models.config.Vocabulary
import org.joda.time.DateTime

/**
 * The translated name of the day of the week of [dateTime]. Joda's dayOfWeek runs from 1 (Monday)
 * to 7 (Sunday).
 */
fun displayName(dateTime: DateTime, context: Context): String {
    // This order must follow Joda's numbering, Monday = 1 to Sunday = 7.
    val dayNames = listOf(
        R.string.voc_app_week_monday,
        R.string.voc_app_week_tuesday,
        R.string.voc_app_week_wednesday,
        R.string.voc_app_week_thursday,
        R.string.voc_app_week_friday,
        R.string.voc_app_week_saturday,
        R.string.voc_app_week_sunday
    )
    // Example: a Wednesday has dayOfWeek 3, so it reads index 2, voc_app_week_wednesday. The
    // resource string is then used as the key for the vocabulary translation.
    return Vocabulary.getTranslation(context, context.getString(dayNames[dateTime.dayOfWeek - 1]))
}
