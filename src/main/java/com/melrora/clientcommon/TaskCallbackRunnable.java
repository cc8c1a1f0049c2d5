/*
 * Runs on the main thread once a request finishes. If isReady is false it calls onNoNetwork,
 * whatever the result. Otherwise task.result picks success or failure, and request.result is
 * passed along.
 */
package com.melrora.clientcommon;

final class TaskCallbackRunnable implements Runnable {

    final RequestTask task;

    TaskCallbackRunnable(RequestTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.listener != null) {
            if (task.isReady()) {
                if (task.result) {
                    task.listener.onSuccess(task.taskId, task.request.result);
                } else {
                    task.listener.onFailure(task.taskId, task.request.result);
                }
            } else {
                task.listener.onNoNetwork();
            }
        }
    }
}
