/*
 * A local Binder receives the transaction that GooglePlayJobCallback.jobFinished sends. It checks
 * the interface token and records the transaction code and the first int in the data.
 * jobFinished(1) must arrive as code 2 carrying the result 1.
 */
package com.firebase.jobdispatcher

import android.os.Binder
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JobCallbackTest {

    @Test fun jobResultIsSentToTheTaskCallbackBinder() {
        var received: Pair<Int, Int>? = null
        val callback = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                // Fails the transaction if the data does not start with this interface token.
                data.enforceInterface("com.google.android.gms.gcm.INetworkTaskCallback")
                received = code to data.readInt()
                // Lets a caller that reads the reply see success.
                reply?.writeNoException()
                return true
            }
        }
        GooglePlayJobCallback(callback).jobFinished(1)
        assertEquals(2 to 1, received)
    }
}
