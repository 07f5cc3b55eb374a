package it.zenvolio.propulse.ui.creategeofencename;

import javax.annotation.processing.Generated;

@Generated(
    comments = "https://dagger.dev",
    value = "dagger.internal.codegen.ComponentProcessor"
)
public final class AssignNotificationGroupActivityInjector {
  public static void injectActivity(AssignNotificationGroupActivity activity,
      NotificationGroupAdapter notificationGroupAdapter) {
    activity.adapter = notificationGroupAdapter;
  }
}
