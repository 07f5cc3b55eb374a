package it.zenvolio.propulse.usecase;

import app.base.SchedulerProvider;
import dagger.internal.Factory;
import it.zenvolio.propulse.repository.GeofenceRepository;
import javax.inject.Provider;

import javax.annotation.processing.Generated;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class ConfigPairFactory implements Factory<GeofenceNamesUseCase> {
  private final Provider<SchedulerProvider> firstProvider;

  private final Provider<GeofenceRepository> secondProvider;

  public ConfigPairFactory(Provider<SchedulerProvider> firstProvider,
      Provider<GeofenceRepository> secondProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public GeofenceNamesUseCase get() {
    return newInstance(firstProvider.get(), secondProvider.get());
  }

  public static ConfigPairFactory create(Provider<SchedulerProvider> firstProvider,
      Provider<GeofenceRepository> secondProvider) {
    return new ConfigPairFactory(firstProvider, secondProvider);
  }

  public static GeofenceNamesUseCase newInstance(SchedulerProvider firstParam,
      GeofenceRepository secondParam) {
    return new GeofenceNamesUseCase(firstParam, secondParam);
  }
}
