package it.zenvolio.propulse.ui.home.report.summary;

import dagger.internal.Factory;
import it.zenvolio.propulse.usecase.AreaMeasurementToggleUseCase;
import it.zenvolio.propulse.usecase.AreaMeasurementUseCase;
import it.zenvolio.propulse.usecase.GetActivityCalendarUseCase;
import it.zenvolio.propulse.usecase.GetAreaUnitsUseCase;
import it.zenvolio.propulse.usecase.GetLogin;
import it.zenvolio.propulse.usecase.GetUserSettings;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SummaryStateFactory implements Factory<ActivitySummaryViewModel> {
  private final Provider<GetActivityCalendarUseCase> contextProvider;

  private final Provider<AreaMeasurementUseCase> statsProvider;

  private final Provider<AreaMeasurementToggleUseCase> summaryProvider;

  private final Provider<GetUserSettings> clockProvider;

  private final Provider<GetLogin> formatterProvider;

  private final Provider<GetAreaUnitsUseCase> localeProvider;

  public SummaryStateFactory(Provider<GetActivityCalendarUseCase> contextProvider,
      Provider<AreaMeasurementUseCase> statsProvider,
      Provider<AreaMeasurementToggleUseCase> summaryProvider,
      Provider<GetUserSettings> clockProvider, Provider<GetLogin> formatterProvider,
      Provider<GetAreaUnitsUseCase> localeProvider) {
    this.contextProvider = contextProvider;
    this.statsProvider = statsProvider;
    this.summaryProvider = summaryProvider;
    this.clockProvider = clockProvider;
    this.formatterProvider = formatterProvider;
    this.localeProvider = localeProvider;
  }

  public static SummaryStateFactory create(Provider<GetActivityCalendarUseCase> contextProvider,
      Provider<AreaMeasurementUseCase> statsProvider,
      Provider<AreaMeasurementToggleUseCase> summaryProvider,
      Provider<GetUserSettings> clockProvider, Provider<GetLogin> formatterProvider,
      Provider<GetAreaUnitsUseCase> localeProvider) {
    return new SummaryStateFactory(contextProvider, statsProvider, summaryProvider, clockProvider, formatterProvider, localeProvider);
  }

  public static ActivitySummaryViewModel newInstance(GetActivityCalendarUseCase context,
      AreaMeasurementUseCase stats, AreaMeasurementToggleUseCase summary, GetUserSettings clock,
      GetLogin formatter, GetAreaUnitsUseCase locale) {
    return new ActivitySummaryViewModel(context, stats, summary, clock, formatter, locale);
  }

  @Override
  public ActivitySummaryViewModel get() {
    return newInstance(contextProvider.get(), statsProvider.get(), summaryProvider.get(), clockProvider.get(), formatterProvider.get(), localeProvider.get());
  }
}
