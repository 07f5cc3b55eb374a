package it.zenvolio.propulse.usecase;

import app.base.SchedulerProvider;
import dagger.internal.Factory;
import it.zenvolio.propulse.repository.EquipmentRepository;
import it.zenvolio.propulse.repository.UserRepository;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class TripleFFactory implements Factory<AlarmReportUseCase> {
  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<EquipmentRepository> equipmentRepositoryProvider;

  public TripleFFactory(Provider<SchedulerProvider> schedulerProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<EquipmentRepository> equipmentRepositoryProvider) {
    this.schedulerProvider = schedulerProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.equipmentRepositoryProvider = equipmentRepositoryProvider;
  }

  @Override
  public AlarmReportUseCase get() {
    return newInstance(schedulerProvider.get(), userRepositoryProvider.get(), equipmentRepositoryProvider.get());
  }

  public static TripleFFactory create(Provider<SchedulerProvider> schedulerProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<EquipmentRepository> equipmentRepositoryProvider) {
    return new TripleFFactory(schedulerProvider, userRepositoryProvider, equipmentRepositoryProvider);
  }

  public static AlarmReportUseCase newInstance(SchedulerProvider schedulerProvider,
      UserRepository userRepository, EquipmentRepository equipmentRepository) {
    return new AlarmReportUseCase(schedulerProvider, userRepository, equipmentRepository);
  }
}
