/*
 * Runs all network tasks on one shared pool. execute puts tasks on an unbounded pending queue, and
 * scheduleDelayed puts retry tasks on a delay queue. Two endless loops, each holding a pool thread
 * for good, take from these queues and hand the tasks to the pool. Tasks the pool rejects are fed
 * back through execute, so the work is put off rather than dropped.
 */
package com.yd.newsdk.sdk.utils.core;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {
    /**
     * Created eagerly, so both feeder loops start when the class is first used.
     */
    private static TaskExecutor instance = new TaskExecutor();
    private ThreadPoolExecutor threadPool;
    private LinkedBlockingQueue<Runnable> pendingTasks = new LinkedBlockingQueue();
    private DelayQueue<RetryTask> delayedTasks;
    public Runnable pendingTaskLoop;
    public Runnable delayedTaskLoop;

    private TaskExecutor() {
        this.delayedTasks = new DelayQueue<>();
        // Blocks until a pending task arrives, then submits it to the pool; this is how work
        // queued by execute reaches a thread.
        this.pendingTaskLoop = new Runnable() {
            Runnable task = null;

            public final void run() {
                while (true) {
                    try {
                        task = TaskExecutor.this.pendingTasks.take();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    TaskExecutor.this.threadPool.execute(task);
                }
            }
        };
        // Blocks until a retry task's delay has elapsed, then runs it on the pool.
        this.delayedTaskLoop = new Runnable() {
            RetryTask task = null;

            public final void run() {
                while (true) {
                    try {
                        TaskExecutor.this.threadPool.execute(this.task = TaskExecutor.this.delayedTasks.take());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Tasks the pool rejects go back into the pending queue.
        this.threadPool = new ThreadPoolExecutor(3, 10, 15L, TimeUnit.SECONDS, new ArrayBlockingQueue(4), new RejectedExecutionHandler() {
            // With 3 core threads, up to 10 in total and room for 4 queued, a task is rejected
            // only once 10 threads are busy and 4 are waiting, and two of those threads are always
            // held by the loops.
            public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
                execute(runnable);
            }
        });
        // The loops start on the pool itself, so they take two of the three core threads before
        // any request runs.
        threadPool.execute(pendingTaskLoop);
        threadPool.execute(delayedTaskLoop);
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    /**
     * The task reaches the pool through delayedTaskLoop only once its getDelay reaches zero.
     */
    public final void scheduleDelayed(RetryTask task) {
        this.delayedTasks.offer(task);
    }

    /**
     * Null tasks are skipped; the pending queue has no capacity bound, so put returns at once.
     */
    public final void execute(Runnable task) {
        if (null != task)
            try {
                this.pendingTasks.put(task);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
    }
}
