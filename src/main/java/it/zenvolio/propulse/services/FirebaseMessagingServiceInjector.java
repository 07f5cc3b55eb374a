package it.zenvolio.propulse.services;

import it.zenvolio.propulse.api.SessionStore;

import javax.annotation.processing.Generated;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class FirebaseMessagingServiceInjector {
  public static void injectDependency(FirebaseMessaggingService instance, SessionStore sessionStore) {
    instance.preferencesDataSource = sessionStore;
  }
}
