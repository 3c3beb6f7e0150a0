/*
 * Exercises Rx wrappers around Firebase Realtime Database reads and writes, plus auth provider
 * lookup, main-thread scheduling, string unquoting and network error mapping, all under
 * Robolectric. The database tests share the users/u1/protector node. Listener callbacks and write
 * completions are delivered through the main looper, so every subscription or write is followed by
 * idleMain() before its observer is inspected. Reads emit Kotlin Result values, so a missing node
 * shows up as a failed Result holding NoValueException rather than as an Rx error.
 */
package app.extensions

import android.os.Looper
import app.awaitMain
import app.idleMain
import app.signInWithGoogle
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.quavevio.toegle.extension.NoValueException
import com.quavevio.toegle.firebase.data.ProtectorInfo
import io.reactivex.Single
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import retrofit2.Response
import com.quavevio.toegle.R

@RunWith(RobolectricTestRunner::class)
class FirebaseRxTest {
    /**
     * This is a getter, so each access asks FirebaseDatabase.getInstance() for the reference
     * instead of holding one built when the test class was constructed.
     */
    private val protector get() = FirebaseDatabase.getInstance().reference.child("users/u1/protector")

    @Test fun liveObserveSeesEachLaterWriteUntilDisposed() {
        // The live observer emits once for the still-empty node before any write. That is why
        // index 0 is the NoValueException failure and the two writes appear at indices 1 and 2.
        val seen = protector.observeValue(ProtectorInfo::class.java).test()
        idleMain()
        setValue(protector, mapOf("name" to "Lee")).test()
        idleMain()
        setValue(protector.child("mobile"), "010-9").test()
        idleMain()
        // Disposing before the null write shows that the listener is gone: the deletion must not
        // add a third value.
        seen.dispose()
        setValue(protector, null).test()
        idleMain()

        val values = seen.values()
        assertTrue(values[0].exceptionOrNull() is NoValueException)
        // The second write touches only the mobile child, yet the observer sees the whole node:
        // the name is kept and the mobile is added.
        assertEquals(listOf(ProtectorInfo("Lee"), ProtectorInfo("Lee", "010-9")), values.drop(1).map { it.getOrThrow() })
    }

    @Test fun singleReadOfMissingNodeIsNoValueFailureAndWriteCompletes() {
        val missing = protector.observeSingle(ProtectorInfo::class.java).test()
        idleMain()
        assertTrue(missing.values().single().exceptionOrNull() is NoValueException)

        val write = setValue(protector, ProtectorInfo("Lee")).test()
        idleMain()
        write.assertComplete()
        val read = protector.observeSingle(ProtectorInfo::class.java).test()
        idleMain()
        assertEquals(ProtectorInfo("Lee"), read.values().single().getOrThrow())
    }

    @Test fun providerIdsNameTheSignInProvider() {
        signInWithGoogle()
        assertEquals(listOf("google.com"), FirebaseAuth.getInstance().currentUser!!.getProviderIds())
    }

    @Test fun observeOnMainWorksOffTheMainThreadAndDeliversOnIt() {
        // fromCallable captures the thread it ran on, and doOnSuccess asserts that delivery
        // happens on the main looper thread. The later check that the captured thread is not the
        // main one shows the work ran elsewhere and only the result was moved.
        val worker = Single.fromCallable { Thread.currentThread() }.observeOnMain().doOnSuccess {
            assertSame(Looper.getMainLooper().thread, Thread.currentThread())
        }.test()
        // Delivery needs the main looper to run, so awaitMain keeps running it until exactly one
        // value has arrived.
        awaitMain { worker.valueCount() == 1 }
        worker.assertNoErrors()
        assertNotEquals(Looper.getMainLooper().thread, worker.values().single())
    }

    @Test fun unquoteStripsOnlyAPairOfQuotes() {
        assertEquals("abc", "\"abc\"".unquote())
        // A lone leading quote stays in place, because only a matching pair at both ends is
        // removed.
        assertEquals("\"abc", "\"abc".unquote())
    }

    @Test fun errorsMapToTheServerMessageOrTheNetworkText() {
        val body = ResponseBody.create(MediaType.get("application/json"), """{"errorMessage":"expired"}""")
        // The errorMessage field of the JSON body becomes the app error message, and the HTTP code
        // becomes statusCode.
        val served = HttpException(Response.error<Any>(401, body)).toAppError()
        assertEquals("expired", served.errorMessage)
        assertEquals(401, served.statusCode)

        val networkText = RuntimeEnvironment.getApplication().getString(R.string.common_network_error)
        assertEquals(networkText, java.io.IOException().toAppError().errorMessage)
        // A plain-text body cannot be read as the JSON error shape. The message therefore falls
        // back to the network text, while status 500 is still kept.
        val unreadable = HttpException(Response.error<Any>(500, ResponseBody.create(null, "oops"))).toAppError()
        assertEquals(networkText to 500, unreadable.errorMessage to unreadable.statusCode)
    }
}
