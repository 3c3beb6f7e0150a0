/*
 * Robolectric test of ProtectorPresenter. Values written at the watched protector's channel for
 * the signed-in user must reach its UidListener, stop after stop, and start again on a new
 * watchProtector.
 */
package protector

import app.awaitMain
import app.firebase.paths.DatabasePaths
import app.idleMain
import app.signInWithGoogle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProtectorPresenterTest {
    @Test fun theWatchedProtectorsChannelsReachTheListenerUntilStopped() {
        val uid = signInWithGoogle()
        val uids = mutableListOf<String>()
        val presenter = ProtectorPresenter().apply { listener = object : ProtectorPresenter.UidListener {
            override fun onUid(uid: String) { uids.add(uid) }
        } }
        assertTrue(presenter.generateUid().startsWith(uid))

        presenter.watchProtector("p1")
        DatabasePaths.protectedChannelRef("p1", uid).setValue("room-1")
        awaitMain { uids.size == 2 }
        assertEquals("room-1", uids.last())
        presenter.stop()
        DatabasePaths.protectedChannelRef("p1", uid).setValue("room-2")
        // idleMain runs the queued main-thread work, so a room-2 delivery would already be in the
        // list; the size staying at 2 shows that stop ended the watch.
        idleMain()
        assertEquals(2, uids.size)

        // Watching again after stop delivers again.
        presenter.watchProtector("p1")
        DatabasePaths.protectedChannelRef("p1", uid).setValue("room-3")
        awaitMain { uids.lastOrNull() == "room-3" }
    }
}
