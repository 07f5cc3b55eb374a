package it.zenvolio.propulse.injection.members;

import it.zenvolio.propulse.settings.Navigator;

import javax.annotation.processing.Generated;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class TargetInjector {
  public static void injectSettings(ViewCacheFragment instance, Navigator settings) {
    instance.navigator2 = settings;
  }
}
