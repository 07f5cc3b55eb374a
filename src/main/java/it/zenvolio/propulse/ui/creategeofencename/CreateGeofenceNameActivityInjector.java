package it.zenvolio.propulse.ui.creategeofencename;

import javax.annotation.processing.Generated;

@Generated(
    comments = "https://dagger.dev",
    value = "dagger.internal.codegen.ComponentProcessor"
)
public final class CreateGeofenceNameActivityInjector {
  public static void injectActivity(CreateGeofenceNameActivity activity,
      AssignedFleetAdapter assignedEquipmentsAdapter) {
    activity.assignedEquipmentsAdapter = assignedEquipmentsAdapter;
  }
}
