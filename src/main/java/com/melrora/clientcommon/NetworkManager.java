/*
 * Runs each network request on its own thread and tracks tasks by id so they can be cancelled.
 * submitTask attaches the manager, registers the task and starts the thread. The task then posts
 * its outcome to mainHandler and calls removeTask. A single shared instance holds an OkHttp client
 * configured with TlsSocketFactory.
 */
package com.melrora.clientcommon;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;
import com.melrora.clientcommon.thread.ThreadPool;

/**
 * 管理网络请求
 */
public class NetworkManager {

    /**
     * Bound to the main looper, so task callbacks posted here run on the UI thread.
     */
    static final Handler mainHandler;
    protected OkUrlFactory urlFactory;
    protected ThreadPool statsReporter;
    private SparseArray tasks;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private static NetworkManager instance = null;

    private NetworkManager() {
        tasks = new SparseArray();

        OkHttpClient client = new OkHttpClient();

        try {
            client.setSslSocketFactory(TlsSocketFactory.create());
        } catch (Exception e) {
            e.printStackTrace();
        }

        urlFactory = new OkUrlFactory(client);
        statsReporter = new ThreadPool();
    }

    public static NetworkManager getInstance() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }
        return instance;
    }

    private RequestTask getTask(int taskId) {
        RequestTask task;
        synchronized (tasks) {
            task = (RequestTask) tasks.get(taskId);
        }
        return task;
    }

    public final void cancelTask(int taskId) {
        RequestTask task = getTask(taskId);
        if (task != null) {
            task.cancel();
        }
    }

    public final void submitTask(RequestTask task) {
        synchronized (tasks) {
            task.attachManager(this);
            // The task is registered before its thread starts, so cancelTask can find it at once.
            // A second task with the same id replaces the first in the map.
            tasks.put(task.taskId, task);
        }

        new Thread(task).start();
    }

    protected final void removeTask(int taskId) {
        synchronized (tasks) {
            tasks.remove(taskId);
        }
    }
}
