/*
 * Drives the settings tab inside TabHost under Robolectric with a Google user signed in. It checks
 * that the toggles and the report-number field write preferences, and that a picked gallery photo
 * is scaled, uploaded and its URL copied to the user, the protector and the preferences. It also
 * checks that the logout, purchase, licence and terms entries reach their targets. The photo cases
 * register content-resolver streams, an input for the picked image and an optional output for the
 * image store's copy, before the picker result is delivered. Every built controller is torn down
 * with pause, stop and destroy, and tearDown signs out after each test.
 */
package app.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import app.awaitMain
import app.firebase.paths.DatabasePaths
import app.idleMain
import app.readOnce
import app.signInWithGoogle
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.google.firebase.auth.FirebaseAuth
import com.quavevio.toegle.R
import com.quavevio.toegle.billing.ui.BillingMainActivity
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import preferences.AppPreferences
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    /**
     * A getter, so each use gets the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Signing out after every test keeps one test's user from carrying into the next.
     */
    @After fun tearDown() = FirebaseAuth.getInstance().signOut()

    @Test fun togglesWriteTheirSettingsThePickedPhotoIsUploadedAndEntriesOpenTheirScreens() {
        // Picasso's provider is set up under this authority before any view of the screen loads an
        // image.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.quavevio.toegle.com.squareup.picasso")
        val uid = signInWithGoogle("kim@example.com")
        // The user record names a protector by email, and the record at key p1 carries that same
        // email. The test later expects the photo URL to be copied under p1's protect/<uid> child.
        DatabasePaths.userRef(uid).setValue(mapOf("name" to "Kim", "protector" to mapOf("email" to "lee@example.com")))
        DatabasePaths.userRef("p1").setValue(mapOf("email" to "lee@example.com"))
        val controller = Robolectric.buildActivity(TabHost::class.java).setup()
        val host = controller.get()
        val settings = host.show(SettingsFragment()).requireView()
        // Runs work still queued on the main looper, so the clicks below hit a fully bound screen.
        idleMain()
        fun click(id: Int) = settings.findViewById<View>(id).performClick()

        // Each click flips a toggle from its starting state. The assertions that follow expect
        // siren, video and protector to be enabled and location sending to be disabled.
        click(R.id.toggle_siren)
        click(R.id.toggle_112_sms_report)
        click(R.id.toggle_sms_protector)
        click(R.id.toggle_location_send_protector)
        // No save step follows, so the field must write report_number into app_preferences as its
        // text changes, as the read below expects.
        settings.findViewById<EditText>(R.id.toegle_112_number).setText("112")
        assertTrue(AppPreferences.isSirenEnabled() && AppPreferences.isVideoEnabled() && AppPreferences.isProtectorEnabled())
        assertFalse(AppPreferences.isLocationSendingAllowed())
        assertEquals("112", app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).getString("report_number", null))

        // A 2048 x 1024 photo from the gallery is scaled to 1024 x 512 and uploaded as JPEG.
        val photo = Uri.parse("content://media/external/images/media/7")
        // Real PNG bytes from ImageIO, so the screen decodes an actual 2048 x 1024 image. Halving
        // both sides gives the 1024 x 512 asserted at the end, keeping the 2:1 ratio.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(2048, 1024, BufferedImage.TYPE_INT_RGB), "png", it) }
        shadowOf(app.contentResolver).registerInputStream(photo, ByteArrayInputStream(png.toByteArray()))
        // The device's image store, where the screen keeps its own copy.
        shadowOf(app.contentResolver).registerOutputStream(Uri.parse("content://media/external/images/media/1"), ByteArrayOutputStream())
        // The edit button starts a picker for a result. The shadow hands back that intent, which
        // must be ACTION_PICK.
        click(R.id.toegle_my_profile_image_edit)
        idleMain()
        val picker = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, picker.action)
        // Feeding the result through the host's shadow runs the fragment's result handling with
        // the photo URI.
        shadowOf(host).receiveResult(picker, Activity.RESULT_OK, Intent().setData(photo))
        // Polls until the copy under the protector appears, which is the write the later
        // assertions depend on. The URL is then read back from all three places.
        awaitMain { DatabasePaths.userRef("p1").child("protect").child(uid).child("image_url").readOnce(String::class.java) != null }
        val url = DatabasePaths.userRef(uid).child("image_url").readOnce(String::class.java)!!
        assertEquals(url, DatabasePaths.userRef("p1").child("protect").child(uid).child("image_url").readOnce(String::class.java))
        assertEquals(url, AppPreferences.getProfileImageUrl())
        // The URL's path must name a readable local file, which ImageIO decodes to check the
        // scaled size.
        val uploaded = ImageIO.read(File(Uri.parse(url).path!!))
        assertEquals(1024 to 512, uploaded.width to uploaded.height)

        click(R.id.toegle_logout)
        // Logout only reaches the host through SettingsListener.onLogout, counted once.
        assertEquals(1, host.logouts)
        // nextStartedActivity takes one intent off the queue per call, so each click is checked
        // against the intent it started, in order.
        for ((entry, screen) in listOf(R.id.toegle_purchase_setting_title to BillingMainActivity::class.java.name,
                R.id.toegle_opensource_info to OssLicensesMenuActivity::class.java.name)) {
            click(entry)
            assertEquals(screen, shadowOf(host).nextStartedActivity.component!!.className)
        }
        click(R.id.settings_terms)
        // The terms entry starts a view of a fixed web address, compared as a parsed Uri.
        assertEquals(Uri.parse("https://www.app.example/terms"), shadowOf(host).nextStartedActivity.data)
        controller.pause().stop().destroy()
    }

    /** Settings of a signed-in user without a protector, who picks a photo; the device's image store keeps a copy when [stored]. */
    private fun pickPhoto(stored: Boolean = true): Pair<ActivityController<TabHost>, String> {
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.quavevio.toegle.com.squareup.picasso")
        val uid = signInWithGoogle("kim@example.com")
        val controller = Robolectric.buildActivity(TabHost::class.java).setup()
        // The edit button is clicked before the streams are registered. That works because the
        // streams are only used once the result below is delivered.
        controller.get().show(SettingsFragment()).requireView().findViewById<View>(R.id.toegle_my_profile_image_edit).performClick()
        idleMain()
        val photo = Uri.parse("content://media/external/images/media/7")
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", it) }
        shadowOf(app.contentResolver).registerInputStream(photo, ByteArrayInputStream(png.toByteArray()))
        // With stored false, the image store's URI gets no output stream, so saving the local copy
        // cannot succeed.
        if (stored) shadowOf(app.contentResolver).registerOutputStream(Uri.parse("content://media/external/images/media/1"), ByteArrayOutputStream())
        // Returns the controller so the caller can tear it down, and the uid for database lookups.
        shadowOf(controller.get()).receiveResult(shadowOf(controller.get()).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(photo))
        return controller to uid
    }

    /**
     * Even when the image store refuses the copy, the upload must finish and the progress dialog
     * must not stay on screen.
     */
    @Test fun aPhotoTheImageStoreRefusesIsStillUploaded() {
        val (controller, uid) = pickPhoto(stored = false)
        awaitMain { DatabasePaths.userRef(uid).child("image_url").readOnce(String::class.java) != null }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        controller.pause().stop().destroy()
    }

    @Test fun aStoredPhotoWithoutADownloadUrlFreesTheScreen() {
        // Directory under filesDir where uploaded objects are kept as files in these tests.
        // Emptying it makes the object vanish.
        val uploads = File(app.filesDir, "firebase-storage/toegle_image_uploads")
        val (controller, _) = pickPhoto()
        // The bytes are stored, then the object is gone before its URL is asked for.
        while (uploads.listFiles().isNullOrEmpty()) Thread.sleep(10)
        // Deleting the stored object makes the URL lookup fail. The test then waits for the screen
        // to drop its progress dialog.
        uploads.listFiles()!!.forEach { it.delete() }
        awaitMain { !ShadowDialog.getLatestDialog().isShowing }
        controller.pause().stop().destroy()
    }

    @Test fun anUploadEndingAfterTheScreenIsGoneStillSavesTheUrl() {
        val (controller, uid) = pickPhoto()
        // The screen is destroyed before the upload can finish, yet the URL must still be written.
        controller.pause().stop().destroy()
        awaitMain { DatabasePaths.userRef(uid).child("image_url").readOnce(String::class.java) != null }
        // Runs any callbacks still queued for the destroyed screen, so a failure in them fails
        // this test.
        idleMain()
    }

    @Test fun theReportNumberIsSavedAfterTheAppComesBack() {
        signInWithGoogle("kim@example.com")
        val controller = Robolectric.buildActivity(TabHost::class.java).setup()
        val settings = controller.get().show(SettingsFragment()).requireView()
        // A full stop and restart before typing checks that the field still writes the preference
        // after the screen returns.
        controller.pause().stop().restart().resume()
        settings.findViewById<EditText>(R.id.toegle_112_number).setText("119")
        assertEquals("119", app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).getString("report_number", null))
        controller.pause().stop().destroy()
    }
}
