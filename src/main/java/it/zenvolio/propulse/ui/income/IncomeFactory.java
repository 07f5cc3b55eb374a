package it.zenvolio.propulse.ui.income;

import dagger.internal.Factory;
import it.zenvolio.propulse.usecase.AreaIncomeDetailsUseCase;
import it.zenvolio.propulse.usecase.AreaMeasurementUseCase2;
import it.zenvolio.propulse.usecase.GetAreaDetail;
import it.zenvolio.propulse.usecase.GetAreaUnitsUseCase;
import it.zenvolio.propulse.usecase.GetFleetListUseCase;
import it.zenvolio.propulse.usecase.GetIncomeDetail;
import it.zenvolio.propulse.usecase.GetLogin;
import it.zenvolio.propulse.usecase.GetUserSettings;
import it.zenvolio.propulse.usecase.GetWorkLookupTypesUseCase2;
import it.zenvolio.propulse.usecase.IncomeDetailUseCase;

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
public final class IncomeFactory implements Factory<IncomeViewModel> {
  private final Provider<GetAreaDetail> configProvider;

  private final Provider<GetWorkLookupTypesUseCase2> unitsProvider;

  private final Provider<GetIncomeDetail> settingsProvider;

  private final Provider<GetFleetListUseCase> storeProvider;

  private final Provider<AreaIncomeDetailsUseCase> prefsProvider;

  private final Provider<AreaMeasurementUseCase2> localeProvider;

  private final Provider<IncomeDetailUseCase> cacheProvider;

  private final Provider<GetUserSettings> clockProvider;

  private final Provider<GetLogin> formatterProvider;

  private final Provider<GetAreaUnitsUseCase> loggerProvider;

  public IncomeFactory(Provider<GetAreaDetail> configProvider,
      Provider<GetWorkLookupTypesUseCase2> unitsProvider,
      Provider<GetIncomeDetail> settingsProvider,
      Provider<GetFleetListUseCase> storeProvider,
      Provider<AreaIncomeDetailsUseCase> prefsProvider,
      Provider<AreaMeasurementUseCase2> localeProvider,
      Provider<IncomeDetailUseCase> cacheProvider, Provider<GetUserSettings> clockProvider,
      Provider<GetLogin> formatterProvider, Provider<GetAreaUnitsUseCase> loggerProvider) {
    this.configProvider = configProvider;
    this.unitsProvider = unitsProvider;
    this.settingsProvider = settingsProvider;
    this.storeProvider = storeProvider;
    this.prefsProvider = prefsProvider;
    this.localeProvider = localeProvider;
    this.cacheProvider = cacheProvider;
    this.clockProvider = clockProvider;
    this.formatterProvider = formatterProvider;
    this.loggerProvider = loggerProvider;
  }

  public static IncomeFactory create(Provider<GetAreaDetail> configProvider,
      Provider<GetWorkLookupTypesUseCase2> unitsProvider,
      Provider<GetIncomeDetail> settingsProvider,
      Provider<GetFleetListUseCase> storeProvider,
      Provider<AreaIncomeDetailsUseCase> prefsProvider,
      Provider<AreaMeasurementUseCase2> localeProvider,
      Provider<IncomeDetailUseCase> cacheProvider, Provider<GetUserSettings> clockProvider,
      Provider<GetLogin> formatterProvider, Provider<GetAreaUnitsUseCase> loggerProvider) {
    return new IncomeFactory(configProvider, unitsProvider, settingsProvider, storeProvider, prefsProvider, localeProvider, cacheProvider, clockProvider, formatterProvider, loggerProvider);
  }

  public static IncomeViewModel newInstance(GetAreaDetail config, GetWorkLookupTypesUseCase2 units,
      GetIncomeDetail settings, GetFleetListUseCase store, AreaIncomeDetailsUseCase prefs,
      AreaMeasurementUseCase2 locale, IncomeDetailUseCase cache, GetUserSettings clock,
      GetLogin formatter, GetAreaUnitsUseCase logger) {
    return new IncomeViewModel(config, units, settings, store, prefs, locale, cache, clock, formatter, logger);
  }

  @Override
  public IncomeViewModel get() {
    return newInstance(configProvider.get(), unitsProvider.get(), settingsProvider.get(), storeProvider.get(), prefsProvider.get(), localeProvider.get(), cacheProvider.get(), clockProvider.get(), formatterProvider.get(), loggerProvider.get());
  }
}
