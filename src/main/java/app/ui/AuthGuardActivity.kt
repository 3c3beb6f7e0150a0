package app.ui

import com.quavevio.toegle.login.SplashActivity
import com.google.firebase.auth.FirebaseAuth

abstract class AuthGuardActivity : BaseActivity() {
    private var authListener: FirebaseAuth.a_2? = null

    override fun onResume() {
        super.onResume()
        // A new listener is added on each resume and removed on pause, so it only acts while the
        // activity is resumed. It opens SplashActivity when it.f() is null.
        authListener = FirebaseAuth.a_2 {
            if(it.f() == null) {
                SplashActivity.launcher.start(this@AuthGuardActivity)
            }
        }.also {
            FirebaseAuth.getInstance().c(it)
        }
    }

    override fun onPause() {
        super.onPause()
        authListener?.let {
            FirebaseAuth.getInstance().j(it)
        }
    }
}
