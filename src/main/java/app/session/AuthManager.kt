/*
 * Checks and ends the app's login state by combining values stored in AppPreferences with the
 * current Firebase Auth user. It also writes a Firebase instance ID token under the signed-in
 * user's database record. isLoggedInWith reads both sources, saveProtectToken fetches and stores
 * the token, and signOut clears preferences, then Firebase, then the SessionManager session.
 */
package app.session

import app.extensions.getProviderIds
import app.extensions.observeOnMain
import com.quavevio.toegle.utils.Logger
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.rxkotlin.subscribeBy
import preferences.AppPreferences
import session.SessionManager

object AuthManager {

    enum class AuthProvider {
        SPLASH, LOGIN_GOOGLE, LOGIN_FACEBOOK
    }

    fun getCurrentUser() = FirebaseAuth.getInstance().currentUser

    /**
     * Returns false when no login id is stored. SPLASH also needs auto-login or keep-login turned
     * on. Each social provider needs a current Firebase user whose provider ids include that
     * provider's id, for example "google.com".
     */
    fun isLoggedInWith(provider: AuthProvider): Boolean {
        val appPref = AppPreferences
        if(appPref.getLoginId() == null) return false
        when(provider){
            AuthProvider.SPLASH -> if(!appPref.isAutoLogin() && !appPref.isKeepLogin()) return false
            AuthProvider.LOGIN_GOOGLE -> {
                val currentUser = getCurrentUser()?:return false
                if(currentUser.getProviderIds().contains("google.com") != true) return false
            }
            AuthProvider.LOGIN_FACEBOOK -> {
                val currentUser = getCurrentUser()?:return false
                if(currentUser.getProviderIds().contains("facebook.com") != true) return false
            }
        }
        return true
    }

    /**
     * Does nothing when no user is signed in. The uid is captured before the token arrives, and a
     * failure is only passed to Logger.error.
     */
    fun saveProtectToken() {
        val user = FirebaseAuth.getInstance().currentUser ?: return
        Single.create<String> { fetchToken(it) }
            .observeOnMain()
            .doOnSuccess { token ->
                FirebaseDatabase.getInstance().reference.child("users")
                    .child(user.uid)
                    .child("protect_token")
                    .setValue(token)
            }.subscribeBy(onError = Logger::error)
    }

    /**
     * Blocks the subscribing thread until the instance ID task finishes, then emits its token.
     */
    private fun fetchToken(source: SingleEmitter<String>) {
        source.onSuccess(Tasks.await<InstanceIdResult>(FirebaseInstanceId.getInstance().instanceId).token)
    }

    fun signOut() {
        AppPreferences.clear()
        if(FirebaseAuth.getInstance().currentUser != null){
            FirebaseAuth.getInstance().signOut()
        }
        SessionManager.getInstance().logOut()
    }
}
