package it.zenvolio.propulse.ui.home.report.summary;

import dagger.internal.Factory;
import it.zenvolio.propulse.usecase.GetActivityWorkingAreas;
import it.zenvolio.propulse.usecase.GetAreaUnitsUseCase;
import it.zenvolio.propulse.usecase.GetLogin;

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
public final class SummaryTotalsFactory implements Factory<WorkingAreasViewModel> {
  private final Provider<GetActivityWorkingAreas> dataProvider;

  private final Provider<GetLogin> formatterProvider;

  private final Provider<GetAreaUnitsUseCase> localeProvider;

  public SummaryTotalsFactory(Provider<GetActivityWorkingAreas> dataProvider,
      Provider<GetLogin> formatterProvider, Provider<GetAreaUnitsUseCase> localeProvider) {
    this.dataProvider = dataProvider;
    this.formatterProvider = formatterProvider;
    this.localeProvider = localeProvider;
  }

  public static SummaryTotalsFactory create(Provider<GetActivityWorkingAreas> dataProvider,
      Provider<GetLogin> formatterProvider, Provider<GetAreaUnitsUseCase> localeProvider) {
    return new SummaryTotalsFactory(dataProvider, formatterProvider, localeProvider);
  }

  public static WorkingAreasViewModel newInstance(GetActivityWorkingAreas data, GetLogin formatter,
      GetAreaUnitsUseCase locale) {
    return new WorkingAreasViewModel(data, formatter, locale);
  }

  @Override
  public WorkingAreasViewModel get() {
    return newInstance(dataProvider.get(), formatterProvider.get(), localeProvider.get());
  }
}
