package it.zenvolio.propulse.usecase;

import app.base.SchedulerProvider;
import dagger.internal.Factory;
import it.zenvolio.propulse.repository.EquipmentRepository2;
import it.zenvolio.propulse.repository.UserRepository;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class TripleMBFactory implements Factory<BoundingBoxUseCase> {
  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<EquipmentRepository2> equipmentRepository2Provider;

  public TripleMBFactory(Provider<SchedulerProvider> schedulerProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<EquipmentRepository2> equipmentRepository2Provider) {
    this.schedulerProvider = schedulerProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.equipmentRepository2Provider = equipmentRepository2Provider;
  }

  @Override
  public BoundingBoxUseCase get() {
    return newInstance(schedulerProvider.get(), userRepositoryProvider.get(), equipmentRepository2Provider.get());
  }

  public static TripleMBFactory create(Provider<SchedulerProvider> schedulerProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<EquipmentRepository2> equipmentRepository2Provider) {
    return new TripleMBFactory(schedulerProvider, userRepositoryProvider, equipmentRepository2Provider);
  }

  public static BoundingBoxUseCase newInstance(SchedulerProvider schedulerProvider,
      UserRepository userRepository, EquipmentRepository2 equipmentRepository2) {
    return new BoundingBoxUseCase(schedulerProvider, userRepository, equipmentRepository2);
  }
}
