package it.zenvolio.propulse.ui.home.report;

import dagger.internal.Factory;
import it.zenvolio.propulse.usecase.GetLogin2;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class SectionViewModelFactory implements Factory<ReportViewModel> {
  private final Provider<GetLogin2> provider;

  public SectionViewModelFactory(Provider<GetLogin2> provider) {
    this.provider = provider;
  }

  @Override
  public ReportViewModel get() {
    return newInstance(provider.get());
  }

  public static SectionViewModelFactory create(Provider<GetLogin2> provider) {
    return new SectionViewModelFactory(provider);
  }

  public static ReportViewModel newInstance(GetLogin2 getLogin) {
    return new ReportViewModel(getLogin);
  }
}
