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
public final class TripleEFactory implements Factory<GeofenceDetailUseCase> {
  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<GeofenceRepository> geofenceRepositoryProvider;

  public TripleEFactory(Provider<SchedulerProvider> schedulerProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<GeofenceRepository> geofenceRepositoryProvider) {
    this.schedulerProvider = schedulerProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.geofenceRepositoryProvider = geofenceRepositoryProvider;
  }

  @Override
  public GeofenceDetailUseCase get() {
    return newInstance(schedulerProvider.get(), userRepositoryProvider.get(), geofenceRepositoryProvider.get());
  }

  public static TripleEFactory create(Provider<SchedulerProvider> schedulerProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<GeofenceRepository> geofenceRepositoryProvider) {
    return new TripleEFactory(schedulerProvider, userRepositoryProvider, geofenceRepositoryProvider);
  }

  public static GeofenceDetailUseCase newInstance(SchedulerProvider schedulerProvider,
      UserRepository userRepository, GeofenceRepository geofenceRepository) {
    return new GeofenceDetailUseCase(schedulerProvider, userRepository, geofenceRepository);
  }
}
