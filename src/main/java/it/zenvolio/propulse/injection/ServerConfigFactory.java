package it.zenvolio.propulse.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.base.SchedulerProvider;

import javax.annotation.processing.Generated;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class ServerConfigFactory implements Factory<SchedulerProvider> {
  private final NetworkModule module;

  public ServerConfigFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public SchedulerProvider get() {
    return provideServerConfig(module);
  }

  public static ServerConfigFactory create(NetworkModule module) {
    return new ServerConfigFactory(module);
  }

  public static SchedulerProvider provideServerConfig(NetworkModule instance) {
    SchedulerProvider serverConfig = instance.provideSchedulerProvider();
    Preconditions.checkNotNull(serverConfig);
    return serverConfig;
  }
}
