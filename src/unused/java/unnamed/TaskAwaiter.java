/*
 * Blocks the calling thread until a PendingTask finishes or a short timeout passes. A completion
 * listener runs on a single shared background thread and releases a latch, and the task's final
 * state then decides between returning, cancellation, failure and timeout. A shutdown hook is
 * installed when the class loads.
 */
package unnamed;

import android.os.Looper;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

public abstract class TaskAwaiter {

    /**
     * One thread with an unbounded queue, so the discard policy only drops work submitted after
     * the executor has shut down.
     */
    public static final ExecutorService backgroundExecutor = Executors.unconfigurableExecutorService(
            new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(), new CountingThreadFactory(new AtomicLong(1L)),
                    new ThreadPoolExecutor.DiscardPolicy()));

    static {
        // Registered once when the class loads, so the executor is handled when the JVM shuts
        // down.
        Runtime.getRuntime().addShutdownHook(new Thread(new ExecutorShutdownTask(1, backgroundExecutor),
                "Crashlytics Shutdown Hook for awaitEvenIfOnMainThread task continuation executor"));
    }

    /**
     * Waits at most 3 s on the main thread and 4 s elsewhere. The return value of await is not
     * used, so the task's own state decides the outcome.
     */
    public static void awaitTask(PendingTask task) throws InterruptedException, TimeoutException {
        CountDownLatch latch = new CountDownLatch(1);
        task.addOnCompleteListener(backgroundExecutor, new CompletionListener(17, latch));
        if (Looper.getMainLooper() == Looper.myLooper()) {
            latch.await(3, TimeUnit.SECONDS);
        } else {
            latch.await(4, TimeUnit.SECONDS);
        }

        if (task.isSuccessful()) {
            task.getResult();
            return;
        }

        // Checked before isComplete, so a cancelled task throws CancellationException rather than
        // the wrapped-exception error.
        if (task.canceled) {
            throw new CancellationException("Task is already canceled");
        }

        if (task.isComplete()) {
            throw new IllegalStateException(task.getException());
        }

        // Reached only when the task is still unfinished after the wait.
        throw new TimeoutException();
    }
}
