package it.zenvolio.propulse.ui.creategeofencename;

import dagger.internal.Factory;

import it.zenvolio.propulse.usecase.GetNotificationGroupsUseCase;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    comments = "https://dagger.dev",
    value = "dagger.internal.codegen.ComponentProcessor"
)
public final class CreateGeofenceNameFactory implements Factory<GeofenceNameViewModel> {
  private final Provider<GetNotificationGroupsUseCase> provider;

  public CreateGeofenceNameFactory(Provider<GetNotificationGroupsUseCase> provider) {
    this.provider = provider;
  }

  public static CreateGeofenceNameFactory create(
      Provider<GetNotificationGroupsUseCase> provider) {
    return new CreateGeofenceNameFactory(provider);
  }

  public static GeofenceNameViewModel newInstance(GetNotificationGroupsUseCase getUserNotificationGroups) {
    return new GeofenceNameViewModel(getUserNotificationGroups);
  }

  @Override
  public GeofenceNameViewModel get() {
    return newInstance(provider.get());
  }
}
