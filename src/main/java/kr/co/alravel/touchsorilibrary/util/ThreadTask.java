/*
 * Runs a subclass's work in three steps: onPreExecute on the thread that calls execute,
 * doInBackground on a pool that every ThreadTask shares, and onPostExecute posted to the main
 * looper with the result.
 */
package kr.co.alravel.touchsorilibrary.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread, then onPostExecute with its result on the main thread.
 */
public abstract class ThreadTask<P, R> {

    /**
     * A cached pool reuses idle threads and starts new ones when all are busy, so tasks run side
     * by side and may finish in any order.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected void onPreExecute() {
    }

    protected abstract R doInBackground(P param);

    protected void onPostExecute(R result) {
    }

    public void execute(final P param) {
        onPreExecute();
        final Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            final R result = doInBackground(param);
            handler.post(() -> onPostExecute(result));
        });
    }
}
