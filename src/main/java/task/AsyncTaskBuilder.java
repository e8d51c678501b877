/*
 * Builds a one-shot background task fluently: create holds the host weakly, withWorker and
 * withResultListener set the two halves, and execute runs the worker on BackgroundExecutor and
 * then posts the listener call through MainHandler. Each step reads the host from the weak
 * reference again at the time it runs.
 */
package task;

import java.lang.ref.WeakReference;

import executor.BackgroundExecutor;
import util.MainHandler;

/**
 * Runs a worker on the background executor and hands its result to a listener on the main
 * thread. The host is held weakly; a collected host gets null.
 */
public final class AsyncTaskBuilder<H, P, Pr, R> {
    private final WeakReference<Object> hostRef;
    private AsyncTaskWorker<H, P, Pr, R> worker;
    private AsyncTaskResultListener<H, R> resultListener;

    private AsyncTaskBuilder(Object host) {
        this.hostRef = new WeakReference<>(host);
    }

    public static <H> AsyncTaskBuilder<H, Object, Object, Object> create(H host) {
        return new AsyncTaskBuilder<>(host);
    }

    @SuppressWarnings("unchecked")
    public <H2 extends H, P2, Pr2, R2> AsyncTaskBuilder<H2, P2, Pr2, R2> withWorker(
            AsyncTaskWorker<H2, P2, Pr2, R2> worker) {
        // The double cast reuses this same builder under new type arguments instead of copying it,
        // so fields set earlier stay; it is unchecked because generic types are erased at runtime.
        AsyncTaskBuilder<H2, P2, Pr2, R2> builder = (AsyncTaskBuilder<H2, P2, Pr2, R2>) (AsyncTaskBuilder<?, ?, ?, ?>) this;
        builder.worker = worker;
        return builder;
    }

    public AsyncTaskBuilder<H, P, Pr, R> withResultListener(AsyncTaskResultListener<H, R> listener) {
        this.resultListener = listener;
        return this;
    }

    @SafeVarargs
    @SuppressWarnings("unchecked")
    public final void execute(final P... params) {
        // Worker and listener are captured here, so setting them again after execute does not
        // change a task already started.
        final AsyncTaskWorker<H, P, Pr, R> task = worker;
        final AsyncTaskResultListener<H, R> listener = resultListener;
        final AsyncTaskProgress<Pr> progress = new AsyncTaskProgress<Pr>() {
        };
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // With no worker the result is null, and a listener is still called with that
                // null.
                final R result = task == null ? null : task.doInBackground((H) hostRef.get(), progress, params);
                if (listener != null) {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult((H) hostRef.get(), result);
                        }
                    });
                }
            }
        });
    }
}
