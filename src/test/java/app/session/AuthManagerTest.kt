/*
 * Covers AuthManager's login checks, token saving and sign-out. It writes the app_preferences keys
 * login_id and keep_login directly. isLoggedInWith is expected to need a stored login_id plus a
 * Firebase user from the matching provider, and SPLASH also needs keep_login. signOut must clear
 * every app_preferences key as well as the Firebase user.
 */
package app.session

import android.content.Context
import app.awaitMain
import app.firebase.paths.DatabasePaths
import app.readOnce
import app.session.AuthManager.AuthProvider
import app.signInWithGoogle
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import preferences.AppPreferences

@RunWith(RobolectricTestRunner::class)
class AuthManagerTest {
    /** The login screen that stores these is not in the build yet, so the test writes its keys. */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    @Test fun eachProviderNeedsTheStoredLoginAndItsOwnSignIn() {
        // With nothing stored and nobody signed in, every provider answers false.
        assertFalse(AuthProvider.values().any { AuthManager.isLoggedInWith(it) })
        prefs.edit().putString("login_id", "kim").apply()
        signInWithGoogle()
        // login_id plus a Google user satisfies LOGIN_GOOGLE only. SPLASH stays false until
        // keep_login is stored.
        assertFalse(AuthManager.isLoggedInWith(AuthProvider.SPLASH))
        assertTrue(AuthManager.isLoggedInWith(AuthProvider.LOGIN_GOOGLE))
        assertFalse(AuthManager.isLoggedInWith(AuthProvider.LOGIN_FACEBOOK))

        prefs.edit().putBoolean("keep_login", true).apply()
        // The sign-in task is not awaited. The assertions below expect the Facebook user to be
        // current at once, so SPLASH turns true and Google turns false.
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential("facebook-token"))
        assertTrue(AuthManager.isLoggedInWith(AuthProvider.SPLASH))
        assertTrue(AuthManager.isLoggedInWith(AuthProvider.LOGIN_FACEBOOK))
        assertFalse(AuthManager.isLoggedInWith(AuthProvider.LOGIN_GOOGLE))
    }

    @Test fun protectTokenIsWrittenUnderTheUser() {
        val uid = signInWithGoogle()
        AuthManager.saveProtectToken()
        // The task's result is read directly, so the instance id must already be available here.
        val token = FirebaseInstanceId.getInstance().instanceId.result.token
        val tokenRef = DatabasePaths.userRef(uid).child("protect_token")
        // Polls until the database holds the same token, since the write happens in the
        // background.
        awaitMain { tokenRef.readOnce(String::class.java) == token }
    }

    @Test fun signOutClearsPreferencesAndUser() {
        AppPreferences.setUserName("Kim")
        signInWithGoogle()
        AuthManager.signOut()
        assertNull(AppPreferences.getUserName())
        assertNull(AuthManager.getCurrentUser())
        // Zero entries means signOut removes every key, not just the user name.
        assertEquals(0, prefs.all.size)
    }
}
