/*
 * Drives a single form for creating a geofence from a shape passed in the intent, or editing an
 * existing one whose id is passed in, including its name, crossing directions, alarm priority,
 * notification groups, timeouts and assigned equipment. onCreate reads the intent extras and wires
 * the views. In edit mode the detailsState observer stores the notification groups, fills the
 * form, and seeds the fleet selection with the equipment already assigned. Results from the
 * equipment and group pickers come back through onActivityResult. The save button then writes the
 * form into the shared geofenceDetail and sends it to CreateGeofenceViewModel or
 * GeofenceViewModel, whose result observers show a dialog and finish.
 */
package it.zenvolio.propulse.ui.creategeofencename

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import config.brand.Feature
import config.brand.hasAdvancedGeofenceForm
import config.brand.hasFleetReloadOnResume
import config.brand.hasGeofenceEquipmentAssignment
import config.brand.hasSimpleGeofenceCreation
import it.zenvolio.propulse.R
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.entity.AssignmentUnit
import it.zenvolio.propulse.entity.GeofenceDetail
import it.zenvolio.propulse.entity.GeofenceShape
import it.zenvolio.propulse.entity.Geometry
import it.zenvolio.propulse.entity.NotificationGroup
import it.zenvolio.propulse.exception.BusinessException
import it.zenvolio.propulse.exception.ApiException.NoAuthAccessException
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.extensions.hideSoftKeyboard
import it.zenvolio.propulse.extensions.showMessageDialog
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.BaseActivity
import it.zenvolio.propulse.ui.common.VocabularyTextView
import it.zenvolio.propulse.ui.creategeofence.CreateGeofenceViewModel
import it.zenvolio.propulse.factory.quad.FleetSelectionViewModel
import it.zenvolio.propulse.ui.geofence.GeofenceViewModel
import it.zenvolio.propulse.core.model.EditableGeofenceShape
import it.zenvolio.propulse.core.model.EquipmentGeometryUiModel
import it.zenvolio.propulse.core.model.EquipmentInfoUiModel
import app.ui.observe.observeResource
import app.view.clicks
import kotlinx.android.synthetic.main.activity_create_geofence_name.*
import javax.inject.Inject

/**
 * Keeps one mutable geofenceDetail that several methods write into. applyGroupAssignment and
 * applyTimeoutFromDialog update it as the user edits, and collectGeofenceDetail copies the
 * remaining view values into it at save time.
 */
@Suppress("NAME_SHADOWING") class CreateGeofenceNameActivity : BaseActivity() {
    private lateinit var createViewModel: CreateGeofenceViewModel
    private lateinit var geofenceViewModel: GeofenceViewModel
    private lateinit var fleetViewModel: FleetSelectionViewModel
    /**
     * The same adapter instance backs both the assigned-equipment dialog list and the count label,
     * so both show whatever updateAssignedEquipmentList last set.
     */
    @Inject lateinit var assignedEquipmentsAdapter: AssignedFleetAdapter
    private var typedCharCount = 0
    /**
     * Each level's position is stored as the picker index plus one, with 0 meaning no group. It is
     * handed back to the group picker when that level's button is tapped.
     */
    private var level1GroupPosition = 0
    private var level2GroupPosition = 0
    private var level3GroupPosition = 0
    /**
     * Filled only by the detailsState observer, so in create mode it stays null and findGroupIndex
     * returns -1.
     */
    private var notificationGroups: List<NotificationGroup>? = null
    /**
     * Holds the equipment that was assigned when the details loaded. buildAssignmentUnits compares
     * the current selection against it to decide what to unassign.
     */
    private var assignedEquipments = emptyArray<EquipmentInfoUiModel>()
    /**
     * Set to a blank object in create mode, and by the detail observers in edit mode. While it is
     * null, the save button does nothing.
     */
    private var geofenceDetail: GeofenceDetail? = null
    /**
     * Becomes true only when the intent carries a geofence id. It chooses between the edit and
     * create paths on save and in the save-result observer.
     */
    private var editMode = false

    /**
     * Builds one entry with assign = true for every currently selected equipment, then one entry
     * with assign = false for each previously assigned unit that is no longer selected. For
     * example, previous {A, B} and selected {B, C} give [B true, C true, A false]. Units that stay
     * selected are sent again as assign = true. In create mode the previous list is empty, so
     * every entry assigns.
     */
    private fun buildAssignmentUnits(): List<AssignmentUnit> {
        val assignmentUnits = mutableListOf<AssignmentUnit>()
        val currentSelectedEquipments =
            assignedEquipments.toList() // soon to be unassigned if not in selected equipments
        val selectedEquipments = fleetViewModel.getSelectedEquipmentsArray()


        // assign currently selected equipments
        selectedEquipments.forEach { equipment ->
            assignmentUnits.add(
                AssignmentUnit(unitId = equipment.unitId, assign = true)
            )
        }

        // unassign the old ones
        currentSelectedEquipments.forEach { equipment ->
            if (selectedEquipments.find { it.unitId == equipment.unitId } == null) {
                assignmentUnits.add(
                    AssignmentUnit(unitId = equipment.unitId, assign = false)
                )
            }
        }

        return assignmentUnits.toList()
    }

    /**
     * Requires geofenceDetail to be non-null, and both save paths check this first. It writes the
     * view values into the shared object and returns that same instance, not a copy.
     */
    private fun collectGeofenceDetail(): GeofenceDetail {
        geofenceDetail!!.name = geofence_name_et.text.toString()

        // riferimento a campi radio o check box presenti nel layout
        geofenceDetail!!.outside = check_from_outside_to_inside.isChecked
        // The outside flag comes from the outside-to-inside box and inside from the
        // inside-to-outside box, the same pairing populateForm uses when it reads them back.
        geofenceDetail!!.inside = check_from_inside_to_outside.isChecked

        // The checked priority radio button gives 1 (low), 5 (medium) or 10 (high), the values
        // populateForm maps back.
        geofenceDetail!!.alarmPriority = if (priority_high.isChecked) 10 else if (priority_medium.isChecked) 5 else 1

        // The notification priority always mirrors the alarm priority chosen above.
        geofenceDetail!!.notification.priorityId = geofenceDetail!!.alarmPriority

        // An empty timeout label is stored as 0 minutes, and the same rule applies to level 3
        // below.
        geofenceDetail!!.notification.level2TimeoutMinutes =
            if (notification_2_timeout_tv.text.toString().isEmpty()) {
                0

            } else {
                Integer.parseInt(notification_2_timeout_tv.text.toString())
            }

        geofenceDetail!!.notification.level3TimeoutMinutes =
            if (notification_3_timeout_tv.text.toString().isEmpty()) {
                0

            } else {
                Integer.parseInt(notification_3_timeout_tv.text.toString())
            }

        return geofenceDetail!!
    }

    /**
     * Shared by the dialog's OK button and the Enter key. An empty field becomes "0", which is
     * then shown in the level's label and stored on geofenceDetail. Only levels 2 and 3 are
     * written, but every call re-checks the save button and hides the dialog.
     */
    private fun applyTimeoutFromDialog(dialogView: View, level: Int, alertDialog: AlertDialog) {
        var timeout = dialogView.findViewById<EditText>(R.id.notification_timeout_tv).text.toString()
        if (timeout.isEmpty()) {
            timeout = "0"
        }
        if (level == 2) {
            notification_2_timeout_tv.text = timeout
            geofenceDetail?.notification?.level2TimeoutMinutes = Integer.parseInt(timeout)

        } else if (level == 3) {
            notification_3_timeout_tv.text = timeout
            geofenceDetail?.notification?.level3TimeoutMinutes = Integer.parseInt(timeout)
        }

        updateSaveButton()
        alertDialog.hide()
    }

    /**
     * Shows the current assigned list in a dialog. The title count is read from the adapter's
     * items at the moment the dialog opens.
     */
    private fun showAssignedEquipmentDialog() {
        val dialogBuilder = AlertDialog.Builder(this@CreateGeofenceNameActivity)

        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.view_assigned_equipments_dialog, null)
        dialogBuilder.setView(dialogView)

        val alertDialog = dialogBuilder.create()

        val title = dialogView.findViewById<TextView>(R.id.title)
        title.text = Vocabulary.getTranslation(
            this,
            getString(R.string.voc_app_mobile_assignedEquipment),
            *arrayOf(assignedEquipmentsAdapter.items.size.toString())
        )

        val assignedRv = dialogView.findViewById<RecyclerView>(R.id.assigned_rv)
        assignedRv.adapter = assignedEquipmentsAdapter

        val okBtn = dialogView.findViewById<VocabularyTextView>(R.id.dialog_ok_btn)
        okBtn.clicks {
            alertDialog.hide()
        }
        alertDialog.show()
    }

    /**
     * Called whenever the fleet selection changes. An empty list hides the "view all" button and
     * sets the label count to 0.
     */
    private fun updateAssignedEquipmentList(equipments: List<EquipmentInfoUiModel>) {
        assign_view_all_btn.visibility = if (equipments.isEmpty()) {
            View.GONE

        } else {
            View.VISIBLE
        }

        assignedEquipmentsAdapter.items = equipments.toList()
        equipment_tv.text = Vocabulary.getTranslation(
            this,
            getString(R.string.voc_app_mobile_assignedEquipment),
            *arrayOf(equipments.size.toString())
        )
    }

    // Fills the form from loaded details. notificationGroups must already be set, because group
    // ids are resolved to list indices through it. The detailsState observer assigns it first
    // for that reason.
    private fun populateForm(geofenceDetail: GeofenceDetail) {
        geofence_name_et.setText(geofenceDetail.name)

        // riferimento a campi radio o check box presenti nel layout
        check_from_outside_to_inside.isChecked = geofenceDetail.outside
        check_from_inside_to_outside.isChecked = geofenceDetail.inside

        // Only priorities 1, 5 and 10 select a radio button. Any other value leaves whichever
        // button was already checked (low, by default, in the advanced form).
        when (geofenceDetail.alarmPriority) {
            1 -> priority_low.isChecked = true
            5 -> priority_medium.isChecked = true
            10 -> priority_high.isChecked = true
        }

        // A stored group id is turned back into a list index. If the id is not found, the index is
        // -1, so the name and id default to "", and applyGroupAssignment clears that level's group
        // id on geofenceDetail.
        if (geofenceDetail.notification.level1GroupId != null) {
            val selectedIndex =
                findGroupIndex(geofenceDetail.notification.level1GroupId.toString())
            applyGroupAssignment(
                level = 1,
                position = selectedIndex,
                groupName = notificationGroups?.getOrNull(selectedIndex)?.value ?: "",
                groupId = notificationGroups?.getOrNull(selectedIndex)?.id ?: ""
            )

        } else {
            notification_1_group_assigned_tv.text =
                resources.getString(R.string.voc_app_mobile_noGroupAssigned)
        }

        // The level-2 row is shown here, but applyGroupAssignment hides it again if the stored
        // group id is not in notificationGroups.
        if (geofenceDetail.notification.level2GroupId != null) {
            notification_2_group.visibility = View.VISIBLE
            notification_2_timeout_tv.text =
                geofenceDetail.notification.level2TimeoutMinutes.toString()

            val selectedIndex =
                findGroupIndex(geofenceDetail.notification.level2GroupId.toString())
            applyGroupAssignment(
                level = 2,
                position = selectedIndex,
                groupName = notificationGroups?.getOrNull(selectedIndex)?.value ?: "",
                groupId = notificationGroups?.getOrNull(selectedIndex)?.id ?: ""
            )

        } else {
            notification_2_group_assigned_tv.text =
                resources.getString(R.string.voc_app_mobile_noGroupAssigned)
        }

        if (geofenceDetail.notification.level3GroupId != null) {
            notification_3_group.visibility = View.VISIBLE
            notification_3_timeout_tv.text =
                geofenceDetail.notification.level3TimeoutMinutes.toString()

            val selectedIndex =
                findGroupIndex(geofenceDetail.notification.level3GroupId.toString())
            applyGroupAssignment(
                level = 3,
                position = selectedIndex,
                groupName = notificationGroups?.getOrNull(selectedIndex)?.value ?: "",
                groupId = notificationGroups?.getOrNull(selectedIndex)?.id ?: ""
            )

        } else {
            notification_3_group_assigned_tv.text =
                resources.getString(R.string.voc_app_mobile_noGroupAssigned)
        }
    }

    /**
     * A position of -1 means "no group". For example, position 0 stores level position 1 and the
     * given groupId, while -1 stores 0 and a null group id. A level outside 1 to 3 changes
     * nothing. It only writes geofenceDetail when that object exists.
     */
    fun applyGroupAssignment(level: Int, position: Int, groupName: String, groupId: String) {
        val hasAssignment = position != -1

        // Only the label prefix is translated. The group name is appended afterwards, unchanged.
        val assignedText = Vocabulary.getTranslation(this, if (position != -1) {
            resources.getString(R.string.voc_app_mobile_assignedGroup)

        } else {
            resources.getString(R.string.voc_app_mobile_noGroupAssigned)
        })

        val text = if (hasAssignment) {
            assignedText + " " + groupName

        } else {
            assignedText
        }

        when (level) {
            1 -> {
                level1GroupPosition = position + 1

                geofenceDetail?.notification?.level1GroupId = if (position == -1) null else groupId

                notification_1_group_assigned_tv.text = text
                assign_group_btn_1.text = if (position == -1) {
                    resources.getString(R.string.voc_app_mobile_assignGroup)

                } else {
                    resources.getString(R.string.voc_app_mobile_changeGroup)
                }
            }

            2 -> {
                level2GroupPosition = position + 1

                geofenceDetail?.notification?.level2GroupId = if (position == -1) null else groupId

                // Unlike level 1, whose row always stays visible, rows 2 and 3 are hidden when
                // they have no group.
                notification_2_group.visibility = if (hasAssignment) View.VISIBLE else View.GONE
                notification_2_group_assigned_tv.text = text
                assign_group_btn_2.text = if (position == -1) {
                    resources.getString(R.string.voc_app_mobile_assignGroup)

                } else {
                    resources.getString(R.string.voc_app_mobile_changeGroup)
                }
            }

            3 -> {
                level3GroupPosition = position + 1

                geofenceDetail?.notification?.level3GroupId = if (position == -1) null else groupId

                notification_3_group.visibility = if (hasAssignment) View.VISIBLE else View.GONE
                notification_3_group_assigned_tv.text = text
                assign_group_btn_3.text = if (position == -1) {
                    resources.getString(R.string.voc_app_mobile_assignGroup)

                } else {
                    resources.getString(R.string.voc_app_mobile_changeGroup)
                }
            }
        }
    }

    /**
     * Finishing leaves the RESULT_CANCELED set at the end of onCreate, unless a save already set
     * RESULT_OK.
     */
    override fun onBackPressed() {
        // Back button ==========================================================
        finish()
        // Back button ==========================================================
    }

    /**
     * The button is enabled only when the name is non-empty and at least one crossing direction is
     * checked. For example, name "Depot" with neither box checked keeps it disabled. Priority,
     * groups, timeouts and equipment never affect it.
     */
    fun updateSaveButton() {
        btn_save.isEnabled = if (geofence_name_et.text!!.isNotEmpty() && (check_from_inside_to_outside.isChecked || check_from_outside_to_inside.isChecked)) {
            true

        } else {
            false
        }
    }

    /**
     * Opens a minutes editor for notification level 2 or 3, pre-filled from that level's label.
     * Any other level opens it empty, and applyTimeoutFromDialog then stores nothing.
     */
    fun showTimeoutDialog(level: Int) {
        val dialogBuilder = AlertDialog.Builder(this@CreateGeofenceNameActivity)

        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.view_notification_timeout_dialog, null)
        dialogBuilder.setView(dialogView)

        val alertDialog = dialogBuilder.create()

        val timeoutEt = dialogView.findViewById<EditText>(R.id.notification_timeout_tv)

        if (level == 2) {
            timeoutEt.setText(notification_2_timeout_tv.text.toString())

        } else if (level == 3) {
            timeoutEt.setText(notification_3_timeout_tv.text.toString())
        }

        dialogView.findViewById<EditText>(R.id.notification_timeout_tv).requestFocus()

        // The keyboard is hidden on both cancel and dismiss, so closing the dialog by any route
        // leaves it closed.
        alertDialog.setOnCancelListener {
            hideSoftKeyboard()
        }

        alertDialog.setOnDismissListener {
            hideSoftKeyboard()
        }

        val cancelBtn = dialogView.findViewById<VocabularyTextView>(R.id.dialog_cancel_btn)
        cancelBtn.clicks {
            alertDialog.dismiss()
        }

        val okBtn = dialogView.findViewById<VocabularyTextView>(R.id.dialog_ok_btn)
        okBtn.clicks {
            applyTimeoutFromDialog(dialogView, level, alertDialog)
        }

        // strips a leading zero from the typed timeout
        timeoutEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // A lone "0" is kept. Each setText fires this watcher again, so "007" becomes "07"
                // and then "7", one zero per pass, with the cursor moved to the end.
                if (s != null && s.length > 1 && s[0] == '0') {
                    dialogView.findViewById<EditText>(R.id.notification_timeout_tv).setText(s.subSequence(1, s.length).toString())
                    dialogView.findViewById<EditText>(R.id.notification_timeout_tv).setSelection(s.length - 1)
                }
            }
        })

        // Only Enter on key down is consumed, applying the value just like OK. Every other key
        // returns false, so the field still handles it.
        timeoutEt.setOnKeyListener { view, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_ENTER -> {
                        applyTimeoutFromDialog(dialogView, level, alertDialog)
                        return@setOnKeyListener true
                    }
                }
            }
            return@setOnKeyListener false
        }

        alertDialog.show()

        // The soft-keyboard request is posted 10 ms after show(), so it runs once the dialog is
        // displayed. Any exception is swallowed.
        Handler().postDelayed({
            try {
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(dialogView.findViewById<EditText>(R.id.notification_timeout_tv), 0)
            } catch (exception: Exception) {
                // ignored: the keyboard could not be shown
            }
        }, 10)
    }

    /**
     * Returns the index of the first group whose id matches, or -1 when the list is null, empty or
     * has no match. For example, groups with ids [a, b] and groupId "b" give 1.
     */
    fun findGroupIndex(groupId: String): Int {
        return if (notificationGroups.isNullOrEmpty()) -1 else notificationGroups!!.indices.firstOrNull { notificationGroups!![it].id == groupId } ?: -1

    }

    /**
     * Replaces the snapshot that buildAssignmentUnits compares the selection against.
     */
    fun setAssignedEquipments(assignedEquipments: Array<EquipmentInfoUiModel>) {
        this.assignedEquipments = assignedEquipments
    }

    /**
     * Any other request code, or any result besides RESULT_OK, is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After the equipment picker returns, the selection is reloaded, and its observers refresh
        // the list. Failures are only logged.
        if (requestCode == fleetRequestCode && resultCode == Activity.RESULT_OK) {
            try {
                fleetViewModel.loadSelectedItems()
                updateSaveButton()

            } catch (ex: Exception) {
                Log.e("ResultError", ex.message ?: "")
            }

        } else if (requestCode == groupRequestCode && resultCode == Activity.RESULT_OK) {
            // Missing extras fall back to level 1 and position -1. For example, a null data intent
            // clears the level-1 group.
            val notificationLevel = data?.getIntExtra(
                AssignNotificationGroupActivity.notificationPositionExtra,
                1
            ) ?: 1
            val position =
                data?.getIntExtra(AssignNotificationGroupActivity.selectedIndexExtra, -1) ?: -1
            val groupName =
                data?.getStringExtra(AssignNotificationGroupActivity.selectedGroupNameExtra) ?: ""
            val groupId =
                data?.getStringExtra(AssignNotificationGroupActivity.selectedGroupIdExtra) ?: ""

            applyGroupAssignment(level = notificationLevel, position = position, groupName = groupName, groupId = groupId)
            updateSaveButton()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_create_geofence_name)

        // Initialize ViewModel
        createViewModel =
            ViewModelProviders.of(this, viewModelFactory)[CreateGeofenceViewModel::class.java]
        geofenceViewModel =
            ViewModelProviders.of(this, viewModelFactory)[GeofenceViewModel::class.java]
        fleetViewModel =
            ViewModelProviders.of(this, viewModelFactory)[FleetSelectionViewModel::class.java]
        // Clears the selection so a new screen never starts with equipment left over from a
        // previous one.
        fleetViewModel.clearSelectedItem()

        // The shape is only handed to the create view model here. The save path does not read it
        // again in this class.
        intent?.getSerializableExtra(
            EXTRA_EDITABLE_GEOFENCE_SHAPE
        )?.let { geofenceShape ->
            createViewModel.currentShape.postValue(geofenceShape as EditableGeofenceShape)
        }

        // Passing an id switches to edit mode and starts the details load. geofenceDetail stays
        // null until an observer delivers it.
        intent?.getStringExtra(
            EXTRA_GEOFENCE_ID
        )?.let { geofenceId ->
            editMode = true
            geofenceViewModel.loadDetails(geofenceId)
            toolbar_title_tv.text = translate(getString(R.string.voc_app_edit))
        }

        // Create mode needs a blank object so that collectGeofenceDetail and applyGroupAssignment
        // have something to write into.
        if (!editMode) {
            geofenceDetail = GeofenceDetail(
                name = "",
                fenceId = "",
                outside = false,
                inside = false,
                shape = GeofenceShape(
                    shapeType = "",
                    geometry = Geometry(
                        type = "",
                        coordinates = Any()
                    )
                )
            )
        }

        // Without this feature, the priority, equipment, group and timeout controls get no
        // listeners or defaults here. Only the name, direction boxes, back and save are wired.
        if (Feature.current().hasAdvancedGeofenceForm()) {
            // default form state


            assign_btn.isEnabled = true
            assign_group_btn_1.isEnabled = true
            assign_group_btn_2.isEnabled = true
            assign_group_btn_3.isEnabled = true
            priority_low.isChecked = true
            // The equipment label starts at a count of 0 until a selection arrives.
            equipment_tv.text = Vocabulary.getTranslation(this, getString(R.string.voc_app_mobile_assignedEquipment), *arrayOf("0"))
            notification_2_group.visibility = View.GONE
            notification_3_group.visibility = View.GONE

            priority_low.clicks {
                updateSaveButton()
            }

            priority_medium.clicks {
                updateSaveButton()
            }

            priority_high.clicks {
                updateSaveButton()
            }

            assign_btn.isEnabled = true
            assign_btn.clicks {
                navigator.openAssignEquipmentForResult(this@CreateGeofenceNameActivity, fleetRequestCode)
            }

            assign_view_all_btn.clicks {
                showAssignedEquipmentDialog()
            }

            // The stored position for each level is passed back, so the picker can show the
            // current choice. 0 means none.
            assign_group_btn_1.clicks {
                navigator.openAssignNotificationGroupForResult(this@CreateGeofenceNameActivity, level1GroupPosition, 1, groupRequestCode)
            }

            assign_group_btn_2.clicks {
                navigator.openAssignNotificationGroupForResult(this@CreateGeofenceNameActivity, level2GroupPosition, 2, groupRequestCode)
            }

            assign_group_btn_3.clicks {
                navigator.openAssignNotificationGroupForResult(this@CreateGeofenceNameActivity, level3GroupPosition, 3, groupRequestCode)
            }

            notification_2_timeout_tv.clicks {
                showTimeoutDialog(level = 2)
            }

            notification_3_timeout_tv.clicks {
                showTimeoutDialog(level = 3)
            }
        }

        // Re-validate the form while the name is typed ========================
        geofence_name_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Every change to the name re-checks whether saving is allowed.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                typedCharCount = count
                updateSaveButton()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        check_from_outside_to_inside.clicks {
            updateSaveButton()
        }

        check_from_inside_to_outside.clicks {
            updateSaveButton()
        }

        // Back button ==========================================================
        back.clicks {
            onBackPressed()
        }
        // Back button ==========================================================

        btn_save.clicks {
            // The fleet view model's set-result state is reset before any save path runs.
            fleetViewModel.resetSetResult()
            if (!editMode) {
                // Simple creation sends only an empty device id, the name (held in from), and the
                // two direction flags. Priority, groups, timeouts and equipment are not sent on
                // this path.
                if (Feature.current().hasSimpleGeofenceCreation()) {
                    val deviceId = ""
                    val from  = geofence_name_et.text.toString()
                    val inside =check_from_inside_to_outside.isChecked
                    val outside  = check_from_outside_to_inside.isChecked
                    createViewModel.saveNewGeofence(deviceId,from,inside,outside)

                } else if (geofenceDetail != null) {
                    createViewModel.saveGeofence(collectGeofenceDetail())
                }

            } else {
                // Edit sends the collected detail along with the assign and unassign list worked
                // out from the selection. Before the details load, geofenceDetail is null and this
                // does nothing.
                if (geofenceDetail != null) {
                    geofenceViewModel.editGeofence(collectGeofenceDetail(), buildAssignmentUnits())
                }
            }
        }

        // subscribe to geofence data
        observeResource(geofenceViewModel.detail, { details ->
            geofenceDetail = details
            toolbar_title_tv.text = "${translate(getString(R.string.voc_app_edit))} ${details.name}"
        }, { error ->
            handleError(error, navigator)

        }, { loadingState ->
            updateLoader(loadingState)
        })

        observeResource(
            geofenceViewModel.detailsState,
            { data ->
                geofenceDetail = data.detail
                toolbar_title_tv.text = "${translate(getString(R.string.voc_app_edit))} ${data.detail.name}"
                Log.e("notificationGroupList", data.notificationGroups.toString())
                notificationGroups = data.notificationGroups
                populateForm(data.detail)
                // Only each unit's id and name are used. Every other constructor argument is empty
                // or zero.
                val assigned = ArrayList<EquipmentInfoUiModel>()
                // The units of every assignment entry are read. An empty list yields no units.
                for (unit in data.assignedEquipments.flatMap { it.units }) {
                    val unitId = unit.id
                    val unitName = unit.name
                    assigned.add(
                        EquipmentInfoUiModel(
                            unitId, "", unitName, 0L, "", "", "", "", "", "", "", "", "0", "0", 0L,
                            0.0F, 0L, "", 0L, 0L, 0.0, 0.0,
                            EquipmentGeometryUiModel("", ArrayList<Double>())
                        )
                    )
                }
                // Seeds the fleet selection with the loaded units and records them as the previous
                // assignment, so that deselecting one later sends an unassign entry.
                fleetViewModel.addItems(assigned)
                setAssignedEquipments(assigned.toTypedArray())
                // Each change to the selection is saved in the view model and redrawn in the list.
                observeResource(fleetViewModel.getSelectedEquipments(), { selected: List<EquipmentInfoUiModel> ->
                    fleetViewModel.saveSelectedEquipments()
                    updateAssignedEquipmentList(selected.toList())
                })

            },
            { e ->
                    handleError(e, navigator)
            }) { state ->
            updateLoader(state)
        }

        // After a successful create, equipment is assigned only when the new fence has a non-blank
        // id, the screen is not in edit mode, and the brand enables assignment. Because create
        // mode has no previous assignment, every unit is sent with assign = true.
        observeResource(createViewModel.saveResult, { geofence: GeofenceDetail ->
            if (geofence.fenceId.isNotBlank() && !editMode && Feature.current().hasGeofenceEquipmentAssignment()) {
                geofenceViewModel.assignEquipment(geofence.fenceId, buildAssignmentUnits())
            }

            showMessageDialog(
                title = Vocabulary.getTranslation(
                    this,
                    getString(R.string.voc_app_mobile_alert_geofence_create_title)
                ),
                message = Vocabulary.getTranslation(
                    this,
                    getString(R.string.voc_app_mobile_alert_geofence_create_message)
                ),
                buttonText = Vocabulary.getTranslation(
                    this,
                    getString(R.string.voc_app_ok)
                )


            ) {
                // RESULT_OK is set only after the user dismisses the success dialog.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }, { error ->

            if (error is BusinessException || error is NoAuthAccessException) {
                handleError(error, navigator)

            } else {
                showMessageDialog(
                    title = Vocabulary.getTranslation(
                        this,
                        getString(R.string.voc_app_mobile_errorSavingGeofenceTitle)
                    ),
                    message = Vocabulary.getTranslation(
                        this,
                        getString(R.string.voc_app_mobile_errorSavingGeofenceMessage)
                    ),
                    buttonText = Vocabulary.getTranslation(
                        this,
                        getString(R.string.voc_app_ok)
                    )) {
                    navigator.openHome(this)
                    finish()
                }
            }


        }) { state ->
            updateLoader(state)
        }

        // A successful edit shows the update dialog, then sets RESULT_OK and finishes. Errors go
        // to the shared handler.
        observeResource(geofenceViewModel.editResult, { result ->
            showMessageDialog(
                title = Vocabulary.getTranslation(
                    this,
                    getString(R.string.voc_app_mobile_alert_geofence_update_title)
                ),
                message = Vocabulary.getTranslation(
                    this,
                    getString(R.string.voc_app_mobile_alert_geofence_update_message)
                ),
                buttonText = Vocabulary.getTranslation(
                    this,
                    getString(R.string.voc_app_ok)
            )
            ) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }, { error ->
            handleError(error, navigator)

        }) { state -> updateLoader(state) }



        // A cached selection replaces the current one entirely: it clears first, then adds the
        // items, then refreshes the list.
        observeResource(
            fleetViewModel.getSelectedItem(),
            { fences: List<EquipmentInfoUiModel> ->
                Log.e("CachedSelectedFleet", fences.toString())
                fleetViewModel.clearSelection()
                fleetViewModel.addItems(fences)
                updateAssignedEquipmentList(fences)
            })
        // The default result is cancelled, and only the success dialogs change it to RESULT_OK.
        setResult(Activity.RESULT_CANCELED)
    }

    /**
     * The selection is reloaded only for brands with that feature. The clear-result observer
     * resets the flag once it turns true, and it is registered again on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (Feature.current().hasFleetReloadOnResume()) {
            fleetViewModel.loadSelectedItems()
        }

        observeResource(fleetViewModel.getClearResult(), { isFinish: Boolean ->
            if (isFinish) {
                fleetViewModel.resetClearResult()
            }
        })
    }

    companion object {
        val EXTRA_EDITABLE_GEOFENCE_SHAPE = "EXTRA_EDITABLE_GEOFENCE_SHAPE"
        val EXTRA_GEOFENCE_ID = "EXTRA_GEOFENCE_ID"

        /**
         * These two codes let onActivityResult tell equipment-picker results from group-picker
         * results.
         */
        val fleetRequestCode = 1
        val groupRequestCode = 2

        /**
         * Provide intent to display [CreateGeofenceNameActivity], optionally supplying an
         * [EditableGeofenceShape] to create and the id of a geofence to edit.
         *
         * @param context Context to attach intent
         * @param geofenceShape supplied [EditableGeofenceShape], or null
         * @param geofenceId id of the geofence to edit, or empty
         * @return Intent
         */
        fun createIntent(
            context: Context,
            geofenceShape: EditableGeofenceShape?,
            geofenceId: String
        ): Intent {
            /**
             * Instantiate [Intent] to [CreateGeofenceNameActivity].
             */
            val intent = Intent(
                context,
                CreateGeofenceNameActivity::class.java
            )

            // A null shape adds no extra, so onCreate posts no shape.
            if (geofenceShape != null) {
                /**
                 * Put [EditableGeofenceShape] extra into [Intent].
                 */
                intent.putExtra(
                    EXTRA_EDITABLE_GEOFENCE_SHAPE,
                    geofenceShape
                )
            }
            // An empty id adds no extra, so the screen opens in create mode.
            if (!geofenceId.isEmpty()) {
                intent.putExtra(
                    EXTRA_GEOFENCE_ID,
                    geofenceId
                )
            }
            return intent
        }
    }
}
