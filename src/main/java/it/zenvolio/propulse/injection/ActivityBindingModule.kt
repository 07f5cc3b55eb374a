/*
 * Registers a dagger.android injector factory for each of 89 activity, fragment and dialog
 * classes, so that a dispatching AndroidInjector can find the factory for an object's class and
 * inject it. Each abstract @Binds method puts one factory into a map keyed by the class in its
 * @ClassKey. The factory type each method takes belongs to a subcomponent listed in the @Module
 * annotation, in the same order as the methods. Of those subcomponents, 53 are the nested injector
 * interfaces at the end of the class, each with an empty @Subcomponent.Factory. The other 36 take
 * the Builder types of subcomponents declared outside this class.
 */
package it.zenvolio.propulse.injection

import dagger.Binds
import dagger.Module
import dagger.Subcomponent
import dagger.android.AndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap
import app.ui.base.BaseDialogFragment
import app.ui.base.LoaderDialogFragment
import it.zenvolio.propulse.calendar.CalendarTestFragment
import it.zenvolio.propulse.injection.members.ViewCacheFragment
import it.zenvolio.propulse.ui.area_measurement.detail.AreaDetailActivity
import it.zenvolio.propulse.ui.area_measurement.draw.DrawAreaActivity
import it.zenvolio.propulse.ui.area_measurement.edit.EditAreaActivity
import it.zenvolio.propulse.ui.area_measurement.edit.EditAreaRecapActivity
import it.zenvolio.propulse.ui.area_measurement.list.AreaListActivity
import it.zenvolio.propulse.ui.area_measurement.recap.DrawAreaRecapActivity
import it.zenvolio.propulse.ui.base.activities.BaseActivity
import it.zenvolio.propulse.ui.base.activities.BottomNavigationActivity
import it.zenvolio.propulse.ui.base.activities.BottomNavigationActivity2
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import it.zenvolio.propulse.ui.creategeofence.CreateGeofenceActivity
import it.zenvolio.propulse.ui.creategeofencename.AssignEquipmentActivity
import it.zenvolio.propulse.ui.creategeofencename.AssignFleetFragment
import it.zenvolio.propulse.ui.creategeofencename.AssignNotificationGroupActivity
import it.zenvolio.propulse.ui.creategeofencename.CreateGeofenceNameActivity
import it.zenvolio.propulse.ui.creategeofencename.CreateGeofenceNameActivity2
import it.zenvolio.propulse.ui.fleet.detail.FleetDetailActivity
import it.zenvolio.propulse.ui.fleet.list.FleetListActivity
import it.zenvolio.propulse.ui.forgotPassword.ForgotPasswordActivity
import it.zenvolio.propulse.ui.forgotPassword.ForgotPasswordResultActivity
import it.zenvolio.propulse.ui.geofence.GeofenceListActivity
import it.zenvolio.propulse.ui.home.HomeActivity
import it.zenvolio.propulse.ui.home.HomeFragment
import it.zenvolio.propulse.ui.home.UserDisclaimerDialog
import it.zenvolio.propulse.ui.home.alarms.HomeActivity2
import it.zenvolio.propulse.ui.home.daily.accounting.AccountingCalendarActivity
import it.zenvolio.propulse.ui.home.daily.accounting.AccountingFormActivity
import it.zenvolio.propulse.ui.home.daily.workingarea.AddActivityActivity
import it.zenvolio.propulse.ui.home.daily.workingarea.WamCalendarFragment
import it.zenvolio.propulse.ui.home.daily.workingarea.WorkingAreaActivity
import it.zenvolio.propulse.ui.home.factory.UserFragment
import it.zenvolio.propulse.ui.home.map.GroupEquipmentActivity
import it.zenvolio.propulse.ui.home.map.MapFragment
import it.zenvolio.propulse.ui.home.report.ReportFragment
import it.zenvolio.propulse.ui.home.report.alarms.AlarmActivity
import it.zenvolio.propulse.ui.home.report.alarms.AlarmResultActivity
import it.zenvolio.propulse.ui.home.report.alarms.AlarmResultsFragment
import it.zenvolio.propulse.ui.home.report.alarmtypes.AlarmTypesActivity
import it.zenvolio.propulse.ui.home.report.alarmtypes.AlarmTypesFragment
import it.zenvolio.propulse.ui.home.report.engine.EngineActivity
import it.zenvolio.propulse.ui.home.report.engine.EngineOverviewDateSelectionActivity
import it.zenvolio.propulse.ui.home.report.engine.EngineOverviewFragment
import it.zenvolio.propulse.ui.home.report.engine.EngineOverviewFragment2
import it.zenvolio.propulse.ui.home.report.engine.EngineReportFragment
import it.zenvolio.propulse.ui.home.report.engine.EngineResultActivity
import it.zenvolio.propulse.ui.home.report.engine.EngineSummaryDetailsActivity
import it.zenvolio.propulse.ui.home.report.engine.EngineSummaryFragment
import it.zenvolio.propulse.ui.home.report.engine.EquipmentSummaryFragment
import it.zenvolio.propulse.ui.home.report.engine.ReportCalendarFragment
import it.zenvolio.propulse.ui.home.report.equipment.FuelReportFragment
import it.zenvolio.propulse.ui.home.report.equipment.ReportDateRangeFragment
import it.zenvolio.propulse.ui.home.report.equipment.ReportEquipmentFragment
import it.zenvolio.propulse.ui.home.report.equipment.ReportStepTwoFragment
import it.zenvolio.propulse.ui.home.report.equipmentstatus.EquipmentStatusActivity
import it.zenvolio.propulse.ui.home.report.equipmentstatus.EquipmentStatusFragment
import it.zenvolio.propulse.ui.home.report.equipmentstatus.EquipmentStatusResultActivity
import it.zenvolio.propulse.ui.home.report.equipmentstatus.EquipmentTableFragment
import it.zenvolio.propulse.ui.home.report.equipmentstatus.EquipmentTabsFragment
import it.zenvolio.propulse.ui.home.report.fuelconsumption.FuelConsumptionActivity
import it.zenvolio.propulse.ui.home.report.fuelconsumption.FuelConsumptionFragment
import it.zenvolio.propulse.ui.home.report.fuelconsumption.FuelConsumptionResultActivity
import it.zenvolio.propulse.ui.home.report.history.HistoryActivity
import it.zenvolio.propulse.ui.home.report.history.HistoryResultActivity
import it.zenvolio.propulse.ui.home.report.history.HistoryResultFragment
import it.zenvolio.propulse.ui.home.report.machine.MachineActivity
import it.zenvolio.propulse.ui.home.report.machine.MachineParametersFragment
import it.zenvolio.propulse.ui.home.report.machine.MachineResultActivity
import it.zenvolio.propulse.ui.home.report.summary.ActivitySummaryFragment
import it.zenvolio.propulse.ui.home.report.summary.MoneySummaryFragment
import it.zenvolio.propulse.ui.home.report.summary.SummaryActivity
import it.zenvolio.propulse.ui.home.report.summary.SummaryDetailActivity
import it.zenvolio.propulse.ui.home.report.summary.WorkingAreaSummary
import it.zenvolio.propulse.ui.home.section.DailyFragment
import it.zenvolio.propulse.ui.home.user.changePassword.ChangePasswordActivity
import it.zenvolio.propulse.ui.home.user.info.UserInfoActivity
import it.zenvolio.propulse.ui.home.user.notifications.EnableNotificationsActivity
import it.zenvolio.propulse.ui.home.user.notifications.ListNotificationsActivity
import it.zenvolio.propulse.ui.home.user.notifications.SelectNotificationsActivity
import it.zenvolio.propulse.ui.income.IncomeActivity
import it.zenvolio.propulse.ui.income.IncomeCalendarFragment
import it.zenvolio.propulse.ui.income.IncomeItemsFragment
import it.zenvolio.propulse.ui.income.IncomeRecapFragment
import it.zenvolio.propulse.ui.income.IncomeStep3Fragment
import it.zenvolio.propulse.ui.login.LoginActivity
import it.zenvolio.propulse.ui.splash.SplashActivity

/**
 * The injectors of the activities and fragments, each under its class.
 */
@Module(subcomponents = [ActivityBindingModule.BaseDialogFragmentInjector::class, ActivityBindingModule.LoaderDialogFragmentInjector::class, CalendarTestFragmentSubcomponent::class, ActivityBindingModule.ViewCacheFragmentInjector::class, AreaDetailActivitySubcomponent::class, ActivityBindingModule.DrawAreaActivityInjector::class, ActivityBindingModule.EditAreaActivityInjector::class, ActivityBindingModule.EditAreaRecapActivityInjector::class, ActivityBindingModule.AreaListActivityInjector::class, ActivityBindingModule.DrawAreaRecapActivityInjector::class, ActivityBindingModule.BaseActivityInjector::class, ActivityBindingModule.BottomNavigationActivityInjector::class, ActivityBindingModule.BottomNavigationActivity2Injector::class, ActivityBindingModule.ToolbarActivityInjector::class, ActivityBindingModule.CreateGeofenceActivityInjector::class, ActivityBindingModule.AssignEquipmentActivityInjector::class, ActivityBindingModule.AssignFleetFragmentInjector::class, ActivityBindingModule.AssignNotificationGroupActivityInjector::class, ActivityBindingModule.CreateGeofenceNameActivityInjector::class, ActivityBindingModule.CreateGeofenceNameActivity2Injector::class, FleetDetailActivitySubcomponent::class, FleetListActivitySubcomponent::class, ForgotPasswordActivitySubcomponent::class, ForgotPasswordResultActivitySubcomponent::class, GeofenceListActivitySubcomponent::class, ActivityBindingModule.HomeActivityInjector::class, ActivityBindingModule.HomeFragmentInjector::class, UserDisclaimerDialogSubcomponent::class, ActivityBindingModule.HomeActivity2Injector::class, AccountingCalendarActivitySubcomponent::class, AccountingFormActivitySubcomponent::class, AddActivityActivitySubcomponent::class, WamCalendarFragmentSubcomponent::class, WorkingAreaActivitySubcomponent::class, UserFragmentSubcomponent::class, GroupEquipmentActivitySubcomponent::class, ActivityBindingModule.MapFragmentInjector::class, ActivityBindingModule.ReportFragmentInjector::class, AlarmActivitySubcomponent::class, AlarmResultActivitySubcomponent::class, ActivityBindingModule.AlarmResultsFragmentInjector::class, AlarmTypesActivitySubcomponent::class, ActivityBindingModule.AlarmTypesFragmentInjector::class, ActivityBindingModule.EngineActivityInjector::class, EngineOverviewDateSelectionActivitySubcomponent::class, EngineOverviewFragmentSubcomponent::class, EngineOverviewFragment2Subcomponent::class, EngineReportFragmentSubcomponent::class, EngineResultActivitySubcomponent::class, EngineSummaryDetailsActivitySubcomponent::class, ReportEngineSubcomponent::class, EquipmentSummaryFragmentSubcomponent::class, ActivityBindingModule.ReportCalendarFragmentInjector::class, FuelReportFragmentSubcomponent::class, ActivityBindingModule.ReportDateRangeFragmentInjector::class, ActivityBindingModule.ReportEquipmentFragmentInjector::class, ActivityBindingModule.ReportStepTwoFragmentInjector::class, EquipmentStatusActivitySubcomponent::class, EquipmentStatusSubcomponent::class, EquipmentStatusResultActivitySubcomponent::class, EquipmentStatusDetailSubcomponent::class, EquipmentStatusHistorySubcomponent::class, ActivityBindingModule.FuelConsumptionActivityInjector::class, FuelConsumptionSubcomponent::class, ActivityBindingModule.FuelConsumptionResultActivityInjector::class, HistoryActivitySubcomponent::class, ActivityBindingModule.HistoryResultActivityInjector::class, HistoryDetailSubcomponent::class, ActivityBindingModule.MachineActivityInjector::class, ActivityBindingModule.MachineParametersFragmentInjector::class, ActivityBindingModule.MachineResultActivityInjector::class, ActivityBindingModule.ActivitySummaryFragmentInjector::class, ActivityBindingModule.MoneySummaryFragmentInjector::class, ActivityBindingModule.SummaryActivityInjector::class, ActivityBindingModule.SummaryDetailActivityInjector::class, ActivityBindingModule.WorkingAreaSummaryInjector::class, DailyFragmentSubcomponent::class, ActivityBindingModule.ChangePasswordActivityInjector::class, ActivityBindingModule.UserInfoActivityInjector::class, ActivityBindingModule.EnableNotificationsActivityInjector::class, ActivityBindingModule.ListNotificationsActivityInjector::class, ActivityBindingModule.SelectNotificationsActivityInjector::class, ActivityBindingModule.IncomeActivityInjector::class, ActivityBindingModule.IncomeCalendarFragmentInjector::class, ActivityBindingModule.IncomeItemsFragmentInjector::class, ActivityBindingModule.IncomeRecapFragmentInjector::class, ActivityBindingModule.IncomeStep3FragmentInjector::class, ActivityBindingModule.LoginActivityInjector::class, ActivityBindingModule.SplashActivityInjector::class])
abstract class ActivityBindingModule {

  // Entries are looked up by the exact runtime class of the object being injected. So this key
  // serves instances of BaseDialogFragment itself and not its subclasses, which need keys of their
  // own.
  @Binds
  @IntoMap
  @ClassKey(BaseDialogFragment::class)
  abstract fun bindBaseDialogFragment(factory: BaseDialogFragmentInjector.Factory): AndroidInjector.Factory<*>

  // Without this entry, injecting a LoaderDialogFragment through the dispatching injector fails at
  // run time, because the map has no factory for its class.
  @Binds
  @IntoMap
  @ClassKey(LoaderDialogFragment::class)
  abstract fun bindLoaderDialogFragment(factory: LoaderDialogFragmentInjector.Factory): AndroidInjector.Factory<*>

  // Takes the builder nested in CalendarTestFragmentSubcomponent, a subcomponent of its own rather
  // than one of the nested injectors below. That builder must extend AndroidInjector.Factory for
  // this @Binds to compile.
  @Binds
  @IntoMap
  @ClassKey(CalendarTestFragment::class)
  abstract fun bindCalendarTestFragment(factory: CalendarTestFragmentSubcomponent.CalendarTestFragmentSubcomponentBuilder): AndroidInjector.Factory<*>

  // ViewCacheFragment comes from the injection.members package, unlike the screen classes. Its
  // injector is the nested ViewCacheFragmentInjector.
  @Binds
  @IntoMap
  @ClassKey(ViewCacheFragment::class)
  abstract fun bindViewCacheFragment(factory: ViewCacheFragmentInjector.Factory): AndroidInjector.Factory<*>

  // Opens the area-measurement classes. AreaDetailActivity takes the plain Builder of
  // AreaDetailActivitySubcomponent, while the other five area classes use nested injectors.
  @Binds
  @IntoMap
  @ClassKey(AreaDetailActivity::class)
  abstract fun bindAreaDetailActivity(factory: AreaDetailActivitySubcomponent.Builder): AndroidInjector.Factory<*>

  // The parameter only names the factory type; Dagger generates its implementation from the
  // @Subcomponent.Factory interface nested in DrawAreaActivityInjector.
  @Binds
  @IntoMap
  @ClassKey(DrawAreaActivity::class)
  abstract fun bindDrawAreaActivity(factory: DrawAreaActivityInjector.Factory): AndroidInjector.Factory<*>

  // EditAreaActivity and EditAreaRecapActivity are keyed separately. On every injection the
  // dispatching injector calls create on the matching factory, so each call builds a fresh
  // subcomponent for that one instance.
  @Binds
  @IntoMap
  @ClassKey(EditAreaActivity::class)
  abstract fun bindEditAreaActivity(factory: EditAreaActivityInjector.Factory): AndroidInjector.Factory<*>

  // A @ClassKey that appears twice in this map, here or in another module installed in the same
  // component, stops the build with a duplicate map key error.
  @Binds
  @IntoMap
  @ClassKey(EditAreaRecapActivity::class)
  abstract fun bindEditAreaRecapActivity(factory: EditAreaRecapActivityInjector.Factory): AndroidInjector.Factory<*>

  // AreaListActivityInjector declares no modules, so it can only hand out what the parent
  // component binds, plus the activity instance passed to create.
  @Binds
  @IntoMap
  @ClassKey(AreaListActivity::class)
  abstract fun bindAreaListActivity(factory: AreaListActivityInjector.Factory): AndroidInjector.Factory<*>

  // Closes the area-measurement entries; DrawAreaRecapActivity sits in the recap package but
  // follows the same nested-injector pattern as DrawAreaActivity.
  @Binds
  @IntoMap
  @ClassKey(DrawAreaRecapActivity::class)
  abstract fun bindDrawAreaRecapActivity(factory: DrawAreaRecapActivityInjector.Factory): AndroidInjector.Factory<*>

  // BaseActivity, BottomNavigationActivity, BottomNavigationActivity2 and ToolbarActivity come
  // from the base.activities package. As with every key, the entry covers only objects whose
  // runtime class is exactly that class.
  @Binds
  @IntoMap
  @ClassKey(BaseActivity::class)
  abstract fun bindBaseActivity(factory: BaseActivityInjector.Factory): AndroidInjector.Factory<*>

  // BottomNavigationActivity2 has a separate entry below, so the two bottom-navigation classes
  // never share an injector.
  @Binds
  @IntoMap
  @ClassKey(BottomNavigationActivity::class)
  abstract fun bindBottomNavigationActivity(factory: BottomNavigationActivityInjector.Factory): AndroidInjector.Factory<*>

  // The key is the class object itself, so the import above must point at the same
  // BottomNavigationActivity2 that asks for injection.
  @Binds
  @IntoMap
  @ClassKey(BottomNavigationActivity2::class)
  abstract fun bindBottomNavigationActivity2(factory: BottomNavigationActivity2Injector.Factory): AndroidInjector.Factory<*>

  // ToolbarActivityInjector.Factory receives the ToolbarActivity instance in create and binds it
  // into the new subcomponent before inject runs.
  @Binds
  @IntoMap
  @ClassKey(ToolbarActivity::class)
  abstract fun bindToolbarActivity(factory: ToolbarActivityInjector.Factory): AndroidInjector.Factory<*>

  // Starts the geofence-creation classes: CreateGeofenceActivity here, then the assign and naming
  // classes from the creategeofencename package.
  @Binds
  @IntoMap
  @ClassKey(CreateGeofenceActivity::class)
  abstract fun bindCreateGeofenceActivity(factory: CreateGeofenceActivityInjector.Factory): AndroidInjector.Factory<*>

  // AssignEquipmentActivity and AssignNotificationGroupActivity are activities, while
  // AssignFleetFragment between them is a fragment. The map holds all three kinds under the same
  // Factory<*> value type.
  @Binds
  @IntoMap
  @ClassKey(AssignEquipmentActivity::class)
  abstract fun bindAssignEquipmentActivity(factory: AssignEquipmentActivityInjector.Factory): AndroidInjector.Factory<*>

  // The star projection in the return type lets fragment and activity factories share one map;
  // only the key ties each factory to its class.
  @Binds
  @IntoMap
  @ClassKey(AssignFleetFragment::class)
  abstract fun bindAssignFleetFragment(factory: AssignFleetFragmentInjector.Factory): AndroidInjector.Factory<*>

  // Removing only this method keeps AssignNotificationGroupActivityInjector in the @Module list,
  // but nothing would reach it and the activity could not be injected.
  @Binds
  @IntoMap
  @ClassKey(AssignNotificationGroupActivity::class)
  abstract fun bindAssignNotificationGroupActivity(factory: AssignNotificationGroupActivityInjector.Factory): AndroidInjector.Factory<*>

  // CreateGeofenceNameActivity and CreateGeofenceNameActivity2 are distinct classes, each keyed on
  // itself and served by its own nested injector.
  @Binds
  @IntoMap
  @ClassKey(CreateGeofenceNameActivity::class)
  abstract fun bindCreateGeofenceNameActivity(factory: CreateGeofenceNameActivityInjector.Factory): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(CreateGeofenceNameActivity2::class)
  abstract fun bindCreateGeofenceNameActivity2(factory: CreateGeofenceNameActivity2Injector.Factory): AndroidInjector.Factory<*>

  // From FleetDetailActivity through GeofenceListActivity, five classes take the plain Builder of
  // a subcomponent declared outside this class rather than a nested factory.
  @Binds
  @IntoMap
  @ClassKey(FleetDetailActivity::class)
  abstract fun bindFleetDetailActivity(factory: FleetDetailActivitySubcomponent.Builder): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(FleetListActivity::class)
  abstract fun bindFleetListActivity(factory: FleetListActivitySubcomponent.Builder): AndroidInjector.Factory<*>

  // ForgotPasswordActivity and ForgotPasswordResultActivity each get their own subcomponent, built
  // anew on each injection.
  @Binds
  @IntoMap
  @ClassKey(ForgotPasswordActivity::class)
  abstract fun bindForgotPasswordActivity(factory: ForgotPasswordActivitySubcomponent.Builder): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(ForgotPasswordResultActivity::class)
  abstract fun bindForgotPasswordResultActivity(factory: ForgotPasswordResultActivitySubcomponent.Builder): AndroidInjector.Factory<*>

  // GeofenceListActivity comes from the geofence package, apart from the creation classes, but is
  // keyed the same way.
  @Binds
  @IntoMap
  @ClassKey(GeofenceListActivity::class)
  abstract fun bindGeofenceListActivity(factory: GeofenceListActivitySubcomponent.Builder): AndroidInjector.Factory<*>

  // HomeActivity and HomeActivity2 are keyed separately. HomeActivity2 lives in home.alarms but
  // uses a nested injector like HomeActivity.
  @Binds
  @IntoMap
  @ClassKey(HomeActivity::class)
  abstract fun bindHomeActivity(factory: HomeActivityInjector.Factory): AndroidInjector.Factory<*>

  // HomeFragment is served from the same map as the activities; the lookup depends only on the
  // fragment's own class, not on its host.
  @Binds
  @IntoMap
  @ClassKey(HomeFragment::class)
  abstract fun bindHomeFragment(factory: HomeFragmentInjector.Factory): AndroidInjector.Factory<*>

  // Takes UserDisclaimerDialogSubcomponentBuilder, the longer builder name used by several outside
  // subcomponents; only its type matters to the binding.
  @Binds
  @IntoMap
  @ClassKey(UserDisclaimerDialog::class)
  abstract fun bindUserDisclaimerDialog(factory: UserDisclaimerDialogSubcomponent.UserDisclaimerDialogSubcomponentBuilder): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(HomeActivity2::class)
  abstract fun bindHomeActivity2(factory: HomeActivity2Injector.Factory): AndroidInjector.Factory<*>

  // From AccountingCalendarActivity to UserFragment, the home.daily classes and UserFragment all
  // take builders of subcomponents declared outside this class.
  @Binds
  @IntoMap
  @ClassKey(AccountingCalendarActivity::class)
  abstract fun bindAccountingCalendarActivity(factory: AccountingCalendarActivitySubcomponent.Builder): AndroidInjector.Factory<*>

  // AccountingFormActivity, like AccountingCalendarActivity, takes a plain Builder.
  @Binds
  @IntoMap
  @ClassKey(AccountingFormActivity::class)
  abstract fun bindAccountingFormActivity(factory: AccountingFormActivitySubcomponent.Builder): AndroidInjector.Factory<*>

  // AddActivityActivity is the last of the plain Builders in this run; the three classes after it
  // take the longer SubcomponentBuilder types.
  @Binds
  @IntoMap
  @ClassKey(AddActivityActivity::class)
  abstract fun bindAddActivityActivity(factory: AddActivityActivitySubcomponent.Builder): AndroidInjector.Factory<*>

  // WamCalendarFragment and WorkingAreaActivity share the workingarea package, but each has its
  // own subcomponent.
  @Binds
  @IntoMap
  @ClassKey(WamCalendarFragment::class)
  abstract fun bindWamCalendarFragment(factory: WamCalendarFragmentSubcomponent.WamCalendarFragmentSubcomponentBuilder): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(WorkingAreaActivity::class)
  abstract fun bindWorkingAreaActivity(factory: WorkingAreaActivitySubcomponent.WorkingAreaActivitySubcomponentBuilder): AndroidInjector.Factory<*>

  // UserFragment, in the home.factory package, takes an outside subcomponent builder, as the daily
  // classes above do.
  @Binds
  @IntoMap
  @ClassKey(UserFragment::class)
  abstract fun bindUserFragment(factory: UserFragmentSubcomponent.UserFragmentSubcomponentBuilder): AndroidInjector.Factory<*>

  // GroupEquipmentActivity is the home.map class with an outside Builder; MapFragment, next, uses
  // a nested injector.
  @Binds
  @IntoMap
  @ClassKey(GroupEquipmentActivity::class)
  abstract fun bindGroupEquipmentActivity(factory: GroupEquipmentActivitySubcomponent.Builder): AndroidInjector.Factory<*>

  // MapFragment and ReportFragment, the next entry, both use injectors nested at the end of this
  // class.
  @Binds
  @IntoMap
  @ClassKey(MapFragment::class)
  abstract fun bindMapFragment(factory: MapFragmentInjector.Factory): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(ReportFragment::class)
  abstract fun bindReportFragment(factory: ReportFragmentInjector.Factory): AndroidInjector.Factory<*>

  // Starts the alarm classes. The two alarm activities and AlarmTypesActivity take outside
  // Builders, while AlarmResultsFragment and AlarmTypesFragment use nested injectors.
  @Binds
  @IntoMap
  @ClassKey(AlarmActivity::class)
  abstract fun bindAlarmActivity(factory: AlarmActivitySubcomponent.Builder): AndroidInjector.Factory<*>

  // AlarmResultActivity and AlarmResultsFragment, next, differ by one letter; in each method the
  // key and the factory must name the same class.
  @Binds
  @IntoMap
  @ClassKey(AlarmResultActivity::class)
  abstract fun bindAlarmResultActivity(factory: AlarmResultActivitySubcomponent.Builder): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(AlarmResultsFragment::class)
  abstract fun bindAlarmResultsFragment(factory: AlarmResultsFragmentInjector.Factory): AndroidInjector.Factory<*>

  // AlarmTypesActivity and AlarmTypesFragment are keyed separately, so the activity's subcomponent
  // is not the one that injects its fragment.
  @Binds
  @IntoMap
  @ClassKey(AlarmTypesActivity::class)
  abstract fun bindAlarmTypesActivity(factory: AlarmTypesActivitySubcomponent.Builder): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(AlarmTypesFragment::class)
  abstract fun bindAlarmTypesFragment(factory: AlarmTypesFragmentInjector.Factory): AndroidInjector.Factory<*>

  // Starts the engine-report classes. EngineActivity and ReportCalendarFragment are the
  // engine-package classes with nested injectors; the rest take outside builder types.
  @Binds
  @IntoMap
  @ClassKey(EngineActivity::class)
  abstract fun bindEngineActivity(factory: EngineActivityInjector.Factory): AndroidInjector.Factory<*>

  // EngineOverviewDateSelectionActivity takes the builder named after its own subcomponent.
  @Binds
  @IntoMap
  @ClassKey(EngineOverviewDateSelectionActivity::class)
  abstract fun bindEngineOverviewDateSelectionActivity(factory: EngineOverviewDateSelectionActivitySubcomponent.EngineOverviewDateSelectionActivitySubcomponentBuilder): AndroidInjector.Factory<*>

  // EngineOverviewFragment and EngineOverviewFragment2 are separate keys with separate
  // subcomponents.
  @Binds
  @IntoMap
  @ClassKey(EngineOverviewFragment::class)
  abstract fun bindEngineOverviewFragment(factory: EngineOverviewFragmentSubcomponent.EngineOverviewFragmentSubcomponentBuilder): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(EngineOverviewFragment2::class)
  abstract fun bindEngineOverviewFragment2(factory: EngineOverviewFragment2Subcomponent.EngineOverviewFragment2SubcomponentBuilder): AndroidInjector.Factory<*>

  // EngineReportFragment and EngineResultActivity, next, each take the SubcomponentBuilder of
  // their own outside subcomponent.
  @Binds
  @IntoMap
  @ClassKey(EngineReportFragment::class)
  abstract fun bindEngineReportFragment(factory: EngineReportFragmentSubcomponent.EngineReportFragmentSubcomponentBuilder): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(EngineResultActivity::class)
  abstract fun bindEngineResultActivity(factory: EngineResultActivitySubcomponent.EngineResultActivitySubcomponentBuilder): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(EngineSummaryDetailsActivity::class)
  abstract fun bindEngineSummaryDetailsActivity(factory: EngineSummaryDetailsActivitySubcomponent.EngineSummaryDetailsActivitySubcomponentBuilder): AndroidInjector.Factory<*>

  // The factory here is named after ReportEngineSubcomponent, not EngineSummaryFragment. The key
  // decides what it serves, so that builder has to be a factory for EngineSummaryFragment for
  // injection to succeed.
  @Binds
  @IntoMap
  @ClassKey(EngineSummaryFragment::class)
  abstract fun bindEngineSummaryFragment(factory: ReportEngineSubcomponent.Builder): AndroidInjector.Factory<*>

  // EquipmentSummaryFragment sits in the engine package and takes its own outside
  // SubcomponentBuilder.
  @Binds
  @IntoMap
  @ClassKey(EquipmentSummaryFragment::class)
  abstract fun bindEquipmentSummaryFragment(factory: EquipmentSummaryFragmentSubcomponent.EquipmentSummaryFragmentSubcomponentBuilder): AndroidInjector.Factory<*>

  // ReportCalendarFragment is an engine-package fragment but uses a nested injector like
  // EngineActivity.
  @Binds
  @IntoMap
  @ClassKey(ReportCalendarFragment::class)
  abstract fun bindReportCalendarFragment(factory: ReportCalendarFragmentInjector.Factory): AndroidInjector.Factory<*>

  // FuelReportFragment, though in the equipment package, takes an outside builder, while its three
  // package neighbours below use nested injectors.
  @Binds
  @IntoMap
  @ClassKey(FuelReportFragment::class)
  abstract fun bindFuelReportFragment(factory: FuelReportFragmentSubcomponent.FuelReportFragmentSubcomponentBuilder): AndroidInjector.Factory<*>

  // ReportDateRangeFragment, ReportEquipmentFragment and ReportStepTwoFragment each get a nested
  // injector; through it they share only the parent component's bindings.
  @Binds
  @IntoMap
  @ClassKey(ReportDateRangeFragment::class)
  abstract fun bindReportDateRangeFragment(factory: ReportDateRangeFragmentInjector.Factory): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(ReportEquipmentFragment::class)
  abstract fun bindReportEquipmentFragment(factory: ReportEquipmentFragmentInjector.Factory): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(ReportStepTwoFragment::class)
  abstract fun bindReportStepTwoFragment(factory: ReportStepTwoFragmentInjector.Factory): AndroidInjector.Factory<*>

  // Starts the equipment-status classes. The fragment keys take builders named after other
  // subcomponents: EquipmentStatusFragment the status one, EquipmentTableFragment the detail one,
  // EquipmentTabsFragment the history one.
  @Binds
  @IntoMap
  @ClassKey(EquipmentStatusActivity::class)
  abstract fun bindEquipmentStatusActivity(factory: EquipmentStatusActivitySubcomponent.EquipmentStatusActivitySubcomponentBuilder): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(EquipmentStatusFragment::class)
  abstract fun bindEquipmentStatusFragment(factory: EquipmentStatusSubcomponent.Builder): AndroidInjector.Factory<*>

  // EquipmentStatusResultActivity takes the SubcomponentBuilder named after itself, unlike the
  // status fragments around it.
  @Binds
  @IntoMap
  @ClassKey(EquipmentStatusResultActivity::class)
  abstract fun bindEquipmentStatusResultActivity(factory: EquipmentStatusResultActivitySubcomponent.EquipmentStatusResultActivitySubcomponentBuilder): AndroidInjector.Factory<*>

  // EquipmentTableFragment is served by EquipmentStatusDetailSubcomponent's Builder. The names do
  // not match, so keep this pairing in mind when moving either type.
  @Binds
  @IntoMap
  @ClassKey(EquipmentTableFragment::class)
  abstract fun bindEquipmentTableFragment(factory: EquipmentStatusDetailSubcomponent.Builder): AndroidInjector.Factory<*>

  // EquipmentTabsFragment is served by EquipmentStatusHistorySubcomponent's Builder.
  @Binds
  @IntoMap
  @ClassKey(EquipmentTabsFragment::class)
  abstract fun bindEquipmentTabsFragment(factory: EquipmentStatusHistorySubcomponent.Builder): AndroidInjector.Factory<*>

  // FuelConsumptionActivity and FuelConsumptionResultActivity use nested injectors, while
  // FuelConsumptionFragment between them takes FuelConsumptionSubcomponent's Builder.
  @Binds
  @IntoMap
  @ClassKey(FuelConsumptionActivity::class)
  abstract fun bindFuelConsumptionActivity(factory: FuelConsumptionActivityInjector.Factory): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(FuelConsumptionFragment::class)
  abstract fun bindFuelConsumptionFragment(factory: FuelConsumptionSubcomponent.Builder): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(FuelConsumptionResultActivity::class)
  abstract fun bindFuelConsumptionResultActivity(factory: FuelConsumptionResultActivityInjector.Factory): AndroidInjector.Factory<*>

  // HistoryActivity takes an outside Builder, HistoryResultActivity a nested injector, and
  // HistoryResultFragment the Builder of HistoryDetailSubcomponent.
  @Binds
  @IntoMap
  @ClassKey(HistoryActivity::class)
  abstract fun bindHistoryActivity(factory: HistoryActivitySubcomponent.Builder): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(HistoryResultActivity::class)
  abstract fun bindHistoryResultActivity(factory: HistoryResultActivityInjector.Factory): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(HistoryResultFragment::class)
  abstract fun bindHistoryResultFragment(factory: HistoryDetailSubcomponent.Builder): AndroidInjector.Factory<*>

  // MachineActivity, MachineParametersFragment and MachineResultActivity all use nested injectors
  // from the end of this class.
  @Binds
  @IntoMap
  @ClassKey(MachineActivity::class)
  abstract fun bindMachineActivity(factory: MachineActivityInjector.Factory): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(MachineParametersFragment::class)
  abstract fun bindMachineParametersFragment(factory: MachineParametersFragmentInjector.Factory): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(MachineResultActivity::class)
  abstract fun bindMachineResultActivity(factory: MachineResultActivityInjector.Factory): AndroidInjector.Factory<*>

  // The five summary classes, through WorkingAreaSummary, all use nested injectors.
  @Binds
  @IntoMap
  @ClassKey(ActivitySummaryFragment::class)
  abstract fun bindActivitySummaryFragment(factory: ActivitySummaryFragmentInjector.Factory): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(MoneySummaryFragment::class)
  abstract fun bindMoneySummaryFragment(factory: MoneySummaryFragmentInjector.Factory): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(SummaryActivity::class)
  abstract fun bindSummaryActivity(factory: SummaryActivityInjector.Factory): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(SummaryDetailActivity::class)
  abstract fun bindSummaryDetailActivity(factory: SummaryDetailActivityInjector.Factory): AndroidInjector.Factory<*>

  // WorkingAreaSummary is keyed like the other summary classes, although its name has no Activity
  // or Fragment suffix.
  @Binds
  @IntoMap
  @ClassKey(WorkingAreaSummary::class)
  abstract fun bindWorkingAreaSummary(factory: WorkingAreaSummaryInjector.Factory): AndroidInjector.Factory<*>

  // DailyFragment, from home.section, is the last class to take an outside subcomponent builder.
  // Every key from ChangePasswordActivity to SplashActivity uses a nested injector.
  @Binds
  @IntoMap
  @ClassKey(DailyFragment::class)
  abstract fun bindDailyFragment(factory: DailyFragmentSubcomponent.DailyFragmentSubcomponentBuilder): AndroidInjector.Factory<*>

  // Starts the user-profile classes: change password, user info and the three notification
  // activities.
  @Binds
  @IntoMap
  @ClassKey(ChangePasswordActivity::class)
  abstract fun bindChangePasswordActivity(factory: ChangePasswordActivityInjector.Factory): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(UserInfoActivity::class)
  abstract fun bindUserInfoActivity(factory: UserInfoActivityInjector.Factory): AndroidInjector.Factory<*>

  // EnableNotificationsActivity, ListNotificationsActivity and SelectNotificationsActivity are
  // three separate keys, each with its own nested injector.
  @Binds
  @IntoMap
  @ClassKey(EnableNotificationsActivity::class)
  abstract fun bindEnableNotificationsActivity(factory: EnableNotificationsActivityInjector.Factory): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(ListNotificationsActivity::class)
  abstract fun bindListNotificationsActivity(factory: ListNotificationsActivityInjector.Factory): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(SelectNotificationsActivity::class)
  abstract fun bindSelectNotificationsActivity(factory: SelectNotificationsActivityInjector.Factory): AndroidInjector.Factory<*>

  // Starts the five income classes, one activity and four fragments, all with nested injectors.
  @Binds
  @IntoMap
  @ClassKey(IncomeActivity::class)
  abstract fun bindIncomeActivity(factory: IncomeActivityInjector.Factory): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(IncomeCalendarFragment::class)
  abstract fun bindIncomeCalendarFragment(factory: IncomeCalendarFragmentInjector.Factory): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(IncomeItemsFragment::class)
  abstract fun bindIncomeItemsFragment(factory: IncomeItemsFragmentInjector.Factory): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(IncomeRecapFragment::class)
  abstract fun bindIncomeRecapFragment(factory: IncomeRecapFragmentInjector.Factory): AndroidInjector.Factory<*>

  @Binds
  @IntoMap
  @ClassKey(IncomeStep3Fragment::class)
  abstract fun bindIncomeStep3Fragment(factory: IncomeStep3FragmentInjector.Factory): AndroidInjector.Factory<*>

  // LoginActivity and SplashActivity close the map in the same order as the @Module list.
  @Binds
  @IntoMap
  @ClassKey(LoginActivity::class)
  abstract fun bindLoginActivity(factory: LoginActivityInjector.Factory): AndroidInjector.Factory<*>

  // A new screen needs a method like this one, a matching subcomponent, and that subcomponent
  // added to the @Module list; missing any of the three fails the build or the injection.
  @Binds
  @IntoMap
  @ClassKey(SplashActivity::class)
  abstract fun bindSplashActivity(factory: SplashActivityInjector.Factory): AndroidInjector.Factory<*>

  // Each nested injector from here on is a child subcomponent with no modules. It injects
  // BaseDialogFragment only with the parent component's bindings and the instance passed to
  // create.
  @Subcomponent
  interface BaseDialogFragmentInjector : AndroidInjector<BaseDialogFragment> {
    // The empty Factory inherits create from AndroidInjector.Factory, which binds the passed
    // instance into the new subcomponent. Dagger generates the implementation that
    // bindBaseDialogFragment receives.
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<BaseDialogFragment>
  }

  // Listed in the @Module annotation and bound by bindLoaderDialogFragment. Deleting this
  // interface while either reference remains fails the build.
  @Subcomponent
  interface LoaderDialogFragmentInjector : AndroidInjector<LoaderDialogFragment> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<LoaderDialogFragment>
  }

  // Serves bindViewCacheFragment; its generated inject fills the @Inject members of a
  // ViewCacheFragment.
  @Subcomponent
  interface ViewCacheFragmentInjector : AndroidInjector<ViewCacheFragment> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<ViewCacheFragment>
  }

  // The type argument must stay DrawAreaActivity so the generated inject method accepts the
  // instance that bindDrawAreaActivity's key selects.
  @Subcomponent
  interface DrawAreaActivityInjector : AndroidInjector<DrawAreaActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<DrawAreaActivity>
  }

  // Backs the EditAreaActivity entry; one subcomponent is created per injection.
  @Subcomponent
  interface EditAreaActivityInjector : AndroidInjector<EditAreaActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<EditAreaActivity>
  }

  // Backs the EditAreaRecapActivity entry and is independent of EditAreaActivityInjector.
  @Subcomponent
  interface EditAreaRecapActivityInjector : AndroidInjector<EditAreaRecapActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<EditAreaRecapActivity>
  }

  // Serves bindAreaListActivity.
  @Subcomponent
  interface AreaListActivityInjector : AndroidInjector<AreaListActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<AreaListActivity>
  }

  // Serves bindDrawAreaRecapActivity, the last of the area-measurement injectors.
  @Subcomponent
  interface DrawAreaRecapActivityInjector : AndroidInjector<DrawAreaRecapActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<DrawAreaRecapActivity>
  }

  // Injects only objects whose class is exactly BaseActivity, since that is the key it is bound
  // under.
  @Subcomponent
  interface BaseActivityInjector : AndroidInjector<BaseActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<BaseActivity>
  }

  // Backs BottomNavigationActivity alone; the 2 variant has the injector below.
  @Subcomponent
  interface BottomNavigationActivityInjector : AndroidInjector<BottomNavigationActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<BottomNavigationActivity>
  }

  // Serves bindBottomNavigationActivity2.
  @Subcomponent
  interface BottomNavigationActivity2Injector : AndroidInjector<BottomNavigationActivity2> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<BottomNavigationActivity2>
  }

  // Serves bindToolbarActivity and, like the others, adds no bindings of its own.
  @Subcomponent
  interface ToolbarActivityInjector : AndroidInjector<ToolbarActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<ToolbarActivity>
  }

  // First of the geofence-creation injectors, serving bindCreateGeofenceActivity.
  @Subcomponent
  interface CreateGeofenceActivityInjector : AndroidInjector<CreateGeofenceActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<CreateGeofenceActivity>
  }

  // Serves bindAssignEquipmentActivity.
  @Subcomponent
  interface AssignEquipmentActivityInjector : AndroidInjector<AssignEquipmentActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<AssignEquipmentActivity>
  }

  // The only fragment among the geofence-creation injectors, serving bindAssignFleetFragment.
  @Subcomponent
  interface AssignFleetFragmentInjector : AndroidInjector<AssignFleetFragment> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<AssignFleetFragment>
  }

  // Serves bindAssignNotificationGroupActivity.
  @Subcomponent
  interface AssignNotificationGroupActivityInjector : AndroidInjector<AssignNotificationGroupActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<AssignNotificationGroupActivity>
  }

  // Serves bindCreateGeofenceNameActivity.
  @Subcomponent
  interface CreateGeofenceNameActivityInjector : AndroidInjector<CreateGeofenceNameActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<CreateGeofenceNameActivity>
  }

  // Serves bindCreateGeofenceNameActivity2, separate from the injector above.
  @Subcomponent
  interface CreateGeofenceNameActivity2Injector : AndroidInjector<CreateGeofenceNameActivity2> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<CreateGeofenceNameActivity2>
  }

  // Serves bindHomeActivity.
  @Subcomponent
  interface HomeActivityInjector : AndroidInjector<HomeActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<HomeActivity>
  }

  // Serves bindHomeFragment; a fragment injector of the same shape as the activity ones.
  @Subcomponent
  interface HomeFragmentInjector : AndroidInjector<HomeFragment> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<HomeFragment>
  }

  // Serves bindHomeActivity2, for the class from the home.alarms package.
  @Subcomponent
  interface HomeActivity2Injector : AndroidInjector<HomeActivity2> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<HomeActivity2>
  }

  // Serves bindMapFragment.
  @Subcomponent
  interface MapFragmentInjector : AndroidInjector<MapFragment> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<MapFragment>
  }

  // Serves bindReportFragment.
  @Subcomponent
  interface ReportFragmentInjector : AndroidInjector<ReportFragment> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<ReportFragment>
  }

  // Typed to AlarmResultsFragment, not AlarmResultActivity, whose Builder comes from outside this
  // class.
  @Subcomponent
  interface AlarmResultsFragmentInjector : AndroidInjector<AlarmResultsFragment> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<AlarmResultsFragment>
  }

  // Serves bindAlarmTypesFragment; AlarmTypesActivity uses an outside Builder instead.
  @Subcomponent
  interface AlarmTypesFragmentInjector : AndroidInjector<AlarmTypesFragment> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<AlarmTypesFragment>
  }

  // The nested injector for EngineActivity; most other engine classes take outside builders.
  @Subcomponent
  interface EngineActivityInjector : AndroidInjector<EngineActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<EngineActivity>
  }

  // Serves bindReportCalendarFragment, the other engine-package class with a nested injector.
  @Subcomponent
  interface ReportCalendarFragmentInjector : AndroidInjector<ReportCalendarFragment> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<ReportCalendarFragment>
  }

  // Serves bindReportDateRangeFragment.
  @Subcomponent
  interface ReportDateRangeFragmentInjector : AndroidInjector<ReportDateRangeFragment> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<ReportDateRangeFragment>
  }

  // Serves bindReportEquipmentFragment.
  @Subcomponent
  interface ReportEquipmentFragmentInjector : AndroidInjector<ReportEquipmentFragment> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<ReportEquipmentFragment>
  }

  // Serves bindReportStepTwoFragment.
  @Subcomponent
  interface ReportStepTwoFragmentInjector : AndroidInjector<ReportStepTwoFragment> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<ReportStepTwoFragment>
  }

  // Serves bindFuelConsumptionActivity; the fuel consumption fragment uses
  // FuelConsumptionSubcomponent instead.
  @Subcomponent
  interface FuelConsumptionActivityInjector : AndroidInjector<FuelConsumptionActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<FuelConsumptionActivity>
  }

  // Serves bindFuelConsumptionResultActivity.
  @Subcomponent
  interface FuelConsumptionResultActivityInjector : AndroidInjector<FuelConsumptionResultActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<FuelConsumptionResultActivity>
  }

  // Typed to HistoryResultActivity; HistoryResultFragment is injected through
  // HistoryDetailSubcomponent.
  @Subcomponent
  interface HistoryResultActivityInjector : AndroidInjector<HistoryResultActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<HistoryResultActivity>
  }

  // Serves bindMachineActivity.
  @Subcomponent
  interface MachineActivityInjector : AndroidInjector<MachineActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<MachineActivity>
  }

  // Serves bindMachineParametersFragment.
  @Subcomponent
  interface MachineParametersFragmentInjector : AndroidInjector<MachineParametersFragment> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<MachineParametersFragment>
  }

  // Serves bindMachineResultActivity.
  @Subcomponent
  interface MachineResultActivityInjector : AndroidInjector<MachineResultActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<MachineResultActivity>
  }

  // First of the summary injectors, serving bindActivitySummaryFragment.
  @Subcomponent
  interface ActivitySummaryFragmentInjector : AndroidInjector<ActivitySummaryFragment> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<ActivitySummaryFragment>
  }

  // Serves bindMoneySummaryFragment.
  @Subcomponent
  interface MoneySummaryFragmentInjector : AndroidInjector<MoneySummaryFragment> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<MoneySummaryFragment>
  }

  // Serves bindSummaryActivity.
  @Subcomponent
  interface SummaryActivityInjector : AndroidInjector<SummaryActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<SummaryActivity>
  }

  // Serves bindSummaryDetailActivity.
  @Subcomponent
  interface SummaryDetailActivityInjector : AndroidInjector<SummaryDetailActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<SummaryDetailActivity>
  }

  // Serves bindWorkingAreaSummary.
  @Subcomponent
  interface WorkingAreaSummaryInjector : AndroidInjector<WorkingAreaSummary> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<WorkingAreaSummary>
  }

  // Serves bindChangePasswordActivity.
  @Subcomponent
  interface ChangePasswordActivityInjector : AndroidInjector<ChangePasswordActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<ChangePasswordActivity>
  }

  // Serves bindUserInfoActivity.
  @Subcomponent
  interface UserInfoActivityInjector : AndroidInjector<UserInfoActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<UserInfoActivity>
  }

  // Serves bindEnableNotificationsActivity.
  @Subcomponent
  interface EnableNotificationsActivityInjector : AndroidInjector<EnableNotificationsActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<EnableNotificationsActivity>
  }

  // Serves bindListNotificationsActivity.
  @Subcomponent
  interface ListNotificationsActivityInjector : AndroidInjector<ListNotificationsActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<ListNotificationsActivity>
  }

  // Serves bindSelectNotificationsActivity.
  @Subcomponent
  interface SelectNotificationsActivityInjector : AndroidInjector<SelectNotificationsActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<SelectNotificationsActivity>
  }

  // First of the income injectors, serving bindIncomeActivity.
  @Subcomponent
  interface IncomeActivityInjector : AndroidInjector<IncomeActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<IncomeActivity>
  }

  // Serves bindIncomeCalendarFragment.
  @Subcomponent
  interface IncomeCalendarFragmentInjector : AndroidInjector<IncomeCalendarFragment> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<IncomeCalendarFragment>
  }

  // Serves bindIncomeItemsFragment.
  @Subcomponent
  interface IncomeItemsFragmentInjector : AndroidInjector<IncomeItemsFragment> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<IncomeItemsFragment>
  }

  // Serves bindIncomeRecapFragment.
  @Subcomponent
  interface IncomeRecapFragmentInjector : AndroidInjector<IncomeRecapFragment> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<IncomeRecapFragment>
  }

  // Serves bindIncomeStep3Fragment.
  @Subcomponent
  interface IncomeStep3FragmentInjector : AndroidInjector<IncomeStep3Fragment> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<IncomeStep3Fragment>
  }

  // Serves bindLoginActivity.
  @Subcomponent
  interface LoginActivityInjector : AndroidInjector<LoginActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<LoginActivity>
  }

  // Serves bindSplashActivity. It closes the nested injectors, which follow the order of their
  // bind methods.
  @Subcomponent
  interface SplashActivityInjector : AndroidInjector<SplashActivity> {
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<SplashActivity>
  }
}
