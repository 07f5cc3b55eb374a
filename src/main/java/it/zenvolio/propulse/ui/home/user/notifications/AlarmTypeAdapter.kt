/*
 * RecyclerView adapter that lists alarm types. Each row shows the name translated from key
 * "app.alarms.<code>" and the icon from getIcon, loaded through Glide. Tapping a row passes its
 * item to onItemClick. Assigning a new list redraws every row, and both the adapter and its holder
 * are open so subclasses can override binding.
 */
package it.zenvolio.propulse.ui.home.user.notifications

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.topcontierra.kis.R
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.entity.NotificationsAlarmType
import it.zenvolio.propulse.ui.common.VocabularyTextView

open class AlarmTypeAdapter: RecyclerView.Adapter<AlarmTypeAdapter.AlarmTypeViewHolder>() {

    /**
     * A change only reaches the screen when a new list is assigned, because only the setter calls
     * notifyDataSetChanged.
     */
    var items: List<NotificationsAlarmType> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * The default does nothing; the owner assigns the real handler.
     */
    var onItemClick: (NotificationsAlarmType) -> Unit = { _ -> }

    override fun onBindViewHolder(holder: AlarmTypeViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlarmTypeViewHolder {
        val context = parent.context
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.view_alarm_type_item, parent, false)
        return AlarmTypeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The holder is inner so bind can reach the adapter's current onItemClick.
     */
    open inner class AlarmTypeViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        open fun bind(item: NotificationsAlarmType) {
            itemView.findViewById<VocabularyTextView>(it.zenvolio.propulse.R.id.alarm_name_tv).text = Vocabulary.getTranslation(itemView.context, "app.alarms.${item.code}")
            Glide.with(itemView.context).load(getIcon(item.code, itemView.context)).into(itemView.findViewById<ImageView>(it.zenvolio.propulse.R.id.alarm_iv))
            // The listener is set again on every bind, so a recycled row reports its current item
            // rather than the one it showed before.
            itemView.setOnClickListener { onItemClick(item) }
        }
    }

    companion object
}
