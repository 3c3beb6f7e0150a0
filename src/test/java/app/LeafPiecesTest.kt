/*
 * Checks small pieces on their own: the cradle type lookup, the two timestamp patterns, that the
 * serial executor keeps task order, and that the headset flag is stored in the default
 * preferences.
 */
package app

import org.robolectric.RuntimeEnvironment
import app.session.CradleType
import app.time.LazyDateFormat
import app.time.TimestampFormatter
import app.util.AppExecutors
import com.quavevio.toegle.utils.HeadsetPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LeafPiecesTest {
    @Test fun cradleTypeIsFoundByItsConfigName() {
        assertEquals(CradleType.DAVV360, CradleType.fromConfigName("smart_cradle_360"))
        // A name that isn't a config name gives null rather than an exception.
        assertNull(CradleType.fromConfigName("DAVV"))
    }

    @Test fun timestampsUseTheirPatterns() {
        assertTrue(TimestampFormatter.currentTimestamp().matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
        // Calendar months count from 0, so 6 is July and prints as 07; every field is padded to
        // two digits.
        val date = Calendar.getInstance().apply { set(2021, 6, 1, 9, 5, 7) }.time
        assertEquals("2021.07.01 09:05:07", LazyDateFormat.format.format(date))
    }

    @Test fun serialExecutorRunsTasksInOrder() {
        val order = mutableListOf<Int>()
        val done = CountDownLatch(3)
        val executors = AppExecutors()
        // Task 1 sleeps 20 ms, task 2 10 ms and task 3 not at all, so only an executor that runs
        // them one at a time records 1, 2, 3.
        for (i in 1..3) executors.serialExecutor.execute { Thread.sleep(10L * (3 - i)); order.add(i); done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals(listOf(1, 2, 3), order)
    }

    @Test fun headsetPlugStatePersists() {
        val context = RuntimeEnvironment.getApplication()
        HeadsetPreferences.getInstance(context).setHeadsetPlugged(true)
        // Read straight from the default file, so the key headset_plug is part of what is checked.
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean("headset_plug", false))
        assertTrue(HeadsetPreferences.getInstance(context).isHeadsetPlugged)
    }
}
