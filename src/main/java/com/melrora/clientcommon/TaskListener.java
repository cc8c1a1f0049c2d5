/*
 * Outcome callbacks for a request task, called on the main thread with the task id.
 */
package com.melrora.clientcommon;

public interface TaskListener {

    void onSuccess(int taskId, BaseResult result);

    void onFailure(int taskId, BaseResult result);

    void onNoNetwork();
}
