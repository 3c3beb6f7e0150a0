/*
 * Lets tests make a call, idle the main looper, and then read what it delivered; the sign-in
 * helpers return the uid of the Firebase user they leave signed in.
 */
package app

import android.content.Intent
import android.os.Looper
import app.extensions.observeSingle
import com.google.android.gms.auth.api.Auth
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.DatabaseReference
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Runs what is queued on the main thread, where the Firebase stand-ins deliver their events. */
fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Idles the main thread until the condition holds, for work that hops through a background thread. */
fun awaitMain(condition: () -> Boolean) {
    // At most 500 rounds with a 10 ms sleep each, about 5 seconds plus idling time, before the
    // test fails.
    repeat(500) {
        idleMain()
        if (condition()) return
        Thread.sleep(10)
    }
    fail("condition not met")
}

fun signInWithGoogle(idToken: String = "google-account"): String {
    FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(idToken, null))
    // currentUser is read straight after the call with no idling, and the !! throws if no user is
    // set by then.
    return FirebaseAuth.getInstance().currentUser!!.uid
}

/** Signed in with Google as the login screen leaves it: the Google account and the Firebase user. */
fun signInAsTheLoginScreenDoes(email: String = "kim@example.com"): String {
    Auth.GoogleSignInApi.getSignInResultFromIntent(Intent().putExtra("id", "1001")
        .putExtra("idToken", email).putExtra("photoUrl", "file:///photo.png"))
    // The email also serves as the Google id token for the Firebase sign-in.
    return signInWithGoogle(email)
}

/** One read of a node, as the app reads it; null when it is missing. */
fun <T> DatabaseReference.readOnce(type: Class<T>): T? {
    val read = observeSingle(type).test()
    idleMain()
    // single() throws unless exactly one value arrived by the time the looper is idle.
    return read.values().single().getOrNull()
}
