package it.zenvolio.propulse.ui.home.report.engine;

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
public final class EngineDetailFactory implements dagger.internal.Factory<EngineReportViewModel2> {
  private final Provider<GetUserSettings> engineDetailProvider1;

  private final Provider<GetLogin> engineDetailProvider2;

  private final Provider<EquipmentListUseCase> engineDetailProvider3;

  private final Provider<EngineSlotsUseCase> engineDetailProvider4;

  public EngineDetailFactory(Provider<GetUserSettings> engineDetailProvider1,
      Provider<GetLogin> engineDetailProvider2, Provider<EquipmentListUseCase> engineDetailProvider3,
      Provider<EngineSlotsUseCase> engineDetailProvider4) {
    this.engineDetailProvider1 = engineDetailProvider1;
    this.engineDetailProvider2 = engineDetailProvider2;
    this.engineDetailProvider3 = engineDetailProvider3;
    this.engineDetailProvider4 = engineDetailProvider4;
  }

  public static EngineDetailFactory create(Provider<GetUserSettings> engineDetailProvider1,
      Provider<GetLogin> engineDetailProvider2, Provider<EquipmentListUseCase> engineDetailProvider3,
      Provider<EngineSlotsUseCase> engineDetailProvider4) {
    return new EngineDetailFactory(engineDetailProvider1, engineDetailProvider2, engineDetailProvider3, engineDetailProvider4);
  }

  public static EngineReportViewModel2 newInstance(GetUserSettings getUserSettings,
      GetLogin getLogin, EquipmentListUseCase equipmentListUseCase,
      EngineSlotsUseCase engineSlotsUseCase) {
    return new EngineReportViewModel2(getUserSettings, getLogin, equipmentListUseCase, engineSlotsUseCase);
  }

  @Override
  public EngineReportViewModel2 get() {
    return newInstance(engineDetailProvider1.get(), engineDetailProvider2.get(), engineDetailProvider3.get(), engineDetailProvider4.get());
  }
}
