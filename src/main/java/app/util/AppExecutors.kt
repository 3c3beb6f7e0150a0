/*
 * Provides a single-thread executor for ordered tasks and a three-thread pool.
 */
package app.util

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class AppExecutors {
    val serialExecutor: Executor = Executors.newSingleThreadExecutor()
    val parallelExecutor: Executor = Executors.newFixedThreadPool(3)
}
