package it.zenvolio.propulse.ui.home.report.summary;

import dagger.internal.Factory;
import it.zenvolio.propulse.usecase.IncomeDetailUseCase2;
import it.zenvolio.propulse.usecase.GetExpenseDetails;
import it.zenvolio.propulse.usecase.GetLogin;
import it.zenvolio.propulse.usecase.GetReportDetailUseCase;
import it.zenvolio.propulse.usecase.GetUserSettings;
import it.zenvolio.propulse.usecase.MoneyCalendarUseCase;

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
public final class SummaryDetailFactory implements Factory<ReportSummaryViewModel> {
  private final Provider<IncomeDetailUseCase2> sourceProvider;

  private final Provider<GetExpenseDetails> filterProvider;

  private final Provider<GetReportDetailUseCase> cacheProvider;

  private final Provider<MoneyCalendarUseCase> mapperProvider;

  private final Provider<GetUserSettings> clockProvider;

  private final Provider<GetLogin> formatterProvider;

  public SummaryDetailFactory(Provider<IncomeDetailUseCase2> sourceProvider,
      Provider<GetExpenseDetails> filterProvider, Provider<GetReportDetailUseCase> cacheProvider,
      Provider<MoneyCalendarUseCase> mapperProvider, Provider<GetUserSettings> clockProvider,
      Provider<GetLogin> formatterProvider) {
    this.sourceProvider = sourceProvider;
    this.filterProvider = filterProvider;
    this.cacheProvider = cacheProvider;
    this.mapperProvider = mapperProvider;
    this.clockProvider = clockProvider;
    this.formatterProvider = formatterProvider;
  }

  public static SummaryDetailFactory create(Provider<IncomeDetailUseCase2> sourceProvider,
      Provider<GetExpenseDetails> filterProvider, Provider<GetReportDetailUseCase> cacheProvider,
      Provider<MoneyCalendarUseCase> mapperProvider, Provider<GetUserSettings> clockProvider,
      Provider<GetLogin> formatterProvider) {
    return new SummaryDetailFactory(sourceProvider, filterProvider, cacheProvider, mapperProvider, clockProvider, formatterProvider);
  }

  public static ReportSummaryViewModel newInstance(IncomeDetailUseCase2 source, GetExpenseDetails filter,
      GetReportDetailUseCase cache, MoneyCalendarUseCase mapper, GetUserSettings clock,
      GetLogin formatter) {
    return new ReportSummaryViewModel(source, filter, cache, mapper, clock, formatter);
  }

  @Override
  public ReportSummaryViewModel get() {
    return newInstance(sourceProvider.get(), filterProvider.get(), cacheProvider.get(), mapperProvider.get(), clockProvider.get(), formatterProvider.get());
  }
}
