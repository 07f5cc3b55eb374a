package it.zenvolio.propulse.ui.home.report.alarms;

import it.zenvolio.propulse.usecase.AlarmListUseCase;
import it.zenvolio.propulse.usecase.AlarmReportUseCase;
import it.zenvolio.propulse.usecase.GetRecentAlarmList;
import it.zenvolio.propulse.usecase.RecentAlarmUseCase;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class AlarmsReportFactory implements dagger.internal.Factory<AlarmResultViewModel> {
  private final Provider<AlarmListUseCase> alarmsProvider1;

  private final Provider<AlarmReportUseCase> alarmsProvider2;

  private final Provider<RecentAlarmUseCase> alarmsProvider3;

  private final Provider<GetRecentAlarmList> alarmsProvider4;

  public AlarmsReportFactory(Provider<AlarmListUseCase> alarmsProvider1,
      Provider<AlarmReportUseCase> alarmsProvider2, Provider<RecentAlarmUseCase> alarmsProvider3,
      Provider<GetRecentAlarmList> alarmsProvider4) {
    this.alarmsProvider1 = alarmsProvider1;
    this.alarmsProvider2 = alarmsProvider2;
    this.alarmsProvider3 = alarmsProvider3;
    this.alarmsProvider4 = alarmsProvider4;
  }

  public static AlarmsReportFactory create(Provider<AlarmListUseCase> alarmsProvider1,
      Provider<AlarmReportUseCase> alarmsProvider2, Provider<RecentAlarmUseCase> alarmsProvider3,
      Provider<GetRecentAlarmList> alarmsProvider4) {
    return new AlarmsReportFactory(alarmsProvider1, alarmsProvider2, alarmsProvider3, alarmsProvider4);
  }

  public static AlarmResultViewModel newInstance(AlarmListUseCase alarmListUseCase,
      AlarmReportUseCase alarmReportUseCase, RecentAlarmUseCase recentAlarmUseCase,
      GetRecentAlarmList getRecentAlarmList) {
    return new AlarmResultViewModel(alarmListUseCase, alarmReportUseCase, recentAlarmUseCase, getRecentAlarmList);
  }

  @Override
  public AlarmResultViewModel get() {
    return newInstance(alarmsProvider1.get(), alarmsProvider2.get(), alarmsProvider3.get(), alarmsProvider4.get());
  }
}
