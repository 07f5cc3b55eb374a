package it.zenvolio.propulse.ui.home.map;

import it.zenvolio.propulse.usecase.BoundingBoxUseCase;
import it.zenvolio.propulse.usecase.EquipmentInfoUseCase2;
import it.zenvolio.propulse.usecase.GetEquipmentsInBoundingBox;
import it.zenvolio.propulse.usecase.GetLogin;
import it.zenvolio.propulse.usecase.GetLoggedUser;
import it.zenvolio.propulse.usecase.AppAvailability;
import it.zenvolio.propulse.usecase.SetAppFlag;
import it.zenvolio.propulse.usecase.SubmitEquipmentSelection;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class MapScreenFactory implements dagger.internal.Factory<MapViewModel> {
  private final Provider<GetEquipmentsInBoundingBox> sourceProvider1;

  private final Provider<BoundingBoxUseCase> sourceProvider2;

  private final Provider<GetLoggedUser> sourceProvider3;

  private final Provider<AppAvailability> sourceProvider4;

  private final Provider<SetAppFlag> sourceProvider5;

  private final Provider<EquipmentInfoUseCase2> sourceProvider6;

  private final Provider<SubmitEquipmentSelection> sourceProvider7;

  private final Provider<GetLogin> sourceProvider8;

  public MapScreenFactory(Provider<GetEquipmentsInBoundingBox> sourceProvider1,
      Provider<BoundingBoxUseCase> sourceProvider2, Provider<GetLoggedUser> sourceProvider3,
      Provider<AppAvailability> sourceProvider4, Provider<SetAppFlag> sourceProvider5,
      Provider<EquipmentInfoUseCase2> sourceProvider6,
      Provider<SubmitEquipmentSelection> sourceProvider7, Provider<GetLogin> sourceProvider8) {
    this.sourceProvider1 = sourceProvider1;
    this.sourceProvider2 = sourceProvider2;
    this.sourceProvider3 = sourceProvider3;
    this.sourceProvider4 = sourceProvider4;
    this.sourceProvider5 = sourceProvider5;
    this.sourceProvider6 = sourceProvider6;
    this.sourceProvider7 = sourceProvider7;
    this.sourceProvider8 = sourceProvider8;
  }

  public static MapScreenFactory create(Provider<GetEquipmentsInBoundingBox> sourceProvider1,
      Provider<BoundingBoxUseCase> sourceProvider2, Provider<GetLoggedUser> sourceProvider3,
      Provider<AppAvailability> sourceProvider4, Provider<SetAppFlag> sourceProvider5,
      Provider<EquipmentInfoUseCase2> sourceProvider6,
      Provider<SubmitEquipmentSelection> sourceProvider7, Provider<GetLogin> sourceProvider8) {
    return new MapScreenFactory(sourceProvider1, sourceProvider2, sourceProvider3, sourceProvider4, sourceProvider5, sourceProvider6, sourceProvider7, sourceProvider8);
  }

  public static MapViewModel newInstance(GetEquipmentsInBoundingBox getEquipmentsInBoundingBox,
      BoundingBoxUseCase boundingBoxUseCase, GetLoggedUser getLoggedUser,
      AppAvailability appAvailability, SetAppFlag setAppFlag,
      EquipmentInfoUseCase2 equipmentInfoUseCase2, SubmitEquipmentSelection submitEquipmentSelection,
      GetLogin getLogin) {
    return new MapViewModel(getEquipmentsInBoundingBox, boundingBoxUseCase, getLoggedUser, appAvailability, setAppFlag, equipmentInfoUseCase2, submitEquipmentSelection, getLogin);
  }

  @Override
  public MapViewModel get() {
    return newInstance(sourceProvider1.get(), sourceProvider2.get(), sourceProvider3.get(), sourceProvider4.get(), sourceProvider5.get(), sourceProvider6.get(), sourceProvider7.get(), sourceProvider8.get());
  }
}
