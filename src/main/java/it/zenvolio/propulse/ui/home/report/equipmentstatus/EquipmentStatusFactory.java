package it.zenvolio.propulse.ui.home.report.equipmentstatus;

import it.zenvolio.propulse.usecase.GetEquipmentStatuses;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class EquipmentStatusFactory implements dagger.internal.Factory<EquipmentStatusViewModel> {
  private final Provider<GetEquipmentStatuses> equipmentProvider;

  public EquipmentStatusFactory(Provider<GetEquipmentStatuses> equipmentProvider) {
    this.equipmentProvider = equipmentProvider;
  }

  public static EquipmentStatusFactory create(
      Provider<GetEquipmentStatuses> equipmentProvider) {
    return new EquipmentStatusFactory(equipmentProvider);
  }

  public static EquipmentStatusViewModel newInstance(
      GetEquipmentStatuses getEquipmentStatuses) {
    return new EquipmentStatusViewModel(getEquipmentStatuses);
  }

  @Override
  public EquipmentStatusViewModel get() {
    return newInstance(equipmentProvider.get());
  }
}
