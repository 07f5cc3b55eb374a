package it.zenvolio.propulse.factory.quad;

import dagger.internal.Factory;

import it.zenvolio.propulse.usecase.EquipmentListUseCase;
import it.zenvolio.propulse.usecase.ClearReportsUseCase;
import it.zenvolio.propulse.usecase.GetFleetListUseCase;
import it.zenvolio.propulse.usecase.SubmitEquipmentSelection;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class QuadFactory implements Factory<FleetSelectionViewModel> {
  private final Provider<GetFleetListUseCase> getFleetListUseCaseProvider;

  private final Provider<SubmitEquipmentSelection> submitEquipmentSelectionProvider;

  private final Provider<ClearReportsUseCase> clearReportsUseCaseProvider;

  private final Provider<EquipmentListUseCase> equipmentListUseCaseProvider;

  public QuadFactory(Provider<GetFleetListUseCase> getFleetListUseCaseProvider,
      Provider<SubmitEquipmentSelection> submitEquipmentSelectionProvider,
      Provider<ClearReportsUseCase> clearReportsUseCaseProvider,
      Provider<EquipmentListUseCase> equipmentListUseCaseProvider) {
    this.getFleetListUseCaseProvider = getFleetListUseCaseProvider;
    this.submitEquipmentSelectionProvider = submitEquipmentSelectionProvider;
    this.clearReportsUseCaseProvider = clearReportsUseCaseProvider;
    this.equipmentListUseCaseProvider = equipmentListUseCaseProvider;
  }

  @Override
  public FleetSelectionViewModel get() {
    return newInstance(getFleetListUseCaseProvider.get(), submitEquipmentSelectionProvider.get(), clearReportsUseCaseProvider.get(), equipmentListUseCaseProvider.get());
  }

  public static QuadFactory create(Provider<GetFleetListUseCase> getFleetListUseCaseProvider,
      Provider<SubmitEquipmentSelection> submitEquipmentSelectionProvider,
      Provider<ClearReportsUseCase> clearReportsUseCaseProvider,
      Provider<EquipmentListUseCase> equipmentListUseCaseProvider) {
    return new QuadFactory(getFleetListUseCaseProvider, submitEquipmentSelectionProvider, clearReportsUseCaseProvider, equipmentListUseCaseProvider);
  }

  public static FleetSelectionViewModel newInstance(GetFleetListUseCase getFleetListUseCase,
      SubmitEquipmentSelection submitEquipmentSelection,
      ClearReportsUseCase clearReportsUseCase,
      EquipmentListUseCase equipmentListUseCase) {
    return new FleetSelectionViewModel(getFleetListUseCase, submitEquipmentSelection, clearReportsUseCase, equipmentListUseCase);
  }
}
