/*
 * Follows a clip from the SOS camera screen into Drive and back. Recording writes one file under
 * files/videos. The list screen shows what Drive holds, and the viewer downloads the chosen clip
 * into the files dir and plays it with Robolectric's MediaPlayer shadow. GoogleSignIn.remember
 * sets or clears the signed-in Google account; the other tests check the Drive folder the uploads
 * use and refuse a clip whose name leads out of the files dir.
 */
package com.quavevio.toegle.googledrive

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.camera2.CameraManager
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.awaitMain
import app.drive.GoogleDriveController
import app.extensions.openSosScreen
import app.idleMain
import app.signInWithGoogle
import com.android.billingclient.api.BillingClient
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.api.services.drive.model.File as DriveFile
import com.quavevio.toegle.R
import com.quavevio.toegle.billing.BillingClientLifecycle.Companion.SUBSCRIPTION_SKU
import com.quavevio.toegle.service.enterSos
import com.quavevio.toegle.webrtc.CameraActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoFrame
import preferences.AppPreferences
import session.VideoTarget
import standin.DriveServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ClipsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Clears the account, so each test starts signed out. The upload test depends on this for its
     * first, unsigned upload.
     */
    @After fun signOut() {
        GoogleSignIn.remember(null, null, null)
    }

    @Test fun listsTheClipRecordedOnTheSosScreenThenPlaysSeeksPausesAndDeletesIt() {
        // A subscription, a Google sign-in and Drive upload are all in place before recording, so
        // the recording goes to Drive and is listed.
        BillingClient.purchaseForTest(SUBSCRIPTION_SKU, "token-1")
        signInWithGoogle()
        GoogleSignIn.remember("google-id", "google-account", null)
        AppPreferences.setDriveUploadEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS)
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        app.openSosScreen()
        val sos = Robolectric.buildActivity(CameraActivity::class.java, enterSos()).setup()
        sos.get().findViewById<View>(R.id.camera_button_record).performClick()
        // One 40×40 frame reaches the renderer between the two record taps, so the recording has
        // content. idleMain lets the app handle it.
        sos.get().findViewById<SurfaceViewRenderer>(R.id.fullscreen_video_view)
            .onFrame(VideoFrame(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), 0, 0))
        idleMain()
        sos.get().findViewById<View>(R.id.camera_button_record).performClick()
        sos.pause().stop().destroy()
        // single() also checks that exactly one file was recorded.
        val recording = File(app.filesDir, "videos").listFiles()!!.single()

        val list = Robolectric.buildActivity(QueryFilesInFolderActivity::class.java).setup()
        val listView = list.get().findViewById<ListView>(R.id.clips_list_view)
        // Pauses and resumes each round, so the screen can reload until Drive's one clip shows.
        awaitMain { list.pause().resume(); listView.adapter.count == 1 }
        val row = listView.adapter.getView(0, null, listView)
        assertEquals(recording.name, row.findViewById<TextView>(R.id.clip_video_title).text)

        // The tap downloads the clip into the files dir and plays it there.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(File(app.filesDir, recording.name))),
            ShadowMediaPlayer.MediaInfo(10_000, 0))
        var player: MediaPlayer? = null
        // Captures each player the viewer creates, including the one that replaces it after a
        // resume.
        ShadowMediaPlayer.setCreateListener { created, _ -> player = created }
        listView.performItemClick(row, 0, 0)
        val opened = shadowOf(list.get()).nextStartedActivity
        assertEquals(RetrieveContentsActivity::class.java.name, opened.component?.className)
        val screen = Robolectric.buildActivity(RetrieveContentsActivity::class.java, opened).setup()
        awaitMain { player != null }
        idleMain()
        // The downloaded copy is byte for byte the recorded file.
        assertArrayEquals(recording.readBytes(), File(app.filesDir, recording.name).readBytes())
        // The player tells the clip's size (Robolectric's player never does); playback starts.
        screen.get().onVideoSizeChanged(player, 640, 360)
        assertTrue(player!!.isPlaying)

        fun tap(id: Int) = screen.get().findViewById<View>(id).performClick().also { idleMain() }
        // Example: from a start of 0, fast-forward gives 1500, a second one 3000, and rewind
        // brings it back to 1500. So both buttons move by the same step.
        val start = player!!.currentPosition
        tap(R.id.viewer_player_ff_btn)
        assertEquals(start + 1500, player!!.currentPosition)
        tap(R.id.viewer_player_ff_btn)
        tap(R.id.viewer_player_fr_btn)
        assertEquals(start + 1500, player!!.currentPosition)
        tap(R.id.viewer_player_pause_btn)
        assertFalse(player!!.isPlaying)
        assertEquals(View.VISIBLE, screen.get().findViewById<View>(R.id.viewer_player_play_btn).visibility)

        // Back from the background, the released player is replaced by a new one for the clip.
        val released = player
        screen.pause().resume()
        // Resuming created a fresh player through the create listener, so player now differs from
        // the one the pause released.
        assertTrue(player !== released)

        tap(R.id.player_delete_menu)
        awaitMain { screen.get().isFinishing }
        list.pause().resume()
        awaitMain { listView.adapter.count == 0 }
        // Deleting removed the clip from Drive and left only the folder.
        assertEquals(listOf("TOEGLE"), DriveServer.get().files().map { it.name })
    }

    @Test fun uploadsGoIntoOneToegleFolderAsMarkedClipsOnlyWhenSignedInToGoogle() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Each upload writes a one-byte file in the cache dir and idles the main looper, so the
        // upload is done before Drive is read.
        fun upload(name: String) = GoogleDriveController(activity).uploadFile(
            File(app.cacheDir, name).apply { writeBytes(byteArrayOf(9)) }, VideoTarget.FRONT.propertyKey()).also { idleMain() }
        upload("unsigned.mp4")
        // With no account, nothing reaches Drive, not even the folder.
        assertEquals(emptyList<Any>(), DriveServer.get().files())

        GoogleSignIn.remember("google-id", "google-account", null)
        upload("clip1.mp4")
        upload("clip2.mp4")
        // Splits Drive's files into folders and clips by mime type. The two signed-in uploads must
        // share one starred TOEGLE folder.
        val (folders, clips) = DriveServer.get().files().partition { it.mimeType == DriveServer.FOLDER_MIME_TYPE }
        assertEquals(listOf("TOEGLE"), folders.map { it.name })
        assertTrue(folders[0].starred)
        assertEquals(listOf("clip1.mp4", "clip2.mp4"), clips.map { it.name }.sorted())
        clips.forEach {
            assertEquals("video/mpeg", it.mimeType)
            // Each clip's only parent is that folder, and it is marked with the FRONT property.
            assertEquals(listOf(folders[0].id), it.parents)
            assertEquals(mapOf("FRONT" to "true"), it.appProperties)
        }
    }

    @Test fun aClipNamedOutsideTheFilesDirIsNotWrittenOrPlayed() {
        GoogleSignIn.remember("google-id", "google-account", null)
        // A Drive clip whose name climbs out of the files dir with "../".
        val clip = DriveServer.get().create(DriveFile().setName("../escaped.mp4").setMimeType("video/mpeg"), byteArrayOf(1))
        var created = false
        ShadowMediaPlayer.setCreateListener { _, _ -> created = true }
        val intent = Intent(app, RetrieveContentsActivity::class.java).putExtra("extra_file_ids", arrayListOf(clip.id))
        Robolectric.buildActivity(RetrieveContentsActivity::class.java, intent).setup()
        // The viewer logs a line starting "Ignoring" under the MediaPlayer tag. After that it has
        // neither written the file into the files dir's parent nor created a player.
        awaitMain { ShadowLog.getLogsForTag("MediaPlayer").any { it.msg.startsWith("Ignoring") } }
        assertFalse(File(app.filesDir.parentFile, "escaped.mp4").exists())
        assertFalse(created)
    }
}
