package it.zenvolio.propulse.equipment.ui;

import dagger.internal.Factory;

import it.zenvolio.propulse.usecase.EquipmentInfoUseCase;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class SingleFactory implements Factory<EquipmentSelectionViewModel> {
  private final Provider<EquipmentInfoUseCase> equipmentInfoUseCaseProvider;

  public SingleFactory(Provider<EquipmentInfoUseCase> equipmentInfoUseCaseProvider) {
    this.equipmentInfoUseCaseProvider = equipmentInfoUseCaseProvider;
  }

  @Override
  public EquipmentSelectionViewModel get() {
    return newInstance(equipmentInfoUseCaseProvider.get());
  }

  public static SingleFactory create(Provider<EquipmentInfoUseCase> equipmentInfoUseCaseProvider) {
    return new SingleFactory(equipmentInfoUseCaseProvider);
  }

  public static EquipmentSelectionViewModel newInstance(EquipmentInfoUseCase equipmentInfoUseCase) {
    return new EquipmentSelectionViewModel(equipmentInfoUseCase);
  }
}
