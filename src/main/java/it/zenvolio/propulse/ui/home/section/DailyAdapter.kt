/*
 * Shows one row per DailyType, with its drawable and translated label, and forwards taps on a
 * whole row to an optional listener. Setting dailyTypes redraws all rows. Each bind tints the icon
 * with the primary color for every brand other than PROPULSE and registers a click handler on the
 * row.
 */
package it.zenvolio.propulse.ui.home.section

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import config.brand.Feature
import com.topcontierra.kis.R
import io.reactivex.disposables.Disposable
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.ui.common.VocabularyTextView
import app.view.clicks

class DailyAdapter : RecyclerView.Adapter<DailyAdapter.DailyViewHolder>() {

    var dailyTypes: List<DailyType> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Taps are dropped while this is null; it is read at click time, not at bind time.
     */
    var listener: OnDailyTypeClickListener? = null

    override fun getItemCount() = dailyTypes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DailyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_item_report, parent, false)
        return DailyViewHolder(view)
    }

    override fun onBindViewHolder(holder: DailyViewHolder, position: Int) {
        holder.bind(dailyTypes[position])
    }

    inner class DailyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Returns the Disposable from the row's click registration.
         */
        fun bind(dailyType: DailyType): Disposable {
            val context = itemView.context

            if (Feature.current() != Feature.PROPULSE) {
                itemView.findViewById<ImageView>(R.id .report_icon).setColorFilter(
                    ContextCompat.getColor(context, R.color.colorPrimary))
            }
            itemView.findViewById<ImageView>(R.id .report_icon).setImageDrawable(
                ContextCompat.getDrawable(context, dailyType.iconRes))

            // The string resource text is read first and then passed as the key to the vocabulary
            // translation.
            itemView.findViewById<VocabularyTextView>(R.id.report_text).text = Vocabulary.getTranslation(context, context.getString(dailyType.textRes))

            return itemView.clicks {
                listener?.onDailyTypeClick(dailyType)
            }
        }
    }

    interface OnDailyTypeClickListener {
        fun onDailyTypeClick(dailyType: DailyType)
    }
}
