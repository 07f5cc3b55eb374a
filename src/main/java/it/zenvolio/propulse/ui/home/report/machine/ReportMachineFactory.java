package it.zenvolio.propulse.ui.home.report.machine;

import dagger.internal.Factory;
import it.zenvolio.propulse.usecase.EquipmentListUseCase;
import it.zenvolio.propulse.usecase.GetLastInfo;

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
public final class ReportMachineFactory implements Factory<LastInfoViewModel> {
  private final Provider<EquipmentListUseCase> repositoryProvider;

  private final Provider<GetLastInfo> intervalProvider;

  public ReportMachineFactory(Provider<EquipmentListUseCase> repositoryProvider,
      Provider<GetLastInfo> intervalProvider) {
    this.repositoryProvider = repositoryProvider;
    this.intervalProvider = intervalProvider;
  }

  public static ReportMachineFactory create(Provider<EquipmentListUseCase> repositoryProvider,
      Provider<GetLastInfo> intervalProvider) {
    return new ReportMachineFactory(repositoryProvider, intervalProvider);
  }

  public static LastInfoViewModel newInstance(EquipmentListUseCase repository,
      GetLastInfo interval) {
    return new LastInfoViewModel(repository, interval);
  }

  @Override
  public LastInfoViewModel get() {
    return newInstance(repositoryProvider.get(), intervalProvider.get());
  }
}
