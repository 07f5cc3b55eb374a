package it.zenvolio.propulse.ui.geofence;

import dagger.internal.Factory;

import it.zenvolio.propulse.usecase.GeofenceByIdUseCase;
import it.zenvolio.propulse.usecase.GeofenceNamesUseCase;
import it.zenvolio.propulse.usecase.GetAssignments;
import it.zenvolio.propulse.usecase.GetFenceEquipmentUseCase;
import it.zenvolio.propulse.usecase.GetGeofenceDetail;
import it.zenvolio.propulse.usecase.GetGeofenceIds;
import it.zenvolio.propulse.usecase.GetGeofenceList;
import it.zenvolio.propulse.usecase.GetGeofencesUseCase;
import it.zenvolio.propulse.usecase.GetLogin;
import it.zenvolio.propulse.usecase.GetNotificationGroupsUseCase;
import it.zenvolio.propulse.usecase.UpdateGeofenceUseCase;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    comments = "https://dagger.dev",
    value = "dagger.internal.codegen.ComponentProcessor"
)
public final class GeofenceFactory implements Factory<GeofenceViewModel> {
  private final Provider<GetGeofenceList> geofenceProvider;

  private final Provider<GetGeofencesUseCase> locationProvider;

  private final Provider<GetGeofenceIds> fenceStoreProvider;

  private final Provider<GetLogin> clockProvider;

  private final Provider<GeofenceNamesUseCase> notifierProvider;

  private final Provider<GetGeofenceDetail> settingsProvider;

  private final Provider<GeofenceByIdUseCase> mapperProvider;

  private final Provider<GetNotificationGroupsUseCase> sessionProvider;

  private final Provider<GetAssignments> groupProvider;

  private final Provider<GetFenceEquipmentUseCase> loggerProvider;

  private final Provider<UpdateGeofenceUseCase> preferencesProvider;

  public GeofenceFactory(Provider<GetGeofenceList> geofenceProvider,
      Provider<GetGeofencesUseCase> locationProvider,
      Provider<GetGeofenceIds> fenceStoreProvider, Provider<GetLogin> clockProvider,
      Provider<GeofenceNamesUseCase> notifierProvider,
      Provider<GetGeofenceDetail> settingsProvider,
      Provider<GeofenceByIdUseCase> mapperProvider,
      Provider<GetNotificationGroupsUseCase> sessionProvider,
      Provider<GetAssignments> groupProvider,
      Provider<GetFenceEquipmentUseCase> loggerProvider,
      Provider<UpdateGeofenceUseCase> preferencesProvider) {
    this.geofenceProvider = geofenceProvider;
    this.locationProvider = locationProvider;
    this.fenceStoreProvider = fenceStoreProvider;
    this.clockProvider = clockProvider;
    this.notifierProvider = notifierProvider;
    this.settingsProvider = settingsProvider;
    this.mapperProvider = mapperProvider;
    this.sessionProvider = sessionProvider;
    this.groupProvider = groupProvider;
    this.loggerProvider = loggerProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static GeofenceFactory create(Provider<GetGeofenceList> geofenceProvider,
      Provider<GetGeofencesUseCase> locationProvider,
      Provider<GetGeofenceIds> fenceStoreProvider, Provider<GetLogin> clockProvider,
      Provider<GeofenceNamesUseCase> notifierProvider,
      Provider<GetGeofenceDetail> settingsProvider,
      Provider<GeofenceByIdUseCase> mapperProvider,
      Provider<GetNotificationGroupsUseCase> sessionProvider,
      Provider<GetAssignments> groupProvider,
      Provider<GetFenceEquipmentUseCase> loggerProvider,
      Provider<UpdateGeofenceUseCase> preferencesProvider) {
    return new GeofenceFactory(geofenceProvider, locationProvider, fenceStoreProvider, clockProvider, notifierProvider, settingsProvider, mapperProvider, sessionProvider, groupProvider, loggerProvider, preferencesProvider);
  }

  public static GeofenceViewModel newInstance(GetGeofenceList geofenceList,
      GetGeofencesUseCase locationService, GetGeofenceIds fenceStore, GetLogin clock,
      GeofenceNamesUseCase notifier, GetGeofenceDetail settings,
      GeofenceByIdUseCase mapper, GetNotificationGroupsUseCase session,
      GetAssignments groupService, GetFenceEquipmentUseCase logger,
      UpdateGeofenceUseCase preferences) {
    return new GeofenceViewModel(geofenceList, locationService, fenceStore, clock, notifier, settings, mapper, session, groupService, logger, preferences);
  }

  @Override
  public GeofenceViewModel get() {
    return newInstance(geofenceProvider.get(), locationProvider.get(), fenceStoreProvider.get(), clockProvider.get(), notifierProvider.get(), settingsProvider.get(), mapperProvider.get(), sessionProvider.get(), groupProvider.get(), loggerProvider.get(), preferencesProvider.get());
  }
}
