package it.zenvolio.propulse.ui.home;

import androidx.lifecycle.ViewModelProvider;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import app.base.SchedulerProvider;

import it.zenvolio.propulse.analytics.AnalyticsTracker;
import it.zenvolio.propulse.injection.members.ServiceInjector;
import it.zenvolio.propulse.settings.Navigator;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    comments = "https://dagger.dev",
    value = "dagger.internal.codegen.ComponentProcessor"
)
public final class HomeFragmentFactory implements Factory<HomeFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;
  private final Provider<SchedulerProvider> analyticsProvider;
  private final Provider<Navigator> preferencesProvider;
  private final Provider<AnalyticsTracker> sessionProvider;

  public HomeFragmentFactory(Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<SchedulerProvider> analyticsProvider, Provider<Navigator> preferencesProvider,
      Provider<AnalyticsTracker> sessionProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.preferencesProvider = preferencesProvider;
    this.sessionProvider = sessionProvider;
  }

  public static HomeFragmentFactory create(Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<SchedulerProvider> analyticsProvider,
      Provider<Navigator> preferencesProvider, Provider<AnalyticsTracker> sessionProvider) {
    return new HomeFragmentFactory(androidInjectorProvider, viewModelFactoryProvider, analyticsProvider, preferencesProvider, sessionProvider);
  }

  public static HomeFragment newInstance() {
    return new HomeFragment();
  }

  @Override
  public HomeFragment get() {
    HomeFragment instance = newInstance();
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    instance.viewModelFactory = viewModelFactoryProvider.get();
    instance.schedulers = analyticsProvider.get();
    ServiceInjector.injectRepository(instance, preferencesProvider.get());
    ServiceInjector.injectService(instance, sessionProvider.get());
    return instance;
  }
}
