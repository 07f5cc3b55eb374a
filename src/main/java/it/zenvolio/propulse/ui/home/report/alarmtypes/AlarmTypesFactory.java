package it.zenvolio.propulse.ui.home.report.alarmtypes;

import it.zenvolio.propulse.usecase.GetAlarmTypes;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class AlarmTypesFactory implements dagger.internal.Factory<AlarmTypesViewModel> {
  private final Provider<GetAlarmTypes> alarmTypesProvider;

  public AlarmTypesFactory(Provider<GetAlarmTypes> alarmTypesProvider) {
    this.alarmTypesProvider = alarmTypesProvider;
  }

  public static AlarmTypesFactory create(Provider<GetAlarmTypes> alarmTypesProvider) {
    return new AlarmTypesFactory(alarmTypesProvider);
  }

  public static AlarmTypesViewModel newInstance(GetAlarmTypes getAlarmTypes) {
    return new AlarmTypesViewModel(getAlarmTypes);
  }

  @Override
  public AlarmTypesViewModel get() {
    return newInstance(alarmTypesProvider.get());
  }
}
