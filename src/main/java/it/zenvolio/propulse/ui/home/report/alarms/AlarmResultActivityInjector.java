package it.zenvolio.propulse.ui.home.report.alarms;

import it.zenvolio.propulse.factory.quad.FleetSelectionViewModel;

import javax.annotation.processing.Generated;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class AlarmResultActivityInjector {
  public static void injectResult(AlarmResultActivity result, FleetSelectionViewModel fleetViewModel) {
    result.fleetViewModel = fleetViewModel;
  }

}
