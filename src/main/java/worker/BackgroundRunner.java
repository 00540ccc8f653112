package worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/** BackgroundRunner queues tasks and executes them on a separate thread, reusing
 * the thread until it's idle for too long, and then shutting down the thread
 * to free up resources.
 */

public class BackgroundRunner {

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    private final String threadName;
    private final int threadPriority;
    private final int idleTimeoutMs;
    /**
     * Guards handlerThread and handler. Both are null while no thread runs, and enqueue recreates
     * them.
     */
    private final Object lock = new Object();
    private HandlerThread handlerThread;
    private Handler handler;
    private int threadStartCount;

    // messages
    private static final int STOP_IDLE_THREAD = 0;  // time to turn off the thread
    private static final int RUN = 1;   // run the "obj" on the separate thread

    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case STOP_IDLE_THREAD:
                    stopIdleThread();
                    break;
                case RUN:
                    runThenScheduleStop((Runnable) msg.obj);
                    break;
            }
            // Returning true marks every message as handled, so the Handler does nothing more with
            // it.
            return true;
        }
    };

    /**
     * Queue up tasks to run in the background, in a separate thread.
     *
     * Use callAsync to queue the task; its result is then posted back to the
     * calling thread and passed to a callback.
     */
    public BackgroundRunner(String threadName, int threadPriority,
                            int idleTimeoutMs) {
        this.threadName = threadName;
        this.threadPriority = threadPriority;
        this.idleTimeoutMs = idleTimeoutMs;
        this.threadStartCount = 0;
    }

    private void stopIdleThread() {
        synchronized(lock) {
            // check if the main thread snuck in a RUN message before we locked
            if (!handler.hasMessages(RUN)) {
                handlerThread.quit();
                handlerThread = null;
                handler = null;
            }
        }
    }

    private void enqueue(Runnable task) {
        synchronized(lock) {
            if (handlerThread == null) {
                handlerThread = new HandlerThread(threadName, threadPriority);
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper(), messageCallback);
                ++threadStartCount;
            }
            // Cancels a stop still waiting in the queue so the thread isn't quit with a task
            // pending.
            handler.removeMessages(STOP_IDLE_THREAD);
            handler.sendMessage(handler.obtainMessage(RUN, task));
        }
    }

    private void runThenScheduleStop(Runnable task) {
        // Runs outside the lock so enqueue isn't blocked during a long task.
        task.run();
        synchronized(lock) {
            // Each finished task restarts the idle countdown. With idleTimeoutMs 5000, the thread
            // quits 5000 ms after the last task ends if nothing else was queued.
            handler.removeMessages(STOP_IDLE_THREAD);
            handler.sendMessageDelayed(handler.obtainMessage(STOP_IDLE_THREAD),
                    idleTimeoutMs);
        }
    }

    /**
     * Run the given Callable on the separate background thread that this
     * HandlerThread is using.  If the Callable doesn't complete within
     * timeoutMs milliseconds, this raises an InterruptedException.
     * @param callable Callable to run on the background thread
     * @param timeoutMs amount of time to wait for completion, before raising
     * @return result of callable if it completes on time
     */
    public <T> T callWithTimeout(final Callable<T> callable, int timeoutMs)
            throws InterruptedException {
        // A per-call lock that shadows the field, so concurrent calls don't wait on each other's
        // conditions.
        final ReentrantLock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        final AtomicReference<T> resultRef = new AtomicReference<>();
        final AtomicBoolean callInProgress = new AtomicBoolean(true);

        enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions are swallowed; the result stays null and the caller receives
                    // null.
                    resultRef.set(callable.call());
                } catch (Exception e) {
                    // ignore
                }
                // Signalling under the same lock means the waiter can't miss it between its check
                // and its await.
                lock.lock();
                try {
                    callInProgress.set(false);
                    condition.signal();
                } finally {
                    lock.unlock();
                }
            }
        });
        lock.lock();
        try {
            // The task may already have finished before the wait starts.
            if (!callInProgress.get()) {
                return resultRef.get();
            }
            long timeoutNs = TimeUnit.MILLISECONDS.toNanos(timeoutMs);
            do {
                try {
                    // awaitNanos returns the time left, so 1000 ms starts as 1,000,000,000 ns and
                    // a wake after 300 ms leaves about 700,000,000. Early wakeups loop back and
                    // wait again.
                    timeoutNs = condition.awaitNanos(timeoutNs);
                } catch (InterruptedException e) {
                    // keep waiting
                }
                if (!callInProgress.get()) {
                    return resultRef.get();
                }
            } while (timeoutNs > 0);

            // A timeout is reported as InterruptedException. The task keeps running on the
            // background thread and its result is dropped.
            throw new InterruptedException("timeout");
        } finally {
            lock.unlock();
        }
    }

    /**
     * Run the given callable on the separate background thread that this
     * HandlerThread is using.  Afterwards, run the callback on the thread
     * that called this method, passing the result.
     * @param callable Callable to run on the background thread
     * @param callback callback to run on the calling thread, passed the result
     */
    public <T> void callAsync(final Callable<T> callable,
                              final ResultCallback<T> callback) {
        // new Handler() binds to the calling thread's Looper, so callAsync needs a thread that has
        // one.
        final Handler mainHandler = new Handler();
        enqueue(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    // Exceptions are swallowed, so the callback receives null.
                    result = callable.call();
                } catch (Exception e) {
                    // ignore
                }
                final T finalResult = result;

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(finalResult);
                    }
                });
            }
        });
    }
}
