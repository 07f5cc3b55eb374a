package it.zenvolio.propulse.ui.home.report.summary;

import dagger.internal.Factory;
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
public final class SummaryItemFactory implements Factory<DateFormatViewModel> {
  public SummaryItemFactory(Provider<GetUserSettings> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  private final Provider<GetUserSettings> repositoryProvider;

  @Override
  public DateFormatViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static SummaryItemFactory create(Provider<GetUserSettings> repositoryProvider) {
    return new SummaryItemFactory(repositoryProvider);
  }

  public static DateFormatViewModel newInstance(GetUserSettings repository) {
    return new DateFormatViewModel(repository);
  }
}
