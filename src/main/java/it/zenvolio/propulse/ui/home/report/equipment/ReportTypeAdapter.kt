/*
 * Lists report types as rows, each with an icon and a translated label, and forwards a tapped
 * row's type to the listener. updateItems swaps the whole list and redraws every row. Each row
 * binding subscribes to clicks on that row.
 */
package it.zenvolio.propulse.ui.home.report.equipment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.view.clicks
import config.brand.Feature
import config.brand.shouldApplyColorBox
import com.topcontierra.kis.R
import io.reactivex.disposables.Disposable
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.ui.home.report.ReportType
import kotlinx.android.synthetic.main.view_item_report.view.*

open class ReportTypeAdapter : RecyclerView.Adapter<ReportTypeAdapter.ReportViewHolder>() {

    // Nullable, so taps are ignored while no listener is set.
    var listener: OnReportSelectedListener? = null

    private var items: List<ReportType> = listOf()

    override fun onBindViewHolder(holder: ReportViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportViewHolder =
            ReportViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_item_report, parent, false))

    // Replaces the list wholesale and notifies a full data change rather than item-level changes.
    fun updateItems(reportTypes: List<ReportType>) {
        items = reportTypes
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    open inner class ReportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The primary-colour filter is only set when shouldApplyColorBox accepts the current
         * Feature. The click subscription's Disposable is returned, but onBindViewHolder does not
         * keep it. The listener is read at tap time, so one set after binding still receives taps.
         */
        open fun bind(reportType: ReportType): Disposable {
            val context = itemView.context
            if (shouldApplyColorBox(Feature.current())) {
                itemView.report_icon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary))
            }
            itemView.report_icon.setImageDrawable(ContextCompat.getDrawable(context, reportType.iconRes))
            itemView.report_text.text = Vocabulary.getTranslation(context, context.getString(reportType.labelRes))
            return itemView.clicks {
                listener?.onReportSelected(reportType)
            }
        }
    }

    interface OnReportSelectedListener {
        fun onReportSelected(reportType: ReportType)
    }
}
