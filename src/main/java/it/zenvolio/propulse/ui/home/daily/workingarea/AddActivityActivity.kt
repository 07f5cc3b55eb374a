/*
 * Lets the user create or edit a work activity by picking a date, an area, a work type and a
 * working status, then saving it. onCreate inflates the layout into the toolbar base's content
 * frame and wires each field's click to a date picker or a selection dialog. It then asks
 * WorkingAreaViewModel to load an existing form when an id extra is present, or to build a new one
 * from the date extra. Observers keep the cached lookup lists, the paged area list and the field
 * texts in step with formRelay, which holds the form's state. Dialog choices reach the view model
 * only on OK, and the updated form comes back through formRelay.
 */
package it.zenvolio.propulse.ui.home.daily.workingarea

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.observe.observeResource
import app.view.clicks
import com.topcontierra.kis.R
import it.zenvolio.propulse.core.model.WamUiActivity
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.entity.AreaItem
import it.zenvolio.propulse.entity.WorkLookupType
import it.zenvolio.propulse.extensions.formatArea
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.extensions.now
import it.zenvolio.propulse.extensions.showMessageDialog
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.mapper.WamActivityMapper
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import it.zenvolio.propulse.ui.income.WorkTypeAdapter
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.android.synthetic.main.activity_add_activity.*
import kotlinx.android.synthetic.main.view_select_area_dialog.view.*
import kotlinx.android.synthetic.main.view_select_work_type_dialog.view.dialog_title
import kotlinx.android.synthetic.main.view_select_work_type_dialog.view.other_work_detail
import kotlinx.android.synthetic.main.view_select_work_type_dialog.view.rv_works
import org.joda.time.DateTime
import org.joda.time.MutableDateTime
import timber.log.Timber

class AddActivityActivity : ToolbarActivity() {


    /**
     * Pattern of the date extra; it turns dateArg into a Date for a new form and for the first
     * date text.
     */
    private val dateFormat3 = SimpleDateFormat("yyyy-MM-dd")

    /**
     * Kept while the area dialog is open so the areaListResult observer can switch its list and
     * empty view; both dialog buttons set it back to null.
     */
    private var areaDialog: AlertDialog? = null
    /**
     * Stays null until the first area page arrives, then gathers every page loaded so far, in
     * arrival order.
     */
    private var areas: MutableList<AreaItem>? = null
    /**
     * Snapshot that onBackPressed compares the live form against: the first form emitted, or the
     * activity mapped from a successful save.
     */
    var currentActivity: WamUiActivity? = null
    /**
     * Set when a further area page is requested and cleared by the area observer on success or
     * error, so scrolling sends one page request at a time.
     */
    var isLoading = false
    /**
     * Index of the last area page requested by scrolling; it is never reset, so reopening the
     * dialog keeps adding pages.
     */
    private var areaPage = 0
    private var workTypes: List<WorkLookupType>? = null
    private var workStatuses: List<WorkLookupType>? = null
    private var otherWorkDetail: String? = null
    private var workingStatusCode: String? = null
    private var workTypeCode: String? = null
    /**
     * Stays empty until dateFormatResult arrives; until then form updates leave the date text
     * alone.
     */
    private var dateFormatPattern = ""
    val wamActivityMapper = WamActivityMapper()
    var date = MutableDateTime()
    private var locale = Locale.getDefault()
    /**
     * Created on first use from viewModelFactory, so every observer and click in this screen talks
     * to the same WorkingAreaViewModel instance.
     */
    private val activitiesViewModel: WorkingAreaViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(WorkingAreaViewModel::class.java)
    }
    val dateArg by lazy { intent.getStringExtra(DATE_KEY) ?: "" }
    /**
     * Null when newIntent got no id, which selects the new-form path in onCreate.
     */
    private val activityIdArg by lazy { intent.getStringExtra(ID_KEY) }
    private val areaListAdapter: AreaAdapter by lazy { AreaAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val v = LayoutInflater.from(this).inflate(
            R.layout.activity_add_activity,
            null,
            false
        )
        findViewById<FrameLayout>(R.id.content_frame).addView(v)
        setToolbarTitle(
            translate(getString(R.string.voc_app_mobile_am_areaSelection)))
        showBackButton()
        // The picker's month is zero-based and Joda's is one-based, hence the +1 before the date
        // goes to selectDate.
        date_value.clicks {
            showDatePicker(DatePickerDialog.OnDateSetListener({ _, year, monthOfYear, dayOfMonth ->
                date.year = year
                date.monthOfYear = monthOfYear + 1
                date.dayOfMonth = dayOfMonth
                activitiesViewModel.selectDate(date.toDateTime())
            }), date)
        }
        area_value.clicks {
            showAreaDialog()
        }
        // This field opens showWorkStatusDialog, which lists workTypes and reports through
        // selectWorkType; working_status_value below opens the dialog built on workStatuses.
        work_type_value.clicks {
            showWorkStatusDialog()
        }
        working_status_value.clicks {
            showWorkTypeDialog()
        }
        save_btn.clicks {
            activitiesViewModel.saveActivity()
        }
        // Loading the form by id or building it from the date must come before the observers,
        // whose formRelay handler fills every field.
        if (activityIdArg != null) {
            activitiesViewModel.loadActivityForm(activityIdArg!!)
        } else {
            // A new form starts from the date extra parsed with yyyy-MM-dd.
            activitiesViewModel.createNewForm(DateTime(dateFormat3.parse(dateArg)))
        }
        observeResource(
            this,
            activitiesViewModel.workTypesResult,
            { workTypes = it })
        observeResource(
            this,
            activitiesViewModel.areaListResult,
            {
                // Adds each page to the earlier ones; the list is created again only when it is
                // still null or empty.
                if (areas.isNullOrEmpty()) {
                    areas = mutableListOf()
                }
                areas?.addAll(it)
                // Hands the adapter a copy of the list, so later page additions don't change the
                // adapter's items in place.
                areaListAdapter.items = areas?.toList() ?: emptyList()
                areaDialog?.findViewById<RecyclerView>(R.id.rv_areas)?.isVisible =
                    !areas.isNullOrEmpty()
                areaDialog?.findViewById<View>(R.id.empty_view)?.isVisible = areas.isNullOrEmpty()
                isLoading = false
            },
            {
                Timber.e(it)
                isLoading = false
            }
        )
        observeResource(
            this,
            activitiesViewModel.getWorkStatusesResult(),
            { workStatuses = it })
        observeResource(
            this,
            activitiesViewModel.formRelay,
            {
                // Only the first form emission is copied; later edits leave this snapshot alone,
                // so onBackPressed can tell whether anything changed.
                if (currentActivity == null) currentActivity = it.copy()
                // If the date format hasn't arrived yet, the dateFormatResult observer writes the
                // text later from formRelay's current value instead.
                if (dateFormatPattern.isNotEmpty())
                    date_value.setText(it.dateTime.toString(dateFormatPattern, locale))
                date = it.dateTime.toMutableDateTime()
                otherWorkDetail = it.workTypeCustom
                // The codes are stored crosswise: workingStatusCode takes the form's work type
                // code and workTypeCode its work status code, matching the dialogs that preselect
                // from them.
                workingStatusCode = it.workTypeCode
                workTypeCode = it.workStatusCode
                work_type_value.setText(it.displayWorkType)
                // Prefers the label from the loaded status list and falls back to the form's own
                // label when that list isn't loaded yet or has no matching code.
                val workLabel =
                    workStatuses?.firstOrNull { type -> type.code == it.workStatusCode }?.label
                        ?: it.workStatusLabel
                workLabel?.let { label -> working_status_value.setText(label) }
                it.areaName?.let { areaTitle -> area_value.setText(areaTitle) }
                // Each form emission with an area id asks for that area's details, which fill the
                // size text through areaDetailResult.
                it.areaId?.let { areaId -> activitiesViewModel.loadAreaDetail(areaId) }
                // Each hint is a prompt while its field is empty and a title once it holds a
                // value.
                area_value_layout.hint =
                    translate(
                        getString(
                            if (area_value.text.isNullOrEmpty()) R.string.voc_app_mobile_am_selectArea else R.string.voc_app_mobile_am_labelAreaName
                        )
                    )
                work_type_layout.hint =
                    translate(
                        getString(
                            if (work_type_value.text.isNullOrEmpty()) R.string.voc_app_mobile_am_worktypeMessage else R.string.voc_app_mobile_am_worktypeTitle
                        )
                    )

                work_status_layout.hint = translate(
                    getString(
                        if (working_status_value.text.isNullOrEmpty()) R.string.voc_app_mobile_am_workingStatusMessage else R.string.voc_app_mobile_am_workingStatusTitle
                    )
                )
                // The save button follows the form's own validity after every form change.
                save_btn.isEnabled = it.isValid
            })
        observeResource(
            this,
            activitiesViewModel.areaDetailResult,
            { detail -> detail.areaUnit?.let { unit ->
                area_size_value.text = formatArea(detail.size, unit) } }
        )
        observeResource(
            this,
            activitiesViewModel.createdActivityResult,
            {
                // The snapshot becomes the saved activity, so the onBackPressed run by the
                // dialog's OK compares against what was just stored.
                currentActivity = wamActivityMapper.map(it)
                val title = translate(getString(R.string.voc_app_mobile_am_activitySaveSuccess))
                val message =  translate(getString(R.string.voc_app_mobile_am_activitySaved))
                val ok = translate(getString(R.string.voc_app_ok))
                showMessageDialog(title, message, ok) { onBackPressed() }
            },
            {
                Timber.e(it)
                handleError(it, navigator, it.message?.let { translate(it) })
            },
            { updateLoader(it) })
        observeResource(
            this,
            activitiesViewModel.editedActivityResult,
            {
                currentActivity = wamActivityMapper.map(it)
                val title = translate(getString(R.string.voc_app_mobile_am_activitySaveSuccess))
                val message =  translate(getString(R.string.voc_app_mobile_am_activitySaved))
                val ok = translate(getString(R.string.voc_app_ok))
                showMessageDialog(title, message, ok) { onBackPressed() }
            },
            {
                Timber.e(it)
                handleError(it, navigator, it.message?.let { translate(it) })
            },
            { updateLoader(it) })
        observeResource(this, activitiesViewModel.activityResult, { print(it) })
        observeResource(
            this,
            activitiesViewModel.dateFormatResult,
            {
                // Whichever arrives second, the form or this format, writes the date text, so
                // arrival order does not matter.
                dateFormatPattern = it
                // Formats the current form date; dateArg is only used while no form has arrived yet.
                date_value.setText(
                    activitiesViewModel.formRelay.value?.dateTime?.toString(it, locale)
                        ?: SimpleDateFormat(it, Locale.getDefault()).format(dateFormat3.parse(dateArg))
                )
            }
        )
        // Loading starts only after every observer is registered.
        activitiesViewModel.loadAreaPage()
        activitiesViewModel.loadWorkTypes()
        activitiesViewModel.loadWorkStatuses()
        activitiesViewModel.loadDateFormat()
    }

    override fun onBackPressed() {
        val form = activitiesViewModel.formRelay.value
        // leave directly only when the form still matches the loaded activity, otherwise ask first
        if (currentActivity?.let { form?.isSameActivity(it) } == true) super.onBackPressed()
        else {
            AlertDialog.Builder(this)
                .setTitle(Vocabulary.getTranslation(this, getString(R.string.voc_app_mobile_am_deleteMessageTitle)))
                .setMessage(Vocabulary.getTranslation(this, getString(R.string.voc_app_mobile_am_wamGoBackConfirm)))
                .setPositiveButton(Vocabulary.getTranslation(this, getString(R.string.voc_app_yes))) { dialog, _ ->
                    dialog.dismiss()
                    // Only the Yes button finishes the screen; Cancel just closes the prompt and
                    // keeps the form.
                    super.onBackPressed()
                }
                .setNegativeButton(Vocabulary.getTranslation(this, getString(R.string.voc_app_cancel))) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
                .show()
        }
    }

    private fun showDatePicker(dateSetListener: DatePickerDialog.OnDateSetListener, date: MutableDateTime) {
        // A date still at epoch zero is moved to the current time by the now extension, so the
        // picker does not open at epoch zero.
        if (date.isEqual(0L)) {
            date.now()
        }

        // Writes the picked day into the passed date (month + 1 for Joda) before forwarding the
        // zero-based values to the caller's listener.
        val mDateSetListener = { view: DatePicker, year: Int, month: Int, dayOfMonth: Int ->
            date.setDate(year, month + 1, dayOfMonth)
            dateSetListener.onDateSet(view, year, month, dayOfMonth)
        }
        val dpd = DatePickerDialog(this, mDateSetListener, date.year, date.monthOfYear - 1, date.dayOfMonth)
        val dateTime = DateTime()
        // The range runs from the 1st of the month twelve months back to the last day of the month
        // twelve months ahead. For example, if today is the 15th of month M,
        // plusMonths(13).withDayOfMonth(1).minusDays(1) gives the last day of M + 12. Both bounds
        // keep the current time of day.
        val minDate = dateTime.withDayOfMonth(1).minusMonths(12).millis
        val maxDate = dateTime.plusMonths(13).withDayOfMonth(1).minusDays(1).millis
        dpd.datePicker.minDate = minDate
        dpd.datePicker.maxDate = maxDate
        dpd.show()
    }

    private fun showAreaDialog() {
        var selectedArea: AreaItem? = null
        val builder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.view_select_area_dialog, null)
        builder.setView(view)
        // The dialog is built before its views are filled so areaDialog is already set when an
        // area page lands while it is open.
        areaDialog = builder.create()
        view.textView3.text = translate(getString(R.string.voc_app_mobile_am_selectArea))
        val rvAreas = view.findViewById<RecyclerView>(R.id.rv_areas)
        rvAreas.adapter = areaListAdapter
        // Shows the pages loaded so far at once; later pages arrive through the areaListResult
        // observer.
        areaListAdapter.items = areas ?: emptyList()
        view.rv_areas.isVisible = !areas.isNullOrEmpty()
        view.empty_view.isVisible = areas.isNullOrEmpty()
        // Page 0 was already requested in onCreate, so scrolling starts from page 1; the count
        // is kept across dialog openings as areas keep growing.
        rvAreas.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val llM = recyclerView.layoutManager as LinearLayoutManager
                // request the next page once the last item is fully visible
                if (llM.findLastCompletelyVisibleItemPosition() == llM.itemCount - 1 && !isLoading) {
                    areaPage += 1
                    isLoading = true
                    activitiesViewModel.loadAreaPage(areaPage)
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        // Both callbacks only remember the choice; nothing reaches the view model until OK is
        // pressed, and closing discards it.
        areaListAdapter.onItemClick = { selectedArea = it }
        areaListAdapter.onItemSelected = { selectedArea = it }
        view.close_iv.clicks {
            areaDialog?.dismiss()
            areaDialog = null
        }
        view.dialog_ok_btn.clicks {
            selectedArea?.let { activitiesViewModel.selectArea(it) }
            areaDialog?.dismiss()
            areaDialog = null
        }
        areaDialog?.show()
    }

    private fun showWorkTypeDialog() {
        // Preselects by workTypeCode, which holds the form's work status code, within the
        // workStatuses list.
        var selectedWorkType = workStatuses?.firstOrNull { it.code == workTypeCode }
        val builder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.view_select_work_type_dialog, null)
        builder.setView(view)
        val workTypeDialog = builder.create()
        val detailEditText = view.other_work_detail
        // The detail field stays hidden in this dialog, so the enabling for OTHER_WORK_TYPE below
        // has no visible effect.
        detailEditText.visibility = View.GONE
        val workTypeAdapter = WorkTypeAdapter()
        workTypeAdapter.selectedWorkType = selectedWorkType
        val rvWorks = view.rv_works
        rvWorks.adapter = workTypeAdapter
        workTypeAdapter.workTypes = workStatuses ?: emptyList()
        view.dialog_title.text =
            translate(getString(R.string.voc_app_mobile_am_workingStatusMessage))
        // Picking the item coded OTHER_WORK_TYPE enables and focuses the free-text detail field;
        // any other item disables it.
        workTypeAdapter.onItemClick = { item ->
            selectedWorkType = item
            if (item.code == WorkLookupType.OTHER_WORK_TYPE) {
                detailEditText?.isEnabled = true
                detailEditText.requestFocus()
            } else {
                detailEditText?.isEnabled = false
            }
        }
        workTypeAdapter.onSelected = { item -> selectedWorkType = item }
        workTypeAdapter.onOtherSelected = {
        }
        view.findViewById<View>(R.id.close_iv).clicks {
            workTypeDialog.dismiss()
        }
        view.findViewById<View>(R.id.dialog_ok_btn).clicks {
            selectedWorkType?.let {
                // Only the chosen status is sent; this dialog sends no detail text.
                activitiesViewModel.selectWorkStatus(it)
            }
            workTypeDialog.dismiss()
        }
        workTypeDialog.show()
    }

    private fun showWorkStatusDialog() {
        // Preselects by workingStatusCode, which holds the form's work type code, within the
        // workTypes list.
        var selectedWorkStatus = workTypes?.firstOrNull { it.code == workingStatusCode }
        val builder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.view_select_work_type_dialog, null)
        builder.setView(view)
        val workingDialog = builder.create()
        val detailEditText = view.other_work_detail
        // Fills the detail field with the form's custom text, so reopening the dialog shows the
        // earlier entry.
        detailEditText.setText(otherWorkDetail)
        val workTypeAdapter = WorkTypeAdapter()
        workTypeAdapter.selectedWorkType = selectedWorkStatus
        val rvWorks = view.rv_works
        rvWorks.adapter = workTypeAdapter
        workTypeAdapter.workTypes = workTypes ?: emptyList()
        workTypeAdapter.onItemClick = { item ->
            selectedWorkStatus = item
            if (item.code == WorkLookupType.OTHER_WORK_TYPE) {
                detailEditText?.isEnabled = true
                detailEditText.requestFocus()
            } else {
                detailEditText?.isEnabled = false
            }
        }
        workTypeAdapter.onSelected = { item -> selectedWorkStatus = item }
        // When the adapter reports the other option, it is selected, the stored custom text is
        // restored and the detail field is enabled.
        workTypeAdapter.onOtherSelected = {
            selectedWorkStatus = it
            otherWorkDetail?.let { it1 -> detailEditText?.setText(it1) }
            detailEditText?.isEnabled = true
        }
        view.findViewById<View>(R.id.close_iv).clicks {
            workingDialog.dismiss()
        }
        view.findViewById<View>(R.id.dialog_ok_btn).clicks {
            selectedWorkStatus?.let {
                // The detail text is sent with whichever type is chosen, not only with the
                // OTHER_WORK_TYPE item.
                activitiesViewModel.selectWorkType(
                    it,
                    detailEditText.text.toString()
                )
            }
            workingDialog.dismiss()
        }
        workingDialog.show()
    }

    companion object {

        private const val DATE_KEY = "date"
        private const val ID_KEY = "id"

        /**
         * The date must follow yyyy-MM-dd, because onCreate parses it with that pattern. A null id
         * leaves the extra out, which starts a new form.
         */
        fun newIntent(context: Context, date: String, id: String?): Intent {
            val intent = Intent(context, AddActivityActivity::class.java)
            intent.putExtra(DATE_KEY, date)
            if (id != null) {
                intent.putExtra(ID_KEY, id)
            }
            return intent
        }
    }
}
