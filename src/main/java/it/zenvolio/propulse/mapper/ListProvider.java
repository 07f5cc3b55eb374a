package it.zenvolio.propulse.mapper;

import dagger.internal.Factory;

import javax.annotation.processing.Generated;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class ListProvider implements Factory<WamActivityMapper> {
  @Override
  public WamActivityMapper get() {
    return newInstance();
  }

  public static ListProvider create() {
    return InstanceHolder.INSTANCE;
  }

  public static WamActivityMapper newInstance() {
    return new WamActivityMapper();
  }

  private static final class InstanceHolder {
    private static final ListProvider INSTANCE = new ListProvider();
  }
}
