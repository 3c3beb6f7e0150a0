/*
 * Builds an intent that starts LoginActivity in a new task and clears the old task, so Back can't
 * reach earlier screens. Both wrappers return this same intent.
 */
package app.intent

import android.content.Context
import android.content.Intent
import com.quavevio.toegle.login.LoginActivity

fun Context.createLoginIntent() = Intent(this, LoginActivity::class.java).apply {
    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
}

/** The forms the callers use. */
fun loginIntent(context: Context) = context.createLoginIntent()

object LoginIntents {
    fun createLoginIntent(context: Context) = context.createLoginIntent()
}
