package it.zenvolio.propulse.ui.home.report.fuelconsumption;

import dagger.internal.Factory;

import it.zenvolio.propulse.usecase.GetUserSettings;
import it.zenvolio.propulse.usecase.GetFuelConsumptionUseCase;
import it.zenvolio.propulse.usecase.EquipmentListUseCase;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class FuelConsumptionFactory implements Factory<FuelConsumptionViewModel> {
  private final Provider<EquipmentListUseCase> fuelProvider1;

  private final Provider<GetFuelConsumptionUseCase> fuelProvider2;

  private final Provider<GetUserSettings> fuelProvider3;

  public FuelConsumptionFactory(Provider<EquipmentListUseCase> fuelProvider1,
      Provider<GetFuelConsumptionUseCase> fuelProvider2, Provider<GetUserSettings> fuelProvider3) {
    this.fuelProvider1 = fuelProvider1;
    this.fuelProvider2 = fuelProvider2;
    this.fuelProvider3 = fuelProvider3;
  }

  public static FuelConsumptionFactory create(Provider<EquipmentListUseCase> fuelProvider1,
      Provider<GetFuelConsumptionUseCase> fuelProvider2, Provider<GetUserSettings> fuelProvider3) {
    return new FuelConsumptionFactory(fuelProvider1, fuelProvider2, fuelProvider3);
  }

  public static FuelConsumptionViewModel newInstance(EquipmentListUseCase equipmentListUseCase,
      GetFuelConsumptionUseCase getFuelConsumptionUseCase, GetUserSettings getUserSettings) {
    return new FuelConsumptionViewModel(equipmentListUseCase, getFuelConsumptionUseCase, getUserSettings);
  }

  @Override
  public FuelConsumptionViewModel get() {
    return newInstance(fuelProvider1.get(), fuelProvider2.get(), fuelProvider3.get());
  }
}
