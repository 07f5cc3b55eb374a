/*
 * Maps the interfaces that callers inject to concrete classes, so consumers depend only on
 * SessionStore, ApiService and the repository interfaces. Each provider returns its argument
 * unchanged, and Dagger builds that argument through its @Inject constructor. Only the
 * HomeRepository binding carries @Singleton, so the component keeps one instance of it; the other
 * bindings add no scope of their own.
 */
package it.zenvolio.propulse.injection

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import it.zenvolio.propulse.api.ApiService
import it.zenvolio.propulse.api.SessionStore
import it.zenvolio.propulse.data.PreferencesStore
import it.zenvolio.propulse.data.RemoteDataSource
import it.zenvolio.propulse.repository.ConfigRepository
import it.zenvolio.propulse.repository.ConfigRepositoryImpl
import it.zenvolio.propulse.repository.DownloadRepository
import it.zenvolio.propulse.repository.DownloadRepositoryImpl
import it.zenvolio.propulse.repository.EquipmentRepository
import it.zenvolio.propulse.repository.EquipmentRepository2
import it.zenvolio.propulse.repository.EquipmentRepositoryImpl
import it.zenvolio.propulse.repository.EquipmentRepositoryImpl2
import it.zenvolio.propulse.repository.FleetRepository
import it.zenvolio.propulse.repository.FleetRepositoryImpl
import it.zenvolio.propulse.repository.GeofenceRepository
import it.zenvolio.propulse.repository.GeofenceRepositoryImpl
import it.zenvolio.propulse.repository.HomeRepository
import it.zenvolio.propulse.repository.HomeRepositoryImpl
import it.zenvolio.propulse.repository.NotificationRepository
import it.zenvolio.propulse.repository.NotificationsRepositoryImpl
import it.zenvolio.propulse.repository.RecentAlarmRepository
import it.zenvolio.propulse.repository.RecentAlarmRepositoryImpl
import it.zenvolio.propulse.repository.ReportRepositoryImpl
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.repository.UserRepositoryImpl
import it.zenvolio.propulse.repository.WorkRepository

@Module
open class ModelBindings {

  /**
   * Any request for SessionStore receives the PreferencesStore that Dagger constructs;
   * HomeRepositoryImpl reads and writes the map-permission flag through it.
   */
  @Provides
  fun bindPreferencesDataSource(
    ds: PreferencesStore
  ): SessionStore = ds

  /**
   * Binds the ApiService from the api package to RemoteDataSource. This is a different type from
   * the network package's ApiService, which NetworkModule creates through Retrofit.
   */
  @Provides
  fun bindRemoteDataSource(
    ds: RemoteDataSource
  ): ApiService = ds

  // ------------------------ repository -----------------

  @Provides
  fun bindEquipmentRepository(r: EquipmentRepositoryImpl):
      EquipmentRepository = r

  @Provides
  fun bindUserRepository(r: UserRepositoryImpl):
      UserRepository = r

  // one for the app: the page saved by the bottom navigation is the one HomeFragment observes
  @Provides
  @Singleton
  fun bindHomeRepository(r: HomeRepositoryImpl):
      HomeRepository = r

  @Provides
  fun bindConfigRepository(r: ConfigRepositoryImpl):
      ConfigRepository = r

  /**
   * EquipmentRepository2 is a separate binding from EquipmentRepository, backed by its own class,
   * EquipmentRepositoryImpl2.
   */
  @Provides
  fun bindSecondEquipmentRepository(r: EquipmentRepositoryImpl2):
          EquipmentRepository2 = r

  /**
   * Requests for WorkRepository receive ReportRepositoryImpl.
   */
  @Provides
  fun bindAreaRepository(r: ReportRepositoryImpl):
          WorkRepository = r

  @Provides
  fun bindDownloadRepository(r: DownloadRepositoryImpl):
          DownloadRepository = r

  @Provides
  fun bindFleetRepository(r: FleetRepositoryImpl):
          FleetRepository = r

  @Provides
  fun bindGeofenceRepository(r: GeofenceRepositoryImpl):
          GeofenceRepository = r

  @Provides
  fun bindNotificationsRepository(r: NotificationsRepositoryImpl):
          NotificationRepository = r

  @Provides
  fun bindRecentAlarmRepository(r: RecentAlarmRepositoryImpl):
          RecentAlarmRepository = r
}
