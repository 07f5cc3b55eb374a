package it.zenvolio.propulse.ui.home.report.alarms;

import it.zenvolio.propulse.factory.quad.FleetSelectionViewModel;

import javax.annotation.processing.Generated;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class AlarmFragmentInjector {
  public static void injectDetail(AlarmResultsFragment detail,
      FleetSelectionViewModel fleetViewModel) {
    detail.fleetViewModel = fleetViewModel;
  }

}
