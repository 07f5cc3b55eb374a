package it.zenvolio.propulse.ui.home.daily.accounting;

import dagger.internal.Factory;

import it.zenvolio.propulse.usecase.GetLogin;
import it.zenvolio.propulse.usecase.GetLoggedUser;
import it.zenvolio.propulse.usecase.GetProfitDetail;
import it.zenvolio.propulse.usecase.GetProfitDetail2;
import it.zenvolio.propulse.usecase.GetUserSettings;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    comments = "https://dagger.dev",
    value = "dagger.internal.codegen.ComponentProcessor"
)
public final class AccountingFactory implements Factory<AccountingViewModel> {
  private final Provider<GetProfitDetail2> accountProvider;

  private final Provider<GetProfitDetail> dataProvider;

  private final Provider<GetLoggedUser> ledgerProvider;

  private final Provider<GetUserSettings> repositoryProvider;

  private final Provider<GetLogin> settingsProvider;

  public AccountingFactory(Provider<GetProfitDetail2> accountProvider,
      Provider<GetProfitDetail> dataProvider, Provider<GetLoggedUser> ledgerProvider,
      Provider<GetUserSettings> repositoryProvider,
      Provider<GetLogin> settingsProvider) {
    this.accountProvider = accountProvider;
    this.dataProvider = dataProvider;
    this.ledgerProvider = ledgerProvider;
    this.repositoryProvider = repositoryProvider;
    this.settingsProvider = settingsProvider;
  }

  public static AccountingFactory create(Provider<GetProfitDetail2> accountProvider,
      Provider<GetProfitDetail> dataProvider, Provider<GetLoggedUser> ledgerProvider,
      Provider<GetUserSettings> repositoryProvider, Provider<GetLogin> settingsProvider) {
    return new AccountingFactory(accountProvider, dataProvider, ledgerProvider, repositoryProvider, settingsProvider);
  }

  public static AccountingViewModel newInstance(GetProfitDetail2 accountService,
      GetProfitDetail dataService, GetLoggedUser ledgerService,
      GetUserSettings repository, GetLogin settings) {
    return new AccountingViewModel(accountService, dataService, ledgerService, repository, settings);
  }

  @Override
  public AccountingViewModel get() {
    return newInstance(accountProvider.get(), dataProvider.get(), ledgerProvider.get(), repositoryProvider.get(), settingsProvider.get());
  }
}
