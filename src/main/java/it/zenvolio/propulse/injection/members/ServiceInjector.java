package it.zenvolio.propulse.injection.members;

import it.zenvolio.propulse.analytics.AnalyticsTracker;
import it.zenvolio.propulse.settings.Navigator;

import javax.annotation.processing.Generated;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class ServiceInjector {
  public static void injectService(BaseFragment instance, AnalyticsTracker service) {
    instance.analytics = service;
  }

  public static void injectRepository(BaseFragment instance, Navigator repository) {
    instance.navigator = repository;
  }
}
