package it.zenvolio.propulse.ui.creategeofence;

import it.zenvolio.propulse.usecase.CheckGeofenceShape;
import it.zenvolio.propulse.usecase.GeofenceDetailUseCase;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class CreateGeofenceFactory implements dagger.internal.Factory<CreateGeofenceViewModel> {
  private final Provider<GeofenceDetailUseCase> geofenceDetailUseCaseProvider;

  private final Provider<CheckGeofenceShape> checkGeofenceShapeProvider;

  public CreateGeofenceFactory(Provider<GeofenceDetailUseCase> geofenceDetailUseCaseProvider,
      Provider<CheckGeofenceShape> checkGeofenceShapeProvider) {
    this.geofenceDetailUseCaseProvider = geofenceDetailUseCaseProvider;
    this.checkGeofenceShapeProvider = checkGeofenceShapeProvider;
  }

  @Override
  public CreateGeofenceViewModel get() {
    return newInstance(geofenceDetailUseCaseProvider.get(), checkGeofenceShapeProvider.get());
  }

  public static CreateGeofenceFactory create(Provider<GeofenceDetailUseCase> geofenceDetailUseCaseProvider,
      Provider<CheckGeofenceShape> checkGeofenceShapeProvider) {
    return new CreateGeofenceFactory(geofenceDetailUseCaseProvider, checkGeofenceShapeProvider);
  }

  public static CreateGeofenceViewModel newInstance(GeofenceDetailUseCase geofenceDetailUseCase,
      CheckGeofenceShape checkGeofenceShape) {
    return new CreateGeofenceViewModel(geofenceDetailUseCase, checkGeofenceShape);
  }
}
