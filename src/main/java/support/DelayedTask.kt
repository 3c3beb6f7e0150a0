/*
 * Queues each task on one worker thread that every DelayedTask shares, after running onPreExecute
 * on the thread that calls execute; each result is posted to the main looper as its task ends.
 */
package support

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Runs doInBackground on a worker thread, then onPostExecute with its result on the main thread.
 * Tasks run one after another, in the order they were executed.
 */
abstract class DelayedTask<Params, Result> {
    open fun onPreExecute() {}

    abstract fun doInBackground(params: Params?): Result

    open fun onPostExecute(result: Result?) {}

    fun execute(params: Params?) {
        onPreExecute()
        val mainHandler = Handler(Looper.getMainLooper())
        worker.execute {
            val result = doInBackground(params)
            mainHandler.post { onPostExecute(result) }
        }
    }

    private companion object {
        /**
         * A single thread, so a slow doInBackground delays every task queued after it, whatever
         * its subclass.
         */
        val worker: Executor = Executors.newSingleThreadExecutor()
    }
}
