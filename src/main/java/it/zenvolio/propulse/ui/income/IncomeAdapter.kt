/*
 * Shows an income list in a RecyclerView: a header row with area, equipment and date, one row per
 * income entry, a total row and an add button, each picked by which field of an
 * IncomeListItemWrapper is set. The host sets items, and can set dateFormatPattern and editable,
 * each of which re-renders rows. Income rows switch between read-only and edit modes by
 * editingState and report edit, delete, save and work-type taps through IncomeActionListener. When
 * an amount is committed, the row recomputes the entry's income from per-unit income times area
 * size and refreshTotal sends the new sum to the listener.
 */
package it.zenvolio.propulse.ui.income

import android.annotation.SuppressLint
import android.text.method.DigitsKeyListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.topcontierra.kis.R
import it.zenvolio.propulse.extensions.afterTextChanged
import app.view.clicks
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.data.models.response.IncomeDetailUi
import it.zenvolio.propulse.extensions.addCurrencyInputFilter
import it.zenvolio.propulse.extensions.formatArea
import it.zenvolio.propulse.extensions.onDone
import it.zenvolio.propulse.extensions.toTwoDecimalsString
import it.zenvolio.propulse.ui.common.VocabularyClearableEditText
import kotlinx.android.synthetic.main.add_income_button_item.view.*
import kotlinx.android.synthetic.main.income_item.view.*
import kotlinx.android.synthetic.main.layout_list_header_item.view.*
import kotlinx.android.synthetic.main.total_income_item.view.*
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The four layout ids can be swapped for other layouts, but each must contain the view ids its
 * holder reads.
 */
class IncomeAdapter constructor(
        private val incomeItemLayout: Int = R.layout.income_item,
        private val headerLayout: Int = R.layout.layout_list_header_item,
        private val totalLayout: Int = R.layout.total_income_item,
        private val addButtonLayout: Int = R.layout.add_income_button_item
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callbacks to the host; the adapter only reports actions here and never changes items itself
     * for edit, delete or add.
     */
    interface IncomeActionListener {
        fun onTotalChanged(total: Double)
        fun onSave(item: IncomeDetailUi)
        fun onEdit(id: String, position: Int)
        fun onDelete(id: String, workType: String)
        fun onWorkTypeClick(item: IncomeDetailUi)
        fun onAddIncome()
    }

    var listener: IncomeActionListener? = null
    /**
     * The setter stores a new list holding the same wrapper objects, rebinds every row and pushes
     * a fresh total.
     */
    var items: MutableList<IncomeListItemWrapper> = mutableListOf()
        set(value) {
            field = value.map { it }.toMutableList()
            notifyDataSetChanged()
            refreshTotal()
        }
    /**
     * Only row 0 is refreshed, as the header is the only row showing a date.
     */
    var dateFormatPattern: String? = null
        set(value) {
            field = value
            notifyItemChanged(0)
        }
    /**
     * Every income row's edit and delete visibility depends on this flag, so all rows are rebound.
     */
    var editable: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    open inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Built once when the holder is created, from the pattern set at that moment; a null
         * pattern leaves the date text empty.
         */
        private val dateFormat = dateFormatPattern?.let {
            SimpleDateFormat(it, Locale.getDefault())
        }

        /**
         * Returns null and leaves the area text as it is when the item has no area.
         */
        open fun bindDetail(item: IncomeDetailUi): Unit? {
            itemView.area_id.text = item.area?.name ?: ""
            itemView.equip_name.text = item.equipment?.unitName ?: ""
            val dateText = item.date?.toDate()?.let { dateFormat?.format(it) } ?: ""
            itemView.date.text = dateText
            return item.area?.let {
                itemView.area.text = formatArea(item.area!!.size, item.area!!.areaUnit!!)
            }
        }
    }

    open inner class AddButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Returns the Disposable from the click subscription on the add button.
         */
        open fun bindAddButton(): io.reactivex.disposables.Disposable {
            itemView.add_income_text.text = Vocabulary.getTranslation(itemView.context, itemView.context.getString(R.string.voc_app_mobile_am_addIncome))
            return itemView.btn_add_income.clicks {listener?.onAddIncome()}
        }
    }

    open inner class TotalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        open fun bindTotal(total: Double) {
            itemView.total_income_value_tv.text = total.toTwoDecimalsString(shouldAddThousandsSeparator = true)
        }
    }

    private fun refreshTotal() {
        // Sums income over income rows only, skipping zero amounts; with no non-zero amounts the
        // total is 0.0. Example: amounts 100.0, 0.0 and 250.5 give 350.5.
        val incomes = items.filter { it.income != null }.map { it.income!!.income }.filterNot { it == 0.0 }
        val total = if (incomes.isNotEmpty()) incomes.reduce { acc, value -> acc!! + value!! } else 0.0
        listener?.onTotalChanged(total ?: 0.0)
    }

    open inner class EditableIncomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private fun saveButtonEnabled(enabled: Boolean) {
            itemView.save_btn.isEnabled = enabled
            // The tint follows the enabled state just set: black when enabled, the disabled colour
            // otherwise.
            itemView.save_btn.setColorFilter(ContextCompat.getColor(itemView.context,
                    if (itemView.save_btn.isEnabled) R.color.black else R.color.colorPrimary_disabled))
        }

        private fun validateInput() {
            // Save is enabled only with a work type and an amount above zero once commas are
            // removed, so "0.00" or unparsable text keeps it disabled.
            saveButtonEnabled(itemView.work_type_et.text.toString().isNotEmpty() && itemView.income_rai_thb.text.toString().replace(",", "").toDoubleOrNull() ?: 0.0 > 0.0)
        }


        private fun updateDigitsKeyListener(string: VocabularyClearableEditText?) {
            if (string != null) {
                val str = string.text.toString()
                if (str.contains(",") || str.contains(".")|| str.isNullOrEmpty()){
                    DigitsKeyListener.getInstance("0123456789")
                } else {
                    DigitsKeyListener.getInstance("0123456789.,")
                }
            }
        }


        private fun saveButtonVisible(visible: Boolean) {
            itemView.save_btn.visibility = if (visible) View.VISIBLE else View.GONE
        }

        /**
         * In read-only mode the click listener is replaced with an empty one so taps no longer
         * reach onWorkTypeClick.
         */
        private fun workTypeEditable(editable: Boolean, item: IncomeDetailUi) {
            if (editable) {
                itemView.work_type_et.setOnClickListener { listener?.onWorkTypeClick(item) }
            } else {
                itemView.work_type_et.setOnClickListener { }
            }
            itemView.work_type_et.isEnabled = editable
        }

        private fun incomeTextViewEnabled(enabled: Boolean) {
            itemView.income_rai_thb.isEnabled = enabled
        }

        private fun editButtonVisible(visible: Boolean) {
            itemView.edit_btn.visibility = if (visible) View.VISIBLE else View.GONE
        }

        private fun deleteButtonVisible(visible: Boolean) {
            itemView.delete_btn.visibility = if (visible) View.VISIBLE else View.GONE
        }

        /**
         * Commas are thousands separators and are stripped before parsing. Example: text
         * "1,250.50" and area size 2.0 give incomePerUnit 1250.5 and income 2501.0; with no area
         * the income is 0.0.
         */
        private fun computeIncome(item: IncomeDetailUi) {
            item.incomePerUnit = if (itemView.income_rai_thb.text.isNullOrEmpty()){
                0.0
            } else {
                itemView.income_rai_thb.text.toString().replace(",", "").toDoubleOrNull() ?: 0.0
            }
            item.income = (item.incomePerUnit ?: 0.0) * (item.area?.size ?: 0.0)
        }

        @SuppressLint("SetTextI18n")
        open fun bindItem(item: IncomeDetailUi, position: Int) {
            // NONE and SAVED are read-only, with edit and delete shown only when the adapter is
            // editable; any other state is edit mode with save shown and the fields enabled.
            when(item.editingState){
                IncomeStatus.NONE, IncomeStatus.SAVED -> {
                    saveButtonVisible(false)
                    editButtonVisible(visible = editable)
                    deleteButtonVisible(visible = editable)
                    workTypeEditable(editable = false, item = item)
                    incomeTextViewEnabled(enabled = false)
                }
                else -> {
                    saveButtonVisible(true)
                    editButtonVisible(false)
                    deleteButtonVisible(false)
                    workTypeEditable(editable = true, item = item)
                    incomeTextViewEnabled(enabled = true)
                }
            }

            // Both handlers use item.id with !!, so items in this list must carry an id.
            itemView.edit_btn.clicks {listener?.onEdit(item.id!!, position)}

            // The delete callback gets the work type label, else the custom work type, else an
            // empty string.
            itemView.delete_btn.clicks {listener?.onDelete(item.id!!, item.workType?.label ?: item.workTypeCustom ?: "")}

            itemView.save_btn.clicks {listener?.onSave(item)}

            itemView.work_type_et.setText(item.prettyWorkTypeLabel)


            // Shown with thousands separators, which is why every parse in this holder removes
            // commas first.
            itemView.income_rai_thb.setText((item.incomePerUnit?:0.0).toTwoDecimalsString(shouldAddThousandsSeparator = true))

            val unit: String = item.area?.areaUnit?.label ?: ""


            // The hint is the translated income title followed by "/", the area unit label and the
            // currency in brackets.
            itemView.income_rai_thb_wrap.hint = Vocabulary.getTranslation(itemView.context, itemView.context.getString(R.string.voc_app_mobile_am_incomeTitle)) + "/" + unit + " (" + item.currency + ")"

            updateDigitsKeyListener(itemView.income_rai_thb)

            itemView.income_rai_thb.addCurrencyInputFilter()

            itemView.income_rai_thb.afterTextChanged {
                // Text containing a comma is formatted output written by setText, so it is not
                // validated again.
                if (it.contains(",")){
                    return@afterTextChanged
                }
                // Holders are reused, so a text change from a holder now bound to another position
                // is ignored.
                if(adapterPosition != position) return@afterTextChanged
                validateInput()
            }

            // Pressing done with blank text zeroes both values; otherwise income is recomputed
            // from the field. The total is refreshed in both cases.
            itemView.income_rai_thb.onDone {
                val text = itemView.income_rai_thb.text.toString()
                if (text.trim().isEmpty()) {
                    item.income = 0.0
                    item.incomePerUnit = 0.0
                } else {
                    computeIncome(item)
                }
                refreshTotal()
            }

            // Gaining focus clears the field for new input. On losing it, empty text is first
            // restored to the last incomePerUnit so computeIncome reads that value, not zero.
            itemView.income_rai_thb.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    if (itemView.income_rai_thb.text.toString() == ""){
                        itemView.income_rai_thb.setText(item.incomePerUnit?.toTwoDecimalsString(shouldAddThousandsSeparator = true))
                    }
                    computeIncome(item)
                    refreshTotal()
                } else {
                    itemView.income_rai_thb.setText("")
                }
            }

            // Run once at bind so the save button reflects the bound values before any typing.
            validateInput()
        }

    }

    override fun getItemId(position: Int): Long {
        // The id comes from the wrapper's hashCode, so it changes if that hashCode changes.
        return items[position].hashCode().toLong()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> HeaderViewHolder(LayoutInflater.from(parent.context).inflate(headerLayout, parent, false))
            1 -> EditableIncomeViewHolder(LayoutInflater.from(parent.context).inflate(incomeItemLayout, parent, false))
            2 -> TotalViewHolder(LayoutInflater.from(parent.context).inflate(totalLayout, parent, false))
            else -> AddButtonViewHolder(LayoutInflater.from(parent.context).inflate(addButtonLayout, parent, false))
        }
    }

    // 0: header, 1: income row, 2: total, 3: add button
    override fun getItemViewType(position: Int): Int {
        // Position 0 is always the header. Other rows are checked in order income, total, add
        // button, and a wrapper with none of these falls back to the income row type.
        return when {
            position == 0 -> 0
            items[position].income != null -> 1
            items[position].total != null -> 2
            items[position].addButton != null -> 3
            else -> 1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            // The header shows the income entry of the first wrapper, so items[0].income must not
            // be null.
            0 -> {
                (holder as HeaderViewHolder).bindDetail(items[position].income!!)
            }
            else -> {
                // Each wrapper field is checked separately; the one that is set picks the bind
                // call, matching the type chosen in getItemViewType.
                items[position].income?.let {
                    (holder as? EditableIncomeViewHolder)?.bindItem(it, position)
                }
                items[position].total?.let {
                    (holder as TotalViewHolder).bindTotal(it)
                }
                items[position].addButton?.let {
                    (holder as AddButtonViewHolder).bindAddButton()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * A null id causes no refresh; any non-null id rebinds the whole list.
     */
    fun refreshIfPresent(id: String?) {
        if (id != null) {
            notifyDataSetChanged()
        }
    }
}
