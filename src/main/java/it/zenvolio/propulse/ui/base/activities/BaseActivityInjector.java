package it.zenvolio.propulse.ui.base.activities;

import it.zenvolio.propulse.analytics.AnalyticsTracker;
import it.zenvolio.propulse.settings.Navigator;

import javax.annotation.processing.Generated;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class BaseActivityInjector {
  public static void injectBaseDependency(BaseActivity instance, AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }

  public static void injectSecondaryDependency(BaseActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }
}
