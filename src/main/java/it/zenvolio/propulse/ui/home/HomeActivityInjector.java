package it.zenvolio.propulse.ui.home;

import dagger.Lazy;

import javax.annotation.processing.Generated;

@Generated(
    comments = "https://dagger.dev",
    value = "dagger.internal.codegen.ComponentProcessor"
)
public final class HomeActivityInjector {
  public static void injectActivity(HomeActivity activity,
      Lazy<HomeFragment> fragmentProvider) {
    activity.fragmentProvider = fragmentProvider;
  }
}
