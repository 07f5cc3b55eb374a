/*
 * Starts the app's screens from an Activity or a Fragment, and is built by injection with no
 * arguments and no fields. Most open methods ask the target activity's own static factory for an
 * Intent, launch it with startActivity or startActivityForResult, and then call
 * overridePendingTransition on the hosting activity so the chosen animation replaces the system
 * default. Methods ending in ForResult take a caller-chosen request code; when a Fragment is
 * passed, the launch goes through the Fragment, so the result arrives in that Fragment's
 * onActivityResult. The login and splash methods clear the task instead of animating. The home,
 * notification-settings and exit methods apply no animation at all.
 */
package it.zenvolio.propulse.settings

import android.app.Activity
import android.content.Intent
import android.os.Build

import androidx.fragment.app.Fragment

import com.google.android.gms.maps.model.LatLng
import com.topcontierra.kis.R

import it.zenvolio.propulse.core.model.AreaDetailUiModel
import it.zenvolio.propulse.core.model.CalendarSummaryUiModel
import it.zenvolio.propulse.core.model.EditableGeofenceShape
import it.zenvolio.propulse.core.model.EditableMeasurementArea
import it.zenvolio.propulse.core.model.EquipmentUiModel
import it.zenvolio.propulse.core.model.FleetUiModel
import it.zenvolio.propulse.data.models.response.IncomeDetailUi
import it.zenvolio.propulse.entity.MoneyReport
import it.zenvolio.propulse.entity.NotificationsAlarmType
import it.zenvolio.propulse.entity.ReportDetail
import it.zenvolio.propulse.ui.area_measurement.detail.AreaDetailActivity
import it.zenvolio.propulse.ui.area_measurement.draw.DrawAreaActivity
import it.zenvolio.propulse.ui.area_measurement.edit.EditAreaActivity
import it.zenvolio.propulse.ui.area_measurement.edit.EditAreaRecapActivity
import it.zenvolio.propulse.ui.area_measurement.list.AreaListActivity
import it.zenvolio.propulse.ui.area_measurement.recap.DrawAreaRecapActivity
import it.zenvolio.propulse.ui.creategeofence.CreateGeofenceActivity
import it.zenvolio.propulse.ui.creategeofencename.AssignEquipmentActivity
import it.zenvolio.propulse.ui.creategeofencename.AssignNotificationGroupActivity
import it.zenvolio.propulse.ui.creategeofencename.CreateGeofenceNameActivity
import it.zenvolio.propulse.ui.fleet.detail.FleetDetailActivity
import it.zenvolio.propulse.ui.fleet.list.FleetListActivity
import it.zenvolio.propulse.ui.forgotPassword.ForgotPasswordActivity
import it.zenvolio.propulse.ui.forgotPassword.ForgotPasswordResultActivity
import it.zenvolio.propulse.ui.geofence.GeofenceListActivity
import it.zenvolio.propulse.ui.home.HomeActivity
import it.zenvolio.propulse.ui.home.daily.accounting.AccountingCalendarActivity
import it.zenvolio.propulse.ui.home.daily.accounting.AccountingFormActivity
import it.zenvolio.propulse.ui.home.daily.workingarea.AddActivityActivity
import it.zenvolio.propulse.ui.home.daily.workingarea.WorkingAreaActivity
import it.zenvolio.propulse.ui.home.map.GroupEquipmentActivity
import it.zenvolio.propulse.ui.home.report.alarms.AlarmActivity
import it.zenvolio.propulse.ui.home.report.alarms.AlarmResultActivity
import it.zenvolio.propulse.ui.home.report.alarmtypes.AlarmTypesActivity
import it.zenvolio.propulse.ui.home.report.engine.EngineActivity
import it.zenvolio.propulse.ui.home.report.engine.EngineOverviewDateSelectionActivity
import it.zenvolio.propulse.ui.home.report.engine.EngineResultActivity
import it.zenvolio.propulse.ui.home.report.engine.EngineSummaryDetailsActivity
import it.zenvolio.propulse.ui.home.report.equipmentstatus.EquipmentStatusActivity
import it.zenvolio.propulse.ui.home.report.equipmentstatus.EquipmentStatusResultActivity
import it.zenvolio.propulse.ui.home.report.fuelconsumption.FuelConsumptionActivity
import it.zenvolio.propulse.ui.home.report.fuelconsumption.FuelConsumptionResultActivity
import it.zenvolio.propulse.ui.home.report.history.HistoryActivity
import it.zenvolio.propulse.ui.home.report.history.HistoryResultActivity
import it.zenvolio.propulse.ui.home.report.machine.MachineActivity
import it.zenvolio.propulse.ui.home.report.machine.MachineResultActivity
import it.zenvolio.propulse.ui.home.report.summary.SummaryActivity
import it.zenvolio.propulse.ui.home.report.summary.SummaryDetailActivity
import it.zenvolio.propulse.ui.home.report.summary.WorkingAreaSummary
import it.zenvolio.propulse.ui.home.user.changePassword.ChangePasswordActivity
import it.zenvolio.propulse.ui.home.user.info.UserInfoActivity
import it.zenvolio.propulse.ui.home.user.notifications.EnableNotificationsActivity
import it.zenvolio.propulse.ui.home.user.notifications.ListNotificationsActivity
import it.zenvolio.propulse.ui.home.user.notifications.SelectNotificationsActivity
import it.zenvolio.propulse.ui.income.IncomeActivity
import it.zenvolio.propulse.ui.login.LoginActivity
import it.zenvolio.propulse.ui.splash.SplashActivity

import org.joda.time.DateTime
import javax.inject.Inject

/**
 * Being open with an empty injected constructor, the class can be subclassed, and since it keeps
 * no state one instance can serve every caller.
 */
open class Navigator @Inject constructor() {

    fun openEquipmentStatus(activity: Activity) {
        activity.startActivity(EquipmentStatusActivity.createIntent(activity))
        // overridePendingTransition takes the enter animation for the incoming screen and the exit
        // animation for the current one, and Android applies it only when called right after
        // startActivity, so this pair must stay directly after the launch.
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openFleetDetail(activity: Activity, fleet: FleetUiModel) {
        activity.startActivity(FleetDetailActivity.createIntent(activity, fleet))
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openFleetList(activity: Activity) {
        activity.startActivity(FleetListActivity.createIntent(activity))
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openForgotPassword(activity: Activity) {
        activity.startActivity(ForgotPasswordActivity.createIntent(activity))
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openForgotPasswordResult(activity: Activity) {
        activity.startActivity(ForgotPasswordResultActivity.createIntent(activity))
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    /**
     * requestCode defaults to 0 and is handed only to the intent factory; the screen is launched
     * with plain startActivity, so nothing comes back to this caller.
     */
    fun openFuelConsumptionResult(
        activity: Activity,
        from: DateTime,
        to: DateTime,
        requestCode: Int = 0
    ) {
        activity.startActivity(FuelConsumptionResultActivity.createIntent(activity, from, to, requestCode))
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openGeofenceListForResult(fragment: Fragment, requestCode: Int) {
        // requireContext throws IllegalStateException when the fragment is not attached, so this
        // must be called while the fragment is added; launching through the fragment routes the
        // result to its own onActivityResult.
        fragment.startActivityForResult(
            GeofenceListActivity.newIntent(fragment.requireContext()),
            requestCode
        )
        // The safe call skips the animation when fragment.activity is null, instead of throwing.
        fragment.activity?.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openGroupEquipmentForResult(
        fragment: Fragment,
        equipment: List<EquipmentUiModel>,
        requestCode: Int
    ) {
        // The equipment list goes into the intent through the factory, so every item must be
        // something that factory can put in an Intent extra.
        fragment.startActivityForResult(
            GroupEquipmentActivity.createIntent(fragment.requireContext(), equipment),
            requestCode
        )
        fragment.activity?.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openHistory(activity: Activity) {
        activity.startActivity(HistoryActivity.createIntent(activity))
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openHistoryResult(activity: Activity, from: DateTime, to: DateTime) {
        activity.startActivity(HistoryResultActivity.createIntent(activity, from, to))
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    /**
     * Every extra defaults to null, so openHome(activity) opens home with no preselected
     * equipment, point, address or business; no transition override follows, so the system default
     * animation is used.
     */
    fun openHome(
        activity: Activity,
        equipmentId: String? = null,
        equipmentName: String? = null,
        point: String? = null,
        address: String? = null,
        businessId: String? = null
    ) {
        activity.startActivity(
            HomeActivity.createIntent(activity, equipmentId, equipmentName, point, address, businessId)
        )
    }

    fun openHomeAtLocation(activity: Activity, equipmentInfoId: String, location: LatLng) {
        // Unlike openHome, this variant passes the location as a LatLng and also skips any
        // animation override.
        activity.startActivity(HomeActivity.createIntentWithLocation(activity, equipmentInfoId, location))
    }

    fun openIncomeForResult(activity: Activity, requestCode: Int, areaId: String) {
        // null is passed for the income detail, so this path always opens the income screen
        // without one; the fragment variant below can pass an existing detail.
        activity.startActivityForResult(IncomeActivity.createIntent(activity, areaId, null), requestCode)
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openIncomeFromFragmentForResult(
        fragment: Fragment,
        requestCode: Int,
        areaId: String,
        incomeDetail: IncomeDetailUi?
    ) {
        // Here incomeDetail is passed through unchanged and may be null, as in the activity
        // variant.
        fragment.startActivityForResult(
            IncomeActivity.createIntent(fragment.requireContext(), areaId, incomeDetail),
            requestCode
        )
        fragment.activity?.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openListNotifications(activity: Activity, alarm: NotificationsAlarmType) {
        activity.startActivity(ListNotificationsActivity.createIntent(activity, alarm))
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openLogin(activity: Activity) {
        val intent = LoginActivity.newIntent(activity)
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK;
        // together they drop every activity in the task so login becomes the root and Back cannot
        // return to screens that were open before.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // No overridePendingTransition call follows, so the task switch uses the default
        // animation.
        activity.startActivity(intent)
    }

    fun openMachine(activity: Activity) {
        activity.startActivity(MachineActivity.newIntent(activity))
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openMachineResult(activity: Activity) {
        activity.startActivity(MachineResultActivity.newIntent(activity))
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openEnableNotifications(activity: Activity) {
        activity.startActivity(EnableNotificationsActivity.createIntent(activity))
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openAppNotificationSettings(activity: Activity) {
        // apply makes packageName, applicationInfo and startActivity below resolve against the
        // given activity.
        activity.apply {
            val intent = Intent()
            // This is the platform action string for an app's notification settings screen,
            // written out as a literal.
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            // app_package and app_uid are the extras the system settings app reads for this action
            // before API 26.
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
            // From Android O the settings screen reads the package from the
            // android.provider.extra.APP_PACKAGE extra, so it is added only on those versions;
            // older versions keep only the two extras above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
            }
            // startActivity throws ActivityNotFoundException if no installed activity handles this
            // action; the call is not wrapped, and no animation override is applied.
            startActivity(intent)
        }
    }

    fun openSelectNotifications(activity: Activity, alarm: NotificationsAlarmType) {
        activity.startActivity(SelectNotificationsActivity.newIntent(activity, alarm))
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    /**
     * Closes every screen of the app's task.
     */
    fun exitApp(activity: Activity) {
        // Only activities are finished; the process and any running services are left as they are.
        activity.finishAffinity()
    }

    fun openSplash(activity: Activity) {
        val intent = SplashActivity.newIntent(activity)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Same task-clearing flags as openLogin, so the splash screen becomes the only screen in
        // the task.
        activity.startActivity(intent)
    }

    fun openSummary(activity: Activity) {
        activity.startActivity(SummaryActivity.createIntent(activity))
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    /**
     * The Triple is unpacked positionally: first is the money report, second the report detail,
     * third the calendar summary, and any of them may be null.
     */
    fun openSummaryDetail(activity: Activity, date: String, isOpenedFromHome: Boolean, data: Triple<MoneyReport?, ReportDetail?, CalendarSummaryUiModel?>, showCalendarButton: Boolean) {
        activity.startActivity(
            SummaryDetailActivity.createIntent(activity, date, isOpenedFromHome, data.first, data.second, data.third, showCalendarButton)
        )
        // The detail slides in from the bottom while no_change keeps the current screen still
        // behind it, unlike the right-side slide used elsewhere.
        activity.overridePendingTransition(R.anim.hdx_enter_from_bottom, R.anim.no_change)
    }

    fun openAccountingCalendar(activity: Activity) {
        // This target's factory is named create rather than createIntent or newIntent.
        activity.startActivity(AccountingCalendarActivity.create(activity))
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openChangePassword(activity: Activity) {
        activity.startActivity(ChangePasswordActivity.createIntent(activity))
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openAccountingForm(activity: Activity, date: String) {
        activity.startActivity(AccountingFormActivity.createIntent(activity, date))
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openUserInfo(activity: Activity) {
        activity.startActivity(UserInfoActivity.createIntent(activity))
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    /**
     * day defaults to null and is forwarded as is; the screen is started without a request code,
     * so no result returns.
     */
    fun openAddActivity(fragment: Fragment, date: String, day: String? = null) {
        fragment.startActivity(AddActivityActivity.newIntent(fragment.requireContext(), date, day))
        fragment.activity?.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openWorkingArea(activity: Activity) {
        activity.startActivity(WorkingAreaActivity.createIntent(activity))
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openWorkingAreaSummary(fragment: Fragment, date: String) {
        // Launched through the fragment with requireContext, so it throws if the fragment is
        // detached, while the animation below is skipped if there is no host activity.
        fragment.startActivity(
            WorkingAreaSummary.createIntent(
                fragment.requireContext(),
                date
            )
        )
        fragment.activity?.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openAlarms(activity: Activity) {
        activity.startActivity(AlarmActivity.newIntent(activity))
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openAlarmResults(activity: Activity, from: DateTime, to: DateTime) {
        activity.startActivity(AlarmResultActivity.newIntent(activity, from, to))
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openAlarmTypesForResult(fragment: Fragment, selectedTypes: Array<String>, requestCode: Int) {
        // If the fragment has no host activity the whole launch is skipped silently; inside run,
        // this is the host activity and serves as the intent's context.
        fragment.activity?.run {
            // The launch still goes through the fragment, not the activity, so the selected types
            // come back to the fragment's onActivityResult.
            fragment.startActivityForResult(
                AlarmTypesActivity.createIntent(this, selectedTypes),
                requestCode
            )
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
        }
    }

    fun openAreaDetail(activity: Activity, areaId: String) {
        activity.startActivity(AreaDetailActivity.createIntent(activity, areaId))
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openAreaList(fragment: Fragment) {
        fragment.startActivity(AreaListActivity.newIntent(fragment.requireContext()))
        // requireActivity throws when there is no host activity, whereas the other fragment-based
        // methods skip the animation in that case.
        fragment.requireActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openDrawAreaRecapForResult(activity: Activity, requestCode: Int, area: EditableMeasurementArea, incomeDetail: IncomeDetailUi?) {
        // The area and the optional income detail are both handed to the factory, and the result
        // returns to the given activity under requestCode.
        activity.startActivityForResult(
            DrawAreaRecapActivity.newIntent(activity, area, incomeDetail),
            requestCode
        )
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openAssignEquipmentForResult(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(AssignEquipmentActivity.createIntent(activity), requestCode)
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    /**
     * The two positions are forwarded unchanged to the factory, which decides what they mean; the
     * chosen group returns through requestCode.
     */
    fun openAssignNotificationGroupForResult(
        activity: Activity,
        selectedGroupPosition: Int,
        maxNotificationPosition: Int,
        requestCode: Int
    ) {
        activity.startActivityForResult(
            AssignNotificationGroupActivity.createIntent(
                activity,
                selectedGroupPosition,
                maxNotificationPosition
            ),
            requestCode
        )
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openCreateGeofence(activity: Activity) {
        activity.startActivity(CreateGeofenceActivity.createIntent(activity))
        // Geofence creation enters from the bottom and uses the matching bottom exit animation
        // rather than the right-side pair.
        activity.overridePendingTransition(R.anim.hdx_enter_from_bottom, R.anim.hdx_exit_to_bottom)
    }

    /**
     * shape may be null and geofenceId has a default value; both are forwarded to the factory
     * unchanged, and the result comes back to the activity under requestCode.
     */
    fun openCreateGeofenceNameForResult(activity: Activity, shape: EditableGeofenceShape?, requestCode: Int, geofenceId: String = "") {
        activity.startActivityForResult(CreateGeofenceNameActivity.createIntent(activity, shape, geofenceId), requestCode)
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openFuelConsumption(activity: Activity) {
        activity.startActivity(FuelConsumptionActivity.createIntent(activity))
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    /**
     * isGnssAccurate defaults to false here, whereas the fragment variant below requires it.
     */
    fun openDrawAreaForResult(activity: Activity, requestCode: Int, isGnssAccurate: Boolean = false) {
        activity.startActivityForResult(
            DrawAreaActivity.createIntent(activity, isGnssAccurate),
            requestCode
        )
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openDrawAreaFromFragmentForResult(fragment: Fragment, requestCode: Int, isGnssAccurate: Boolean) {
        // Started through the fragment, so the drawn area returns to the fragment's
        // onActivityResult rather than to its activity.
        fragment.startActivityForResult(
            DrawAreaActivity.createIntent(fragment.requireContext(), isGnssAccurate), requestCode
        )
        fragment.activity?.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openEditAreaRecap(activity: Activity, areaId: String, isGnssAccurate: Boolean) {
        // Plain startActivity: the recap screen returns no result to this caller.
        activity.startActivity(EditAreaRecapActivity.newIntent(activity, areaId, isGnssAccurate))
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openEditAreaForResult(activity: Activity, requestCode: Int, area: AreaDetailUiModel) {
        // The full area model is passed to the factory, and the edited result returns to the
        // activity under requestCode.
        activity.startActivityForResult(EditAreaActivity.createIntent(activity, area), requestCode)
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openEngine(activity: Activity) {
        activity.startActivity(EngineActivity.createIntent(activity))
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    fun openEngineOverviewDateSelectionForResult(
        fragment: Fragment,
        from: DateTime,
        to: DateTime,
        requestCode: Int
    ) {
        // Same pattern as openAlarmTypesForResult: nothing happens without a host activity, and
        // the result goes to the fragment.
        fragment.activity?.run {
            fragment.startActivityForResult(
                EngineOverviewDateSelectionActivity.newIntent(this, from, to),
                requestCode
            )
            // The date picker slides up from the bottom and uses the bottom exit animation rather
            // than the right-side pair.
            overridePendingTransition(R.anim.hdx_enter_from_bottom, R.anim.hdx_exit_to_bottom)
        }
    }

    fun openEngineResult(activity: Activity, from: DateTime, to: DateTime) {
        activity.startActivity(EngineResultActivity.createIntent(activity, from, to))
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }

    /**
     * Only the single selected date is forwarded; the screen enters from the bottom and uses the
     * bottom exit animation.
     */
    fun openEngineSummaryDetails(activity: Activity, selectedDate: DateTime) {
        activity.startActivity(EngineSummaryDetailsActivity.createIntent(activity, selectedDate))
        activity.overridePendingTransition(R.anim.hdx_enter_from_bottom, R.anim.hdx_exit_to_bottom)
    }

    fun openEquipmentStatusResult(activity: Activity, from: DateTime, to: DateTime) {
        // from and to are forwarded unchanged, so any check that from is before to is up to the
        // result screen.
        activity.startActivity(EquipmentStatusResultActivity.createIntent(activity, from, to))
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right)
    }
}
