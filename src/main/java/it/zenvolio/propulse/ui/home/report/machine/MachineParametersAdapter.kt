/*
 * Binds a list of machine parameters to rows showing name with unit, value, and last update time.
 * Each row's time string is parsed with one of two ISO-like patterns and shifted by the device's
 * timezone offset. It is then formatted with the adapter's dateFormat. Replacing items redraws the
 * whole list.
 */
package it.zenvolio.propulse.ui.home.report.machine

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import it.zenvolio.propulse.entity.LastInfoParameters
import it.zenvolio.propulse.extensions.timezoneOffsetHours
import it.zenvolio.propulse.ui.common.VocabularyTextView
import java.text.SimpleDateFormat
import java.util.Date
import org.joda.time.MutableDateTime
import it.zenvolio.propulse.R

class MachineParametersAdapter : RecyclerView.Adapter<MachineParametersAdapter.ViewHolder>() {
    /**
     * Assigning a new list always triggers a full notifyDataSetChanged, so callers swap the whole
     * list rather than editing it.
     */
    var items = listOf<LastInfoParameters>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Starts as the month/day/year pattern; changing it causes no rebind, so it only affects rows
     * bound afterwards.
     */
    var dateFormat = DATE_FORMAT_HOUR

    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        holder.bind(items[position])

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        LayoutInflater.from(parent.context).inflate(
            R.layout.view_item_machine_parameters,
            parent,
            false
        ).let { v -> ViewHolder(v) }

    @SuppressLint("SimpleDateFormat")
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(entity: LastInfoParameters) {
            itemView.findViewById<VocabularyTextView>(R.id.parameter_title).text =
                if (entity.uomSymbol.isNullOrEmpty())
                    entity.name
                else
                    "${entity.name} (${entity.uomSymbol})"

            itemView.findViewById<TextView>(R.id.parameter_value).text = entity.value.toString()

            val lastUpdate = entity.lastUpdate
            val date = parseDateWithFormats(lastUpdate)

            // When neither pattern parses, the time view's text is left as it was.
            if (date != null) {
                val offsetHour: Float

                offsetHour = timezoneOffsetHours()

                // The offset in hours becomes whole minutes, truncated by toInt, e.g. 5.5 gives
                // 330 and -3.75 gives -225.
                val parsedDate = Date(MutableDateTime(date).apply {
                    addMinutes((offsetHour * 60).toInt())
                }.millis)

                val parsedDateWithOffset =
                    SimpleDateFormat(this@MachineParametersAdapter.dateFormat).format(parsedDate)

                itemView.findViewById<TextView>(R.id.parameter_time).text = parsedDateWithOffset
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun parseDateWithFormats(value: String): Date? {
        // The pattern without milliseconds is tried first and the one with milliseconds second; a
        // string with a fractional part fails the first at the '.' and matches the second. The
        // quoted 'Z' is only a literal, so both read the fields in the device's default time zone.
        var result = tryParse(value, SimpleDateFormat(DATE_FORMAT))
        if (result == null) {
            result = tryParse(value, SimpleDateFormat(DATE_FORMAT_TIMEZONE))
        }
        return result
    }

    @SuppressLint("SimpleDateFormat")
    private fun tryParse(value: String, format: SimpleDateFormat): Date? {
        // Any exception from parsing is reported as null, which makes the caller fall back to the
        // next pattern.
        return try {
            format.parse(value)
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        private const val DATE_FORMAT_HOUR = "MM/dd/yyyy HH:mm:ss"
        private const val DATE_FORMAT_TIMEZONE = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        private const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    }
}
