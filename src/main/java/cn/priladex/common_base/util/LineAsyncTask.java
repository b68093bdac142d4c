/*
 * Runs a list of IBaseService tasks in order on one background thread, calling each task's init()
 * and then parking until wake() lets the next start. The shared singleton holds the list, stop
 * flag and listener. Callers set the listener, call execute, then call wake once per finished
 * task. After the loop, the listener learns whether the run ended without a stop, and the instance
 * resets itself.
 */
package cn.priladex.common_base.util;

import androidx.annotation.NonNull;

import cn.priladex.common_base.service.IBaseService;

import java.util.List;
import java.util.concurrent.locks.LockSupport;

//多个任务按顺序执行，并在他们执行完成后统一回调
public class LineAsyncTask implements IBaseService {

    private LineThread lineThread;
    private List<IBaseService> taskList;
    private volatile boolean isStop;
    private boolean isAlive;
    private TaskCompleteListener completeListener;

    private LineAsyncTask() {}

    private static class Builder {
        private static final LineAsyncTask INSTANCE = new LineAsyncTask();
    }

    public static LineAsyncTask getInstance() {
        return Builder.INSTANCE;
    }

    @Override
    public void init() {
        isStop = false;
        // dispose clears this field, so each new run gets a fresh Thread, since a Thread object
        // cannot be started twice.
        if (lineThread == null) {
            lineThread = new LineThread();
        }
    }

    @Override
    public void dispose() {
        isStop = true;
        lineThread = null;
        isAlive = false;
    }

    public LineAsyncTask setCompleteListener(TaskCompleteListener completeListener) {
        this.completeListener = completeListener;
        return this;
    }

    public void  execute(@NonNull List<IBaseService> taskList) {
        if (taskList.size() == 0) return;
        init();
        this.taskList = taskList;
        if (!isAlive) {
            lineThread.start();
            isAlive = true;
        }
    }

    public void  wake() {
        // An unpark that arrives before the worker parks leaves a single permit, so an early wake
        // is not lost, but several early wakes count as one.
        LockSupport.unpark(lineThread);
    }

    public void wakeAndStop() {
        isStop = true;
        LockSupport.unpark(lineThread);
    }

    public void stop() {
        isStop = true;
    }

    public interface  TaskCompleteListener {
        void complete(boolean isExec);
    }

    private class LineThread extends Thread {

        @Override
        public void run() {
            super.run();
            final List<IBaseService> tasks = taskList;
            for (IBaseService baseService : tasks) {
                if (isStop) break;
                baseService.init();
                if (tasks.indexOf(baseService) != tasks.size() - 1) {
                    LockSupport.park();
                }
            }
            if (completeListener != null) {
                completeListener.complete(!isStop);
            }
            isAlive = false;
            dispose();
        }
    }
}
