/*
 * Checks the sign-in entry points: loginIntent's exact task flags, the Google helper and the
 * Facebook helper. Each helper reports through a listener that the tests collect into a list, so a
 * null for a failed attempt and the later Firebase user are both recorded in order. Every
 * successful path must leave the same user as FirebaseAuth's current user, linked to exactly one
 * provider id.
 */
package app.intent

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.view.View
import app.databinding.LoginLayoutBinding
import app.extensions.getProviderIds
import app.idleMain
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.quavevio.toegle.R
import com.quavevio.toegle.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /** The login screen with its layout, which the screen itself does not set up yet. */
    private fun loginScreen() = Robolectric.buildActivity(LoginActivity::class.java).setup().get().apply {
        setContentView(LoginLayoutBinding.inflate(layoutInflater).root)
    }

    @Test fun loginIntentOpensTheLoginScreenInAFreshTask() {
        val app = RuntimeEnvironment.getApplication()
        app.startActivity(loginIntent(app))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, started.component!!.className)
        // Flags are compared for equality, so any extra flag on the started intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, started.flags)
    }

    @Test fun googleAccountFromTheSignInScreenSignsIntoFirebase() {
        val screen = loginScreen()
        val users = mutableListOf<FirebaseUser?>()
        val google = GoogleSignInHelper(screen, false).apply { setListener { users += it } }
        // The request code given to signIn must reach the started activity unchanged.
        google.signIn(9001)
        val signInScreen = shadowOf(screen).nextStartedActivityForResult
        assertEquals(9001, signInScreen.requestCode)

        // An intent without an account reports null to the listener rather than a user.
        google.handleSignInResult(Intent())
        assertEquals(listOf(null), users)

        // An intent carrying id and idToken extras is taken as a chosen account. idleMain lets the
        // Firebase sign-in complete and reach the listener.
        google.handleSignInResult(Intent().putExtra("id", "1001").putExtra("idToken", "kim@example.com"))
        idleMain()
        val user = users.last()!!
        assertEquals(FirebaseAuth.getInstance().currentUser, user)
        assertEquals(listOf("google.com"), user.getProviderIds())

        // Once linked to Google, signing in again hands back the user without the sign-in screen.
        google.signIn(9001)
        assertEquals(user, users.last())
        // A second signIn must start no activity and report the current user again.
        assertNull(shadowOf(screen).nextStartedActivityForResult)
    }

    @Test fun facebookLoginResultSignsIntoFirebase() {
        val screen = loginScreen()
        val users = mutableListOf<FirebaseUser?>()
        val facebook = FacebookSignIn(screen) { users += it }
        // The button click starts Facebook's login for a result. Its request code is reused when
        // results are fed back.
        screen.findViewById<View>(R.id.facebook_login_button).performClick()
        val login = shadowOf(screen).nextStartedActivityForResult

        // A cancelled result reports null to the callback.
        facebook.onActivityResult(login.requestCode, RESULT_CANCELED, null)
        assertEquals(listOf(null), users)

        // A successful result with an access token signs into Firebase. After idling, the user is
        // current and linked only to facebook.com.
        facebook.onActivityResult(login.requestCode, RESULT_OK, Intent().putExtra("access_token", "facebook-token"))
        idleMain()
        assertEquals(FirebaseAuth.getInstance().currentUser, users.last())
        assertEquals(listOf("facebook.com"), users.last()!!.getProviderIds())
    }
}
