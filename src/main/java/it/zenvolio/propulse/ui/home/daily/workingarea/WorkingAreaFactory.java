package it.zenvolio.propulse.ui.home.daily.workingarea;

import dagger.internal.Factory;

import it.zenvolio.propulse.mapper.WamActivityMapper;
import it.zenvolio.propulse.usecase.AreaItemsUseCase;
import it.zenvolio.propulse.usecase.AreaMeasurementByIdUseCase;
import it.zenvolio.propulse.usecase.AreaMeasurementMonthUseCase;
import it.zenvolio.propulse.usecase.AreaMeasurementToggleUseCase2;
import it.zenvolio.propulse.usecase.CheckAreaMeasurement;
import it.zenvolio.propulse.usecase.CreateWamActivity;
import it.zenvolio.propulse.usecase.GetAreaDetail;
import it.zenvolio.propulse.usecase.GetAreaUnitsUseCase;
import it.zenvolio.propulse.usecase.GetLogin;
import it.zenvolio.propulse.usecase.GetUserSettings;
import it.zenvolio.propulse.usecase.GetWamActivity;
import it.zenvolio.propulse.usecase.GetWamActivityList;
import it.zenvolio.propulse.usecase.GetWorkLookupTypesUseCase;
import it.zenvolio.propulse.usecase.GetWorkLookupTypesUseCase2;
import it.zenvolio.propulse.usecase.UpdateWamActivity;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    comments = "https://dagger.dev",
    value = "dagger.internal.codegen.ComponentProcessor"
)
public final class WorkingAreaFactory implements Factory<WorkingAreaViewModel> {
  private final Provider<AreaMeasurementMonthUseCase> timerProvider;

  private final Provider<GetWorkLookupTypesUseCase2> shiftProvider;

  private final Provider<GetWorkLookupTypesUseCase> stateProvider;

  private final Provider<AreaItemsUseCase> serviceProvider;

  private final Provider<GetAreaDetail> clockProvider;

  private final Provider<CreateWamActivity> tasksProvider;

  private final Provider<UpdateWamActivity> storeProvider;

  private final Provider<GetWamActivity> loggerProvider;

  private final Provider<GetWamActivityList> eventsProvider;

  private final Provider<AreaMeasurementByIdUseCase> preferencesProvider;

  private final Provider<CheckAreaMeasurement> notifierProvider;

  private final Provider<AreaMeasurementToggleUseCase2> schedulerProvider;

  private final Provider<GetUserSettings> repositoryProvider;

  private final Provider<GetAreaUnitsUseCase> mapperProvider;

  private final Provider<WamActivityMapper> presenterProvider;

  private final Provider<GetLogin> settingsProvider;

  public WorkingAreaFactory(Provider<AreaMeasurementMonthUseCase> timerProvider,
      Provider<GetWorkLookupTypesUseCase2> shiftProvider,
      Provider<GetWorkLookupTypesUseCase> stateProvider,
      Provider<AreaItemsUseCase> serviceProvider,
      Provider<GetAreaDetail> clockProvider,
      Provider<CreateWamActivity> tasksProvider,
      Provider<UpdateWamActivity> storeProvider,
      Provider<GetWamActivity> loggerProvider,
      Provider<GetWamActivityList> eventsProvider,
      Provider<AreaMeasurementByIdUseCase> preferencesProvider,
      Provider<CheckAreaMeasurement> notifierProvider,
      Provider<AreaMeasurementToggleUseCase2> schedulerProvider,
      Provider<GetUserSettings> repositoryProvider,
      Provider<GetAreaUnitsUseCase> mapperProvider,
      Provider<WamActivityMapper> presenterProvider,
      Provider<GetLogin> settingsProvider) {
    this.timerProvider = timerProvider;
    this.shiftProvider = shiftProvider;
    this.stateProvider = stateProvider;
    this.serviceProvider = serviceProvider;
    this.clockProvider = clockProvider;
    this.tasksProvider = tasksProvider;
    this.storeProvider = storeProvider;
    this.loggerProvider = loggerProvider;
    this.eventsProvider = eventsProvider;
    this.preferencesProvider = preferencesProvider;
    this.notifierProvider = notifierProvider;
    this.schedulerProvider = schedulerProvider;
    this.repositoryProvider = repositoryProvider;
    this.mapperProvider = mapperProvider;
    this.presenterProvider = presenterProvider;
    this.settingsProvider = settingsProvider;
  }

  public static WorkingAreaFactory create(Provider<AreaMeasurementMonthUseCase> timerProvider,
      Provider<GetWorkLookupTypesUseCase2> shiftProvider,
      Provider<GetWorkLookupTypesUseCase> stateProvider,
      Provider<AreaItemsUseCase> serviceProvider,
      Provider<GetAreaDetail> clockProvider,
      Provider<CreateWamActivity> tasksProvider,
      Provider<UpdateWamActivity> storeProvider,
      Provider<GetWamActivity> loggerProvider,
      Provider<GetWamActivityList> eventsProvider,
      Provider<AreaMeasurementByIdUseCase> preferencesProvider,
      Provider<CheckAreaMeasurement> notifierProvider,
      Provider<AreaMeasurementToggleUseCase2> schedulerProvider,
      Provider<GetUserSettings> repositoryProvider,
      Provider<GetAreaUnitsUseCase> mapperProvider,
      Provider<WamActivityMapper> presenterProvider, Provider<GetLogin> settingsProvider) {
    return new WorkingAreaFactory(timerProvider, shiftProvider, stateProvider, serviceProvider, clockProvider, tasksProvider, storeProvider, loggerProvider, eventsProvider, preferencesProvider, notifierProvider, schedulerProvider, repositoryProvider, mapperProvider, presenterProvider, settingsProvider);
  }

  public static WorkingAreaViewModel newInstance(AreaMeasurementMonthUseCase timerService,
      GetWorkLookupTypesUseCase2 shiftService, GetWorkLookupTypesUseCase stateService,
      AreaItemsUseCase service, GetAreaDetail clock, CreateWamActivity tasks,
      UpdateWamActivity store, GetWamActivity logger, GetWamActivityList events,
      AreaMeasurementByIdUseCase preferences, CheckAreaMeasurement notifier,
      AreaMeasurementToggleUseCase2 scheduler, GetUserSettings repository,
      GetAreaUnitsUseCase mapper, WamActivityMapper presenter, GetLogin settings) {
    return new WorkingAreaViewModel(timerService, shiftService, stateService, service, clock, tasks, store, logger, events, preferences, notifier, scheduler, repository, mapper, presenter, settings);
  }

  @Override
  public WorkingAreaViewModel get() {
    return newInstance(timerProvider.get(), shiftProvider.get(), stateProvider.get(), serviceProvider.get(), clockProvider.get(), tasksProvider.get(), storeProvider.get(), loggerProvider.get(), eventsProvider.get(), preferencesProvider.get(), notifierProvider.get(), schedulerProvider.get(), repositoryProvider.get(), mapperProvider.get(), presenterProvider.get(), settingsProvider.get());
  }
}
