/*
 * Runs work off the main thread and reports its result through a listener. execute hands the task
 * to a cached pool, where tasks run side by side. enqueue hands it to one app-wide single-thread
 * executor, so enqueued tasks of every kind run one at a time, in order. run calls runTask, logs
 * any exception, and then calls the listener with whatever setResult last stored, unless the task
 * was cancelled.
 */
package com.pridarix.up.jbasynctask;

import android.content.Context;

import com.pridarix.framework.utils.JBLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work done off the main thread. execute() runs it at once on a shared pool, enqueue() after the
 * tasks enqueued before it; when it ends, its listener gets the result on the worker thread.
 */
public abstract class ArmstrongTask<R> implements Runnable {
    private static final String TAG = "ArmstrongTask";
    private static final ExecutorService pool = Executors.newCachedThreadPool();
    /**
     * Shared by every enqueued task in the app, so a slow task delays all the tasks behind it.
     */
    private static final ExecutorService queue = Executors.newSingleThreadExecutor();

    public interface OnTaskResultListener<R> {
        void onTaskResult(R result, ArmstrongTask<R> task);
    }

    protected final Context context;
    private final OnTaskResultListener<R> listener;
    /**
     * Null until setResult is called; a task that never calls it reports null.
     */
    private volatile R result;
    /**
     * Volatile, so a cancel from another thread is seen by run before it calls the listener.
     */
    private volatile boolean cancelled;
    private Object taskTag;

    public ArmstrongTask(Context context, OnTaskResultListener<R> listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The work; it hands its result to setResult. */
    protected abstract void runTask();

    protected void setResult(R result) {
        this.result = result;
    }

    public void execute() {
        pool.execute(this);
    }

    public void enqueue() {
        queue.execute(this);
    }

    @Override
    public final void run() {
        try {
            runTask();
        } catch (Exception e) {
            JBLog.error(TAG, "%s failed", getClass().getSimpleName(), e);
        }
        // Only a cancel that comes before this check suppresses the callback; cancelling
        // afterwards has no effect.
        if (listener != null && !cancelled) {
            listener.onTaskResult(result, this);
        }
    }

    /** What the caller tags the task with, to tell its result apart. */
    public void setTaskTag(Object taskTag) {
        this.taskTag = taskTag;
    }

    public Object getTaskTag() {
        return taskTag;
    }

    /** The listener of a cancelled task is not told its result. */
    public void cancelRequest() {
        cancelled = true;
    }
}
