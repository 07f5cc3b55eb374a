package it.zenvolio.propulse.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.base.b;

import javax.annotation.processing.Generated;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class ServerConfigFactory implements Factory<b> {
  private final ContextModule module;

  public ServerConfigFactory(ContextModule module) {
    this.module = module;
  }

  @Override
  public b get() {
    return provideServerConfig(module);
  }

  public static ServerConfigFactory create(ContextModule module) {
    return new ServerConfigFactory(module);
  }

  public static b provideServerConfig(ContextModule instance) {
    b serverConfig = instance.provideSchedulerProvider();
    Preconditions.e(serverConfig);
    return serverConfig;
  }
}
