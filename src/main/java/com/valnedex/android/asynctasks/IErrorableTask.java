/*
 * Callback contract for reporting an exception from a background thread, together with whether a
 * retry should follow.
 */
package com.valnedex.android.asynctasks;

public interface IErrorableTask {

  void onErrorBackgroundThread(
      final java.lang.Exception exception,
      final boolean shouldRetry
  );

}
