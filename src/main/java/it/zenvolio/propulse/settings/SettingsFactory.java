package it.zenvolio.propulse.settings;

import dagger.internal.Factory;

import javax.annotation.processing.Generated;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class SettingsFactory implements Factory<Navigator> {
  @Override
  public Navigator get() {
    return newInstance();
  }

  public static SettingsFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static Navigator newInstance() {
    return new Navigator();
  }

  private static final class SingletonHolder {
    private static final SettingsFactory INSTANCE = new SettingsFactory();
  }
}
