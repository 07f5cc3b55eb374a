package it.zenvolio.propulse.ui.home.report.history;

import dagger.internal.Factory;
import it.zenvolio.propulse.usecase.EquipmentListUseCase;
import it.zenvolio.propulse.usecase.ReportHistoryUseCase;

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
public final class ReportHistoryFactory implements Factory<ResultViewModel> {
  private final Provider<EquipmentListUseCase> repositoryProvider;

  private final Provider<ReportHistoryUseCase> unitsProvider;

  public ReportHistoryFactory(Provider<EquipmentListUseCase> repositoryProvider,
      Provider<ReportHistoryUseCase> unitsProvider) {
    this.repositoryProvider = repositoryProvider;
    this.unitsProvider = unitsProvider;
  }

  public static ReportHistoryFactory create(Provider<EquipmentListUseCase> repositoryProvider,
      Provider<ReportHistoryUseCase> unitsProvider) {
    return new ReportHistoryFactory(repositoryProvider, unitsProvider);
  }

  public static ResultViewModel newInstance(EquipmentListUseCase repository,
      ReportHistoryUseCase unitsUseCase) {
    return new ResultViewModel(repository, unitsUseCase);
  }

  @Override
  public ResultViewModel get() {
    return newInstance(repositoryProvider.get(), unitsProvider.get());
  }
}
