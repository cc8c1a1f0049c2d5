/*
 * Executes one NetworkRequest on a worker thread and reports the outcome to a TaskListener through
 * a TaskCallbackRunnable posted to the main thread. attachManager must be called before run, which
 * submitTask does.
 */
package com.melrora.clientcommon;

import android.content.Context;

public final class RequestTask implements Runnable {

    protected TaskListener listener;
    protected int taskId;
    protected NetworkManager manager;
    protected Boolean result;
    private Context context;
    protected NetworkRequest request;
    
    private Runnable finishCallback = new TaskCallbackRunnable(this);

    public RequestTask(Context context, NetworkRequest request, TaskListener listener, int taskId) {
        this.context = context;
        this.request = request;
        if (listener == null) {
            this.listener = new EmptyTaskListener();
        } else {
            this.listener = listener;
        }
        this.taskId = taskId;
    }

    public void cancel() {
        request.cancel();
    }

    public void attachManager(NetworkManager networkManager) {
        manager = networkManager;
        request.setConnector(manager);
    }

    public boolean isReady() {
        return request.isActive();
    }

    @Override
    public void run() {
        // result is stored before the callback is posted, so the main thread sees it. Removal
        // comes afterwards, so cancelTask can still reach the task until then.
        result = request.execute();

        NetworkManager.mainHandler.post(finishCallback);
        manager.removeTask(taskId);
    }
}
