package com.galrelor.android.util;

/**
 * Told when a background task ends, with its result; a task with nothing to report calls the
 * no-argument form.
 */
public interface TaskCallback<T> {
    void onTaskComplete(T result);

    default void onTaskComplete() {
        onTaskComplete(null);
    }
}
