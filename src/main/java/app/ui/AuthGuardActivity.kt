package app.ui

import com.quavevio.toegle.login.SplashActivity
import com.google.firebase.auth.FirebaseAuth

abstract class AuthGuardActivity : BaseActivity() {
    private var authListener: FirebaseAuth.AuthStateListener? = null

    override fun onResume() {
        super.onResume()
        // A new listener is added on each resume and removed on pause, so it only acts while the
        // activity is resumed. It opens SplashActivity when it.currentUser is null.
        authListener = FirebaseAuth.AuthStateListener {
            if(it.currentUser == null) {
                SplashActivity.start(this@AuthGuardActivity)
            }
        }.also {
            FirebaseAuth.getInstance().addAuthStateListener(it)
        }
    }

    override fun onPause() {
        super.onPause()
        authListener?.let {
            FirebaseAuth.getInstance().removeAuthStateListener(it)
        }
    }
}
