/*
 * Runs Google sign-in through a GoogleApiClient, then signs into Firebase with the Google ID
 * token. signIn either reports an existing Google-linked Firebase user at once or launches the
 * Google account picker. The activity must pass the picker's result intent to handleSignInResult,
 * which either reuses the current Firebase user or exchanges the account's token for a Firebase
 * credential. Outcomes reach the listener given to setListener, with null on failure, and are
 * dropped while no listener is set. signOut ends both the Firebase and the Google session.
 */
package app.intent

import android.content.Intent
import android.widget.Toast
import app.extensions.getProviderIds
import app.ui.BaseActivity
import com.quavevio.toegle.R
import com.quavevio.toegle.utils.Logger
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.google.android.gms.drive.Drive
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider

/**
 * When reuseSession is true, a successful Google result skips the Firebase credential step. It
 * reports whatever Firebase user is already current, which may be null.
 */
class GoogleSignInHelper(private val activity: BaseActivity, private val reuseSession: Boolean) : GoogleApiClient.OnConnectionFailedListener {

    private var listener: ((FirebaseUser?) -> Unit)? = null

    private val auth = FirebaseAuth.getInstance()

    /**
     * The ID token requested here is what firebaseAuthWithGoogle turns into a Firebase credential.
     * The Drive file scope is requested in the same sign-in.
     */
    private val options: GoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken(activity.getString(R.string.default_web_client_id))
        .requestEmail()
        .requestScopes(Drive.SCOPE_FILE)
        .build()

    /**
     * Auto-management ties connect and disconnect to the activity's lifecycle and sends connection
     * failures to onConnectionFailed. release undoes this.
     */
    private val apiClient = GoogleApiClient.Builder(activity)
        .enableAutoManage(activity, this)
        .addApi(Auth.GOOGLE_SIGN_IN_API, options)
        .build()


    private fun firebaseAuthWithGoogle(account: GoogleSignInAccount) {
        Logger.debug("firebaseAuthWithGoogle:" + account.id)
        val credential = GoogleAuthProvider.getCredential(account.idToken, null)
        auth.signInWithCredential(credential)
            .addOnCompleteListener(activity, ::onSignInComplete)
    }

    private fun onSignInComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            // Sign in success, hand the signed-in user to the listener
            Logger.debug("signInWithCredential:success")
            val user = auth.currentUser
            listener?.invoke(user)
        } else {
            // If sign in fails, display a message to the user.
            Logger.error(task.exception)
            Toast.makeText(activity, "Authentication failed.", Toast.LENGTH_SHORT).show()
            listener?.invoke(null)
        }
    }

    fun handleSignInResult(intent: Intent?) {
        // The intent must not be null, because the !! throws before any listener call.
        val result: GoogleSignInResult? = Auth.GoogleSignInApi.getSignInResultFromIntent(intent!!)
        if (result != null && result.isSuccess) {
            // Google Sign In was successful
            val account = result.signInAccount
            if (account != null) {
                if (reuseSession) {
                    listener?.invoke(auth.currentUser)
                } else {
                    firebaseAuthWithGoogle(account)
                }
            }
            else {
                listener?.invoke(null)
            }
        }
        else {
            listener?.invoke(null)
        }
    }

    fun connect() {
        apiClient.connect()
    }

    fun release() {
        apiClient.disconnect()
        apiClient.stopAutoManage(activity)
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Logger.debug("onConnectionFailed:$connectionResult")
        Toast.makeText(activity, "Google Play Services error.", Toast.LENGTH_SHORT).show()
    }

    fun setListener(listener: ((FirebaseUser?) -> Unit)?) {
        this.listener = listener
    }

    fun signIn(requestCode: Int) {
        val user = auth.currentUser
        // Example: a signed-in Firebase user whose provider ids include "google.com" is reported
        // at once, without showing the picker.
        if (user != null && user.getProviderIds().contains("google.com")) {
            listener?.invoke(user)
        }
        else if (!apiClient.isConnected) {
            // A disconnected client only starts connecting here and reports null. The caller has
            // to call signIn again once connected to get the picker.
            apiClient.connect()
            listener?.invoke(null)
        }
        else {
            val signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient)
            activity.startActivityForResult(signInIntent, requestCode)
        }
    }

    fun signOut() {
        if (auth.currentUser != null) {
            auth.signOut()
        }
        if (apiClient.isConnected) {
            Auth.GoogleSignInApi.signOut(apiClient).setResultCallback(SignOutCallback)
        }
    }

    private object SignOutCallback : ResultCallback<Status> {
        override fun onResult(status: Status) {
            // Nothing to do once signed out
        }
    }

}
