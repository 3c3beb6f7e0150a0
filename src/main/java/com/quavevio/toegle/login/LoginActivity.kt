package com.quavevio.toegle.login

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import app.databinding.LoginLayoutBinding
import app.intent.FacebookSignIn
import app.intent.GoogleSignInHelper
import app.ui.BaseActivity
import com.google.firebase.auth.FirebaseUser
import com.quavevio.toegle.R
import com.quavevio.toegle.ui.GuidanceActivity
import preferences.AppPreferences

/**
 * The login screen that LoginIntents opens: Google or Facebook sign-in into Firebase. A signed-in
 * user is remembered for the next start and goes on to the guide, then the main screen; a failed
 * sign-in stays here and says so.
 */
class LoginActivity : BaseActivity() {

    private lateinit var binding: LoginLayoutBinding
    private lateinit var googleSignIn: GoogleSignInHelper
    private lateinit var facebookSignIn: FacebookSignIn

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        googleSignIn = GoogleSignInHelper(this, false).apply { setListener(::onSignedIn) }
        facebookSignIn = FacebookSignIn(this, ::onSignedIn)
        binding.googleLogin.setOnClickListener { googleSignIn.signIn(GOOGLE_SIGN_IN_REQUEST) }
        binding.facebookLogin.setOnClickListener { binding.facebookLoginButton.performClick() }
    }

    override fun onDestroy() {
        googleSignIn.release()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled Google sign-in returns no data: an empty result, which fails.
        if (requestCode == GOOGLE_SIGN_IN_REQUEST) googleSignIn.handleSignInResult(data ?: Intent())
        else facebookSignIn.onActivityResult(requestCode, resultCode, data)
    }

    private fun onSignedIn(user: FirebaseUser?) {
        if (user == null) {
            Toast.makeText(this, R.string.login_failed, Toast.LENGTH_SHORT).show()
            return
        }
        AppPreferences.setLoginId(user.uid)
        AppPreferences.setAutoLogin(true)
        startActivity(Intent(this, GuidanceActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    companion object {
        private const val GOOGLE_SIGN_IN_REQUEST = 9001
    }
}
