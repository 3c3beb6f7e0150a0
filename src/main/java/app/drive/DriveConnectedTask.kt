/*
 * Runs a Drive operation on an AsyncTask background thread, but only after a GoogleApiClient,
 * built in the constructor, has connected. doInBackground registers a latch-based connection
 * callback and failure listener, starts the connection and blocks until one of them fires. It then
 * calls the subclass's runInBackground only if the client is connected, and disconnects in a
 * finally block.
 */
package app.drive

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.drive.Drive
import com.google.android.gms.drive.DriveId
import java.util.concurrent.CountDownLatch

/**
 * Task base class that will connect to the drive API before running.
 */
abstract class DriveConnectedTask<R>(context: Context) : AsyncTask<DriveId?, Void, R>() {
    protected val client: GoogleApiClient

    init {
        client = GoogleApiClient.Builder(context)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_APPFOLDER)
                .addScope(Drive.SCOPE_FILE)
                .build()
    }

    /**
     * Subclasses put their Drive work here. It runs on the background thread with the arguments
     * given to execute, and only once the client is connected. Its return value becomes the task
     * result.
     */
    protected abstract fun runInBackground(vararg params: DriveId?): R

    override fun doInBackground(vararg params: DriveId?): R? {
        Log.d("TAG", "in background")
        // Block until the client has either connected or failed to connect.
        val latch = CountDownLatch(1)
        client.registerConnectionCallbacks(ConnectionLatchCallback(latch))
        // A failed connection also counts the latch down, so await returns on both success and
        // failure.
        client.registerConnectionFailedListener { releaseLatch(latch, it) }

        client.connect()
        try {
            latch.await()
        } catch (e: InterruptedException) {
            // An interrupted wait returns null without running the task, and drops the connection.
            client.disconnect()
            return null
        }

        // This is reached after a connection failure. The task yields null, and runInBackground is
        // not called.
        if (!client.isConnected) {
            return null
        }
        try {
            return runInBackground(*params)
        } finally {
            client.disconnect()
        }
    }

    protected class ConnectionLatchCallback(private val latch: CountDownLatch) : GoogleApiClient.ConnectionCallbacks {

        override fun onConnected(connectionHint: Bundle?) {
            latch.countDown()
        }

        /**
         * A suspension does not count the latch down, so the wait ends only on connect, failure or
         * interruption.
         */
        override fun onConnectionSuspended(cause: Int) {}
    }

    companion object {
        /**
         * The ConnectionResult is not read. doInBackground tells failure apart by checking
         * isConnected.
         */
        private fun releaseLatch(latch: CountDownLatch, connectionResult: ConnectionResult) {
            latch.countDown()
        }
    }
}
