/*
 * A Timber tree that passes log calls at or above its minimum priority to Firebase Crashlytics, as
 * breadcrumb text and recorded exceptions.
 */
package de.talvivio.navigator.objects.logging;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

public class FirebaseTree extends Timber.Tree {

  private final int minPriority;

  public FirebaseTree(int minPriority) {
    this.minPriority = minPriority;
  }

  @Override
  protected void log(int priority, String tag, String message, Throwable t) {
    if (priority >= minPriority) {
      // Empty messages are skipped, and each kept one is written as "tag: message".
      if (!message.isEmpty()) {
        FirebaseCrashlytics.getInstance().log(tag + ": " + message);
      }

      if (t != null) {
        FirebaseCrashlytics.getInstance().recordException(t);
      }
    }
  }
}
