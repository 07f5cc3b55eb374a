package it.zenvolio.propulse.usecase;

import app.base.SchedulerProvider;
import dagger.internal.Factory;
import it.zenvolio.propulse.repository.GeofenceRepository;
import it.zenvolio.propulse.repository.UserRepository;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class TripleFactory implements Factory<GeofenceByIdUseCase> {
  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<GeofenceRepository> geofenceRepositoryProvider;

  public TripleFactory(Provider<SchedulerProvider> schedulerProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<GeofenceRepository> geofenceRepositoryProvider) {
    this.schedulerProvider = schedulerProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.geofenceRepositoryProvider = geofenceRepositoryProvider;
  }

  @Override
  public GeofenceByIdUseCase get() {
    return newInstance(schedulerProvider.get(), userRepositoryProvider.get(), geofenceRepositoryProvider.get());
  }

  public static TripleFactory create(Provider<SchedulerProvider> schedulerProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<GeofenceRepository> geofenceRepositoryProvider) {
    return new TripleFactory(schedulerProvider, userRepositoryProvider, geofenceRepositoryProvider);
  }

  public static GeofenceByIdUseCase newInstance(SchedulerProvider schedulerProvider,
      UserRepository userRepository, GeofenceRepository geofenceRepository) {
    return new GeofenceByIdUseCase(schedulerProvider, userRepository, geofenceRepository);
  }
}
