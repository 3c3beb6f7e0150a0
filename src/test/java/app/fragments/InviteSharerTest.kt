/*
 * Checks that InviteSharer reads a picked contact, builds an SMS or email intent carrying the
 * install guide text and an invitation link, and records that contact as the user's protector with
 * the protect flag set. Each test replaces the contacts provider with one that answers only the
 * picked uri. It also registers a fake activity for the intent's action and type so the share can
 * resolve. Results are awaited on the main looper. The signed-out failure is present at once,
 * while the missing-app failure appears only after awaiting.
 */
package app.fragments

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Contacts
import app.awaitMain
import app.firebase.paths.DatabasePaths
import app.readOnce
import app.signInWithGoogle
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import com.quavevio.toegle.R
import com.quavevio.toegle.firebase.data.ProtectorInfo
import io.reactivex.Single
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver

@RunWith(RobolectricTestRunner::class)
class InviteSharerTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The device's contacts, where the picked uri holds one row. */
    private fun contacts(picked: Uri, row: Map<String, String>) {
        // Registering under ContactsContract.AUTHORITY routes every contacts query in the test to
        // this provider.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, columns: Array<String>?, where: String?, args: Array<String>?, order: String?) =
                MatrixCursor(columns).apply { if (uri == picked) addRow(columns!!.map { row[it] }) }
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, where: String?, args: Array<String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, where: String?, args: Array<String>?) = 0
        })
    }

    /** An installed messaging or mail app that takes the action for the type. */
    private fun installAppFor(action: String, type: String) {
        // Both actions share one component, and addActivityIfNotPresent keeps repeated calls from
        // adding it twice.
        val component = ComponentName("com.example.messages", "com.example.messages.Compose")
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        // CATEGORY_DEFAULT is needed for an implicit startActivity intent to match this filter.
        shadowOf(app.packageManager).addIntentFilterForActivity(component, IntentFilter(action).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType(type)
        })
    }

    /**
     * test() subscribes, then awaitMain runs the main looper until either a value or an error
     * arrives. The TestObserver is returned for assertions.
     */
    private fun <T : Any> Single<T>.await() = test().also { awaitMain { it.valueCount() + it.errorCount() > 0 } }

    /**
     * The guide text is formatted with the signed-in email. Both the SMS body and the email
     * subject begin with it.
     */
    private fun installText() = app.getString(R.string.toeeglee_install_guide_txt, "kim@example.com")

    @Test fun pickedPhoneContactGetsAnSmsInviteAndBecomesTheProtector() {
        val uid = signInWithGoogle("kim@example.com")
        // Appending id 5 makes the provider's equality check match exactly this uri.
        val picked = ContentUris.withAppendedId(Phone.CONTENT_URI, 5)
        contacts(picked, mapOf(Contacts.DISPLAY_NAME to "Lee", Phone.NUMBER to "010-1234-5678"))
        installAppFor(Intent.ACTION_VIEW, "vnd.android-dir/mms-sms")

        val sms = InviteSharer().shareSmsInvite(picked).await().values().single()
        assertEquals("010-1234-5678", sms.getStringExtra("address"))
        val body = sms.getStringExtra("sms_body")!!
        assertTrue(body.startsWith(installText()))
        // Whatever follows the guide text is parsed as a uri whose link parameter carries the
        // invite address with the user's uid.
        val link = Uri.parse(body.removePrefix(installText()))
        assertEquals("https://invites.example/invite?uid=$uid", link.getQueryParameter("link"))
        // A phone contact yields a protector with name and number, and an empty email.
        assertEquals(ProtectorInfo("Lee", "010-1234-5678", ""), DatabasePaths.protectorRef(uid).readOnce(ProtectorInfo::class.java))
        assertEquals(true, DatabasePaths.invitationRef(uid).child("protect").readOnce(Boolean::class.java))
    }

    @Test fun pickedEmailContactGetsAnEmailInviteAndBecomesTheProtector() {
        val uid = signInWithGoogle("kim@example.com")
        val picked = ContentUris.withAppendedId(Email.CONTENT_URI, 8)
        contacts(picked, mapOf(Contacts.DISPLAY_NAME to "Lee", Email.ADDRESS to "lee@example.com"))
        installAppFor(Intent.ACTION_SEND, "text/plain")

        val mail = InviteSharer().shareEmailInvite(picked).await().values().single()
        assertArrayEquals(arrayOf("lee@example.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals(installText(), mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // In the email text, the guide and a blank CRLF line come before the link.
        val link = Uri.parse(mail.getStringExtra(Intent.EXTRA_TEXT)!!.removePrefix(installText() + "\r\n\r\n"))
        assertEquals("https://invites.example/invite?uid=$uid", link.getQueryParameter("link"))
        // An email contact yields a protector with name and email, and an empty mobile.
        assertEquals(ProtectorInfo("Lee", "", "lee@example.com"), DatabasePaths.protectorRef(uid).readOnce(ProtectorInfo::class.java))
        assertEquals(true, DatabasePaths.invitationRef(uid).child("protect").readOnce(Boolean::class.java))
    }

    @Test fun inviteFailsWithoutSignedInUserOrWithoutAnAppToSendIt() {
        val picked = ContentUris.withAppendedId(Phone.CONTENT_URI, 5)
        contacts(picked, mapOf(Contacts.DISPLAY_NAME to "Lee", Phone.NUMBER to "010-1234-5678"))
        // Signed out, the error is present without awaiting the main looper.
        InviteSharer().shareSmsInvite(picked).test().assertError(FirebaseAuthException::class.java)

        signInWithGoogle("kim@example.com")
        // After sign-in the contact lookup succeeds, but no activity was registered for the SMS
        // action, so the share fails with ActivityNotFoundException.
        InviteSharer().shareSmsInvite(picked).await().assertError(ActivityNotFoundException::class.java)
    }
}
