package app

import android.os.Looper
import app.extensions.observeSingle
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.DatabaseReference
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Runs what is queued on the main thread, where the Firebase stand-ins deliver their events. */
fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Idles the main thread until the condition holds, for work that hops through a background thread. */
fun awaitMain(condition: () -> Boolean) {
    repeat(500) {
        idleMain()
        if (condition()) return
        Thread.sleep(10)
    }
    fail("condition not met")
}

fun signInWithGoogle(idToken: String = "google-account"): String {
    FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(idToken, null))
    return FirebaseAuth.getInstance().currentUser!!.uid
}

/** One read of a node, as the app reads it; null when it is missing. */
fun <T> DatabaseReference.readOnce(type: Class<T>): T? {
    val read = observeSingle(type).test()
    idleMain()
    return read.values().single().getOrNull()
}
