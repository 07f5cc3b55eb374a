/*
 * Shows one calendar month as a row of seven weekday headers above a seven-column grid of days
 * filled by a DayAdapter. Each bind rewrites the headers, rebuilds the grid's dividers and layout
 * manager, and then hands the month's days, the click listener and the selectable flag to the day
 * adapter. The day adapter is created once per holder and reused across binds, so a recycled
 * holder keeps its adapter and only its data changes.
 */
package it.zenvolio.propulse.ui.common.amcalendar.months

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.topcontierra.kis.R
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.extensions.firstLetterUpper
import it.zenvolio.propulse.ui.common.amcalendar.adapter.DayAdapter
import it.zenvolio.propulse.ui.common.amcalendar.adapter.DayClickListener
import it.zenvolio.propulse.ui.common.amcalendar.model.MonthModel
import java.util.Calendar

class MonthViewHolder(private val context: Context, private val view: View, private val selectable: Boolean) : RecyclerView.ViewHolder(view) {

    /**
     * Created lazily on the first bind and kept for the holder's lifetime, so each rebind swaps
     * the adapter's data rather than the adapter itself.
     */
    private val adapter: DayAdapter by lazy {
        DayAdapter()
    }

    private fun setupRecyclerView() {
        val rv = view.findViewById<RecyclerView>(R.id.calendar_rv)

        // Removes the decorations left by earlier binds; without this, each rebind of a recycled
        // holder would add another pair of dividers.
        while (rv.itemDecorationCount > 0) {
            rv.removeItemDecorationAt(0)
        }

        val dividerDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        dividerDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.calendar_divider)!!)
        rv.addItemDecoration(dividerDecoration)

        val dividerHorizontalDecoration = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
        dividerHorizontalDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.calendar_divider)!!)
        rv.addItemDecoration(dividerHorizontalDecoration)

        rv.adapter = adapter
        // Calendar.DAY_OF_WEEK is the field constant 7, used here as the column count so that each
        // grid row is one week.
        rv.layoutManager = GridLayoutManager(context, Calendar.DAY_OF_WEEK)
    }

    // Week day headers show the first three letters of each translated day name
    private fun setupWeekDays() {
        // The layout must hold seven TextView children ordered Monday to Sunday; substring(0, 3)
        // throws if any translation is shorter than three characters.
        val weekDaysLayout = view.findViewById<LinearLayout>(R.id.week_days)

        (weekDaysLayout.getChildAt(0) as TextView).text = Vocabulary.getTranslation(context, context.getString(R.string.voc_app_week_monday)).substring(0, 3).firstLetterUpper()
        (weekDaysLayout.getChildAt(1) as TextView).text = Vocabulary.getTranslation(context, context.getString(R.string.voc_app_week_tuesday)).substring(0, 3).firstLetterUpper()
        (weekDaysLayout.getChildAt(2) as TextView).text = Vocabulary.getTranslation(context, context.getString(R.string.voc_app_week_wednesday)).substring(0, 3).firstLetterUpper()
        (weekDaysLayout.getChildAt(3) as TextView).text = Vocabulary.getTranslation(context, context.getString(R.string.voc_app_week_thursday)).substring(0, 3).firstLetterUpper()
        (weekDaysLayout.getChildAt(4) as TextView).text = Vocabulary.getTranslation(context, context.getString(R.string.voc_app_week_friday)).substring(0, 3).firstLetterUpper()
        (weekDaysLayout.getChildAt(5) as TextView).text = Vocabulary.getTranslation(context, context.getString(R.string.voc_app_week_saturday)).substring(0, 3).firstLetterUpper()
        (weekDaysLayout.getChildAt(6) as TextView).text = Vocabulary.getTranslation(context, context.getString(R.string.voc_app_week_sunday)).substring(0, 3).firstLetterUpper()
    }

    fun bind(month: MonthModel, dateSelectionListener: DayClickListener) {
        setupWeekDays()
        setupRecyclerView()
        adapter.days = month.daysToShow
        adapter.listener = dateSelectionListener
        // Every bind passes the selectable flag fixed at construction as isDecimalValues.
        adapter.isDecimalValues = selectable
    }
}
