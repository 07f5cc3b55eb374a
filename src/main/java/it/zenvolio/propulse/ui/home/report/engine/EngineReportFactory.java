package it.zenvolio.propulse.ui.home.report.engine;

import it.zenvolio.propulse.usecase.EquipmentCalendarUseCase;
import it.zenvolio.propulse.usecase.GetLogin;
import it.zenvolio.propulse.usecase.GetUserSettings;
import it.zenvolio.propulse.usecase.EngineSlotsUseCase;
import it.zenvolio.propulse.usecase.EquipmentListUseCase;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class EngineReportFactory implements dagger.internal.Factory<EngineReportViewModel> {
  private final Provider<GetUserSettings> engineProvider1;

  private final Provider<EngineSlotsUseCase> engineProvider2;

  private final Provider<GetLogin> engineProvider3;

  private final Provider<EquipmentListUseCase> engineProvider4;

  private final Provider<EquipmentCalendarUseCase> engineProvider5;

  public EngineReportFactory(Provider<GetUserSettings> engineProvider1,
      Provider<EngineSlotsUseCase> engineProvider2, Provider<GetLogin> engineProvider3,
      Provider<EquipmentListUseCase> engineProvider4,
      Provider<EquipmentCalendarUseCase> engineProvider5) {
    this.engineProvider1 = engineProvider1;
    this.engineProvider2 = engineProvider2;
    this.engineProvider3 = engineProvider3;
    this.engineProvider4 = engineProvider4;
    this.engineProvider5 = engineProvider5;
  }

  public static EngineReportFactory create(Provider<GetUserSettings> engineProvider1,
      Provider<EngineSlotsUseCase> engineProvider2, Provider<GetLogin> engineProvider3,
      Provider<EquipmentListUseCase> engineProvider4,
      Provider<EquipmentCalendarUseCase> engineProvider5) {
    return new EngineReportFactory(engineProvider1, engineProvider2, engineProvider3, engineProvider4, engineProvider5);
  }

  public static EngineReportViewModel newInstance(GetUserSettings getUserSettings,
      EngineSlotsUseCase engineSlotsUseCase, GetLogin getLogin,
      EquipmentListUseCase equipmentListUseCase,
      EquipmentCalendarUseCase equipmentCalendarUseCase) {
    return new EngineReportViewModel(getUserSettings, engineSlotsUseCase, getLogin, equipmentListUseCase, equipmentCalendarUseCase);
  }

  @Override
  public EngineReportViewModel get() {
    return newInstance(engineProvider1.get(), engineProvider2.get(), engineProvider3.get(), engineProvider4.get(), engineProvider5.get());
  }
}
