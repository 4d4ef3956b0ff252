/*
 * Receives a task's progress, as progress of max, and its typed result, keyed by taskId.
 */
package com.melvavik.demo.utils.download;

public interface AsyncTaskWatcher<T> {
    void onProgressChanged(int progress, int max, int taskId);

    void onTaskComplete(T result, int taskId);
}
