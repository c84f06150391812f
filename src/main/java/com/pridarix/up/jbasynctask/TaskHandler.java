/*
 * Receives task results from ArmstrongTask and passes them to handleResult through the host's
 * Handler, so subclasses handle them on the thread that Handler runs on. The host is an
 * IUpHandler: an activity context, an UpFragment or an UpDialogFragment. If the host has no
 * Handler, the result is dropped and a debug message is logged.
 */
package com.pridarix.up.jbasynctask;

import android.content.Context;
import android.os.Handler;

import com.pridarix.framework.utils.JBLog;
import com.pridarix.up.jbframework.UpDialogFragment;
import com.pridarix.up.jbframework.UpFragment;
import com.pridarix.up.jbframework.UpHandler;

public abstract class TaskHandler<R> implements ArmstrongTask.OnTaskResultListener<R> {
	private static final String TAG = TaskHandler.class.getSimpleName();
    private final UpHandler.IUpHandler host;

	public TaskHandler(Context context) {
        // The context has to implement IUpHandler; any other context makes the constructor throw
        // RuntimeException.
        if (!(context instanceof UpHandler.IUpHandler)) throw new RuntimeException("Context doesn't implement IUpHandler");

        this.host = (UpHandler.IUpHandler) context;
	}

    public TaskHandler(UpFragment fragment) {

        this.host = fragment;
    }

    public TaskHandler(UpDialogFragment dlgFragment) {

        this.host = dlgFragment;
    }

	// Posts the result to the host's handler so it is handled on the host's thread
	@Override
	public void onTaskResult(R result, ArmstrongTask<R> task) {
        try{
            final Handler handler = host.getHandler();
            if (handler == null) {
                JBLog.debug(getClass().getSimpleName(), "Failed to post result, handler is null");
            } else {
                // The result and task travel as a Result runnable in the message object, under the
                // what code UpHandler.RUN.
                handler.obtainMessage(UpHandler.RUN, new Result(result, task)).sendToTarget();
            }
        }catch (Exception ex){
            JBLog.debug(TAG,"Error sending to handler",ex);
        }
	}

    public abstract void handleResult(R result, ArmstrongTask<R> task);
    
    private class Result implements Runnable{

        final R result;
        final ArmstrongTask<R> task;

        Result(R res, ArmstrongTask<R> task){
            result = res;
            this.task =task;
        }

        @Override
        public void run() {
            // Exceptions from handleResult are printed and swallowed here, so they do not
            // propagate out of the Handler's message dispatch.
            try{
                handleResult(result,task);
            } catch( Exception ex ){
                ex.printStackTrace();
            }

        }
    }
}
