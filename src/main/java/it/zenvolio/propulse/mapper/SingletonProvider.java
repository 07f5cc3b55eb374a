package it.zenvolio.propulse.mapper;

import dagger.internal.Factory;

import javax.annotation.processing.Generated;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class SingletonProvider implements Factory<RecentAlarmMapper> {
  @Override
  public RecentAlarmMapper get() {
    return newInstance();
  }

  public static SingletonProvider create() {
    return InstanceHolder.INSTANCE;
  }

  public static RecentAlarmMapper newInstance() {
    return new RecentAlarmMapper();
  }

  private static final class InstanceHolder {
    private static final SingletonProvider INSTANCE = new SingletonProvider();
  }
}
