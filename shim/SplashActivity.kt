// TEMPORARY compile shim for this worktree (the lead's part of issue 11 puts the real splash screen in
// the build); dropped when the two are merged.
package com.quavevio.toegle.login

import android.app.Activity
import android.content.Context
import android.content.Intent

class SplashActivity : Activity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
