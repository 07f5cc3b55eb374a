package it.zenvolio.propulse.usecase;

import app.base.SchedulerProvider;
import dagger.internal.Factory;
import it.zenvolio.propulse.repository.EquipmentRepository;
import it.zenvolio.propulse.repository.UserRepository;
import javax.inject.Provider;

import javax.annotation.processing.Generated;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class FeedTripleFactory implements Factory<EngineSlotsUseCase> {
  private final Provider<SchedulerProvider> firstProvider;

  private final Provider<UserRepository> secondProvider;

  private final Provider<EquipmentRepository> thirdProvider;

  public FeedTripleFactory(Provider<SchedulerProvider> firstProvider,
      Provider<UserRepository> secondProvider, Provider<EquipmentRepository> thirdProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
  }

  @Override
  public EngineSlotsUseCase get() {
    return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get());
  }

  public static FeedTripleFactory create(Provider<SchedulerProvider> firstProvider,
      Provider<UserRepository> secondProvider, Provider<EquipmentRepository> thirdProvider) {
    return new FeedTripleFactory(firstProvider, secondProvider, thirdProvider);
  }

  public static EngineSlotsUseCase newInstance(SchedulerProvider firstParam,
      UserRepository secondParam, EquipmentRepository thirdParam) {
    return new EngineSlotsUseCase(firstParam, secondParam, thirdParam);
  }
}
