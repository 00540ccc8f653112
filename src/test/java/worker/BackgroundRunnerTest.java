/*
 * Checks the worker's two calling styles: a blocking call that returns the task's result or throws
 * when the time limit passes, and an asynchronous call whose callback is delivered on the calling
 * thread's looper rather than on the worker.
 */
package worker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class BackgroundRunnerTest {
    private final BackgroundRunner runner = new BackgroundRunner("worker", 0, 1000);

    @Test
    public void callWithTimeoutReturnsResultOrThrowsWhenLate() throws Exception {
        assertEquals("done", runner.callWithTimeout(() -> "done", 1000));
        try {
            // A 500 ms task with a 50 ms limit must end in InterruptedException instead of
            // returning late.
            runner.callWithTimeout(() -> { Thread.sleep(500); return "late"; }, 50);
            fail();
        } catch (InterruptedException expected) {
        }
    }

    @Test
    public void callAsyncHandsResultToCallbackOnCallingThread() throws Exception {
        AtomicReference<Thread> thread = new AtomicReference<>();
        AtomicReference<String> result = new AtomicReference<>();
        runner.callAsync(() -> "async", r -> { result.set(r); thread.set(Thread.currentThread()); });
        // Even after a later blocking call returns, the async callback has not run, because it
        // waits on the caller's looper.
        runner.callWithTimeout(() -> null, 1000);
        assertNull(result.get());
        // Idling the main looper runs the posted callback; under Robolectric the test thread is
        // the main thread, which the assertSame below confirms.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("async", result.get());
        assertSame(Thread.currentThread(), thread.get());
    }
}
