package app.session

import app.extensions.getProviderIds
import app.extensions.observeOnMain
import com.quavevio.toegle.utils.Logger
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import preferences.AppPreferences
import qd.c_2
import session.SessionManager
import wc.p_2
import wc.q_2

object AuthManager {

    enum class AuthProvider {
        SPLASH, LOGIN_GOOGLE, LOGIN_FACEBOOK
    }

    fun getCurrentUser() = FirebaseAuth.getInstance().currentUser

    /**
     * Every provider needs a stored login id. SPLASH also needs auto-login or keep-login. Google
     * and Facebook need a signed-in Firebase user linked to that provider.
     */
    fun isLoggedInWith(provider: AuthProvider): Boolean {
        val appPref = AppPreferences
        if(appPref.getLoginId() == null) return false
        when(provider){
            AuthProvider.SPLASH -> if(!appPref.isAutoLogin() && !appPref.isKeepLogin()) return false
            AuthProvider.LOGIN_GOOGLE -> {
                val currentUser = getCurrentUser()?:return false
                if(getProviderIds(currentUser)?.contains("google.com") != true) return false
            }
            AuthProvider.LOGIN_FACEBOOK -> {
                val currentUser = getCurrentUser()?:return false
                if(getProviderIds(currentUser)?.contains("facebook.com") != true) return false
            }
        }
        return true
    }

    fun saveProtectToken() {
        // Without a signed-in user nothing is fetched or written.
        val mUser = FirebaseAuth.getInstance().currentUser ?: return
        c_2.i(p_2.c<String> { fetchToken(it) }
            .observeOnMain()
            .i{ token ->
                FirebaseDatabase.getInstance().reference.child("users")
                    .child(mUser.e())
                    .child("protect_token")
                    .z(token)
            }, Logger::error)
    }

    private fun fetchToken(source: q_2<String>) {
        // Tasks.await blocks until the task finishes and throws if called on the main thread.
        source.onSuccess(Tasks.await<InstanceIdResult>(FirebaseInstanceId.getInstance().instanceId).token)
    }

    fun signOut() {
        // Local preferences are cleared even when no Firebase user is signed in.
        AppPreferences.clear()
        if(FirebaseAuth.getInstance().currentUser != null){
            FirebaseAuth.getInstance().m()
        }
        SessionManager.getInstance().logOut()
    }
}
