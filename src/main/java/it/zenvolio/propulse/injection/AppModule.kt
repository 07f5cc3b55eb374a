/*
 * Registers the view-model factory as the graph's ViewModelProvider.Factory, and adds each
 * screen's view model to one multibound map keyed by its class. Each @Binds method is abstract, so
 * Dagger generates no body for it. Instead it records that the parameter's type is supplied
 * wherever the return type is requested. Each @IntoMap method adds one entry, whose key comes from
 * its ViewModelKey annotation. Together they make the graph expose a Map<Class<out ViewModel>,
 * Provider<ViewModel>>. To add a screen, add one more method of the same shape. Deleting a method
 * removes that view model from the map.
 */
package it.zenvolio.propulse.injection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dagger.Binds
import dagger.MapKey
import dagger.Module
import dagger.multibindings.IntoMap
import it.zenvolio.propulse.core.viewmodel.HomeViewModel
import it.zenvolio.propulse.equipment.ui.EquipmentSelectionViewModel
import it.zenvolio.propulse.factory.quad.FleetSelectionViewModel
import it.zenvolio.propulse.ui.area_measurement.detail.AreaDetailViewModel
import it.zenvolio.propulse.ui.area_measurement.draw.DrawAreaViewModel
import it.zenvolio.propulse.ui.area_measurement.edit.AreaEditViewModel
import it.zenvolio.propulse.ui.area_measurement.edit.PolygonEditViewModel
import it.zenvolio.propulse.ui.area_measurement.list.AreaListViewModel
import it.zenvolio.propulse.ui.area_measurement.recap.AreaMeasurementViewModel
import it.zenvolio.propulse.ui.creategeofence.CreateGeofenceViewModel
import it.zenvolio.propulse.ui.creategeofencename.GeofenceNameViewModel
import it.zenvolio.propulse.ui.geofence.GeofenceViewModel
import it.zenvolio.propulse.ui.home.daily.accounting.AccountingViewModel
import it.zenvolio.propulse.ui.home.daily.workingarea.WorkingAreaViewModel
import it.zenvolio.propulse.ui.home.factory.DisclaimerViewModel
import it.zenvolio.propulse.ui.home.factory.NotificationsViewModel
import it.zenvolio.propulse.ui.home.factory.ProfileViewModel
import it.zenvolio.propulse.ui.home.map.MapViewModel
import it.zenvolio.propulse.ui.home.report.ReportViewModel
import it.zenvolio.propulse.ui.home.report.alarms.AlarmResultViewModel
import it.zenvolio.propulse.ui.home.report.alarmtypes.AlarmTypesViewModel
import it.zenvolio.propulse.ui.home.report.engine.EngineReportViewModel
import it.zenvolio.propulse.ui.home.report.engine.EngineReportViewModel2
import it.zenvolio.propulse.ui.home.report.equipmentstatus.EquipmentStatusViewModel
import it.zenvolio.propulse.ui.home.report.fuelconsumption.FuelConsumptionViewModel
import it.zenvolio.propulse.ui.home.report.history.ResultViewModel
import it.zenvolio.propulse.ui.home.report.machine.LastInfoViewModel
import it.zenvolio.propulse.ui.home.report.summary.ActivitySummaryViewModel
import it.zenvolio.propulse.ui.home.report.summary.DateFormatViewModel
import it.zenvolio.propulse.ui.home.report.summary.ReportSummaryViewModel
import it.zenvolio.propulse.ui.home.report.summary.WorkingAreasViewModel
import it.zenvolio.propulse.ui.income.IncomeViewModel
import it.zenvolio.propulse.ui.login.LoginViewModel
import it.zenvolio.propulse.ui.splash.SplashViewModel
import kotlin.reflect.KClass

/**
 * The view-model factory, and the view models it builds, each under its class.
 */
@Module
abstract class AppModule {

  /**
   * Anything that injects ViewModelProvider.Factory receives the ViewModelFactory instance.
   * ViewModelFactory must itself be buildable by the graph, or the component will not compile.
   */
  @Binds
  internal abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

  /**
   * The class in the key and the parameter type must name the same view model. Dagger does not
   * compare them, so a copy-paste slip would store one view model under another's key.
   */
  @Binds
  @IntoMap
  @ViewModelKey(HomeViewModel::class)
  abstract fun bindHomeViewModel(viewModel: HomeViewModel): ViewModel

  @Binds
  @IntoMap
  @ViewModelKey(EquipmentSelectionViewModel::class)
  abstract fun bindEquipmentSelectionViewModel(viewModel: EquipmentSelectionViewModel): ViewModel

  @Binds
  @IntoMap
  @ViewModelKey(FleetSelectionViewModel::class)
  abstract fun bindFleetSelectionViewModel(viewModel: FleetSelectionViewModel): ViewModel

  @Binds
  @IntoMap
  @ViewModelKey(AreaDetailViewModel::class)
  abstract fun bindAreaDetailViewModel(viewModel: AreaDetailViewModel): ViewModel

  @Binds
  @IntoMap
  @ViewModelKey(DrawAreaViewModel::class)
  abstract fun bindDrawAreaViewModel(viewModel: DrawAreaViewModel): ViewModel

  @Binds
  @IntoMap
  @ViewModelKey(AreaEditViewModel::class)
  abstract fun bindAreaEditViewModel(viewModel: AreaEditViewModel): ViewModel

  @Binds
  @IntoMap
  @ViewModelKey(PolygonEditViewModel::class)
  abstract fun bindPolygonEditViewModel(viewModel: PolygonEditViewModel): ViewModel

  @Binds
  @IntoMap
  @ViewModelKey(AreaListViewModel::class)
  abstract fun bindAreaListViewModel(viewModel: AreaListViewModel): ViewModel

  @Binds
  @IntoMap
  @ViewModelKey(AreaMeasurementViewModel::class)
  abstract fun bindAreaMeasurementViewModel(viewModel: AreaMeasurementViewModel): ViewModel

  /**
   * When the map is injected with Provider values, an entry's view model is only built when its
   * provider is called, not when the map is created.
   */
  @Binds
  @IntoMap
  @ViewModelKey(CreateGeofenceViewModel::class)
  abstract fun bindCreateGeofenceViewModel(viewModel: CreateGeofenceViewModel): ViewModel

  @Binds
  @IntoMap
  @ViewModelKey(GeofenceNameViewModel::class)
  abstract fun bindGeofenceNameViewModel(viewModel: GeofenceNameViewModel): ViewModel

  @Binds
  @IntoMap
  @ViewModelKey(GeofenceViewModel::class)
  abstract fun bindGeofenceViewModel(viewModel: GeofenceViewModel): ViewModel

  @Binds
  @IntoMap
  @ViewModelKey(AccountingViewModel::class)
  abstract fun bindAccountingViewModel(viewModel: AccountingViewModel): ViewModel

  @Binds
  @IntoMap
  @ViewModelKey(WorkingAreaViewModel::class)
  abstract fun bindWorkingAreaViewModel(viewModel: WorkingAreaViewModel): ViewModel

  @Binds
  @IntoMap
  @ViewModelKey(DisclaimerViewModel::class)
  abstract fun bindDisclaimerViewModel(viewModel: DisclaimerViewModel): ViewModel

  /**
   * Two methods that bind the same key make Dagger reject the component at compile time, so each
   * class may appear here only once.
   */
  @Binds
  @IntoMap
  @ViewModelKey(NotificationsViewModel::class)
  abstract fun bindNotificationsViewModel(viewModel: NotificationsViewModel): ViewModel

  @Binds
  @IntoMap
  @ViewModelKey(ProfileViewModel::class)
  abstract fun bindProfileViewModel(viewModel: ProfileViewModel): ViewModel

  @Binds
  @IntoMap
  @ViewModelKey(MapViewModel::class)
  abstract fun bindMapViewModel(viewModel: MapViewModel): ViewModel

  @Binds
  @IntoMap
  @ViewModelKey(ReportViewModel::class)
  abstract fun bindReportViewModel(viewModel: ReportViewModel): ViewModel

  @Binds
  @IntoMap
  @ViewModelKey(AlarmResultViewModel::class)
  abstract fun bindAlarmResultViewModel(viewModel: AlarmResultViewModel): ViewModel

  @Binds
  @IntoMap
  @ViewModelKey(AlarmTypesViewModel::class)
  abstract fun bindAlarmTypesViewModel(viewModel: AlarmTypesViewModel): ViewModel

  /**
   * EngineReportViewModel and EngineReportViewModel2 are distinct classes, so each gets its own
   * key and both entries exist side by side.
   */
  @Binds
  @IntoMap
  @ViewModelKey(EngineReportViewModel::class)
  abstract fun bindEngineReportViewModel(viewModel: EngineReportViewModel): ViewModel

  @Binds
  @IntoMap
  @ViewModelKey(EngineReportViewModel2::class)
  abstract fun bindEngineReportViewModel2(viewModel: EngineReportViewModel2): ViewModel

  @Binds
  @IntoMap
  @ViewModelKey(EquipmentStatusViewModel::class)
  abstract fun bindEquipmentStatusViewModel(viewModel: EquipmentStatusViewModel): ViewModel

  @Binds
  @IntoMap
  @ViewModelKey(FuelConsumptionViewModel::class)
  abstract fun bindFuelConsumptionViewModel(viewModel: FuelConsumptionViewModel): ViewModel

  @Binds
  @IntoMap
  @ViewModelKey(ResultViewModel::class)
  abstract fun bindResultViewModel(viewModel: ResultViewModel): ViewModel

  @Binds
  @IntoMap
  @ViewModelKey(LastInfoViewModel::class)
  abstract fun bindLastInfoViewModel(viewModel: LastInfoViewModel): ViewModel

  /**
   * These four classes share one package but are separate map entries, each looked up by its own
   * class.
   */
  @Binds
  @IntoMap
  @ViewModelKey(ActivitySummaryViewModel::class)
  abstract fun bindActivitySummaryViewModel(viewModel: ActivitySummaryViewModel): ViewModel

  @Binds
  @IntoMap
  @ViewModelKey(DateFormatViewModel::class)
  abstract fun bindDateFormatViewModel(viewModel: DateFormatViewModel): ViewModel

  @Binds
  @IntoMap
  @ViewModelKey(ReportSummaryViewModel::class)
  abstract fun bindReportSummaryViewModel(viewModel: ReportSummaryViewModel): ViewModel

  @Binds
  @IntoMap
  @ViewModelKey(WorkingAreasViewModel::class)
  abstract fun bindWorkingAreasViewModel(viewModel: WorkingAreasViewModel): ViewModel

  @Binds
  @IntoMap
  @ViewModelKey(IncomeViewModel::class)
  abstract fun bindIncomeViewModel(viewModel: IncomeViewModel): ViewModel

  @Binds
  @IntoMap
  @ViewModelKey(LoginViewModel::class)
  abstract fun bindLoginViewModel(viewModel: LoginViewModel): ViewModel

  /**
   * Where a method sits in this class has no effect on lookups, since entries are found by key and
   * not by position.
   */
  @Binds
  @IntoMap
  @ViewModelKey(SplashViewModel::class)
  abstract fun bindSplashViewModel(viewModel: SplashViewModel): ViewModel
}

@MapKey
@Target(AnnotationTarget.FUNCTION)
annotation class ViewModelKey(val value: KClass<out ViewModel>)
