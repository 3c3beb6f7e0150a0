/*
 * Signs a user into Firebase with a Facebook login. The Facebook login button's callback receives
 * the Facebook result, and the access token from a successful result is exchanged for a Firebase
 * credential. The Firebase outcome then goes to the listener. An error, a cancel or a Firebase
 * failure each report null. The owning activity must forward its onActivityResult calls here, or
 * the Facebook callback never fires.
 */
package app.intent

import android.content.Intent
import android.widget.Toast
import app.ui.BaseActivity
import com.quavevio.toegle.R
import com.quavevio.toegle.utils.Logger
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

/**
 * Must be built after the activity's layout with the facebook_login_button view is set, because
 * init looks that button up at once.
 */
class FacebookSignIn(private val activity: BaseActivity, private val listener: (FirebaseUser?) -> Unit) {

    private val auth = FirebaseAuth.getInstance()
    /**
     * Hands results forwarded through onActivityResult to the callback that init registers on the
     * button.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    init {
        (activity.findViewById<LoginButton>(R.id.facebook_login_button)).apply {
            setReadPermissions("email", "public_profile")
            registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onError(error: FacebookException) {
                    Logger.error(error)
                    listener(null)
                }

                override fun onCancel() {
                    Logger.debug("facebook:onCancel")
                    listener(null)
                }

                override fun onSuccess(loginResult: LoginResult) {
                    Logger.debug("facebook:onSuccess:$loginResult")
                    signInWithToken(loginResult.accessToken)
                }
            })
        }
    }

    private fun signInWithToken(token: AccessToken) {
        Logger.debug("firebaseAuthWithGoogle:$token")
        val credential = FacebookAuthProvider.getCredential(token.token)
        // Because the listener is tied to the activity, it is dropped when the activity stops. A
        // sign-in that completes after that never reaches the listener.
        auth.signInWithCredential(credential)
            .addOnCompleteListener(activity, ::onSignInComplete)
    }

    private fun onSignInComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            // Sign in success, hand the signed-in user to the listener
            Logger.debug("signInWithCredential:success")
            val user = auth.currentUser
            listener(user)
        } else {
            // If sign in fails, display a message to the user.
            Logger.error(task.exception)
            Toast.makeText(activity, "Authentication failed.", Toast.LENGTH_SHORT).show()
            listener(null)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }


}
