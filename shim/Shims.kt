// TEMPORARY compile shims for issue 7's worktree; the real classes come from issue 6 (and the
// location stand-in, the main screen) elsewhere. Removed in this branch's last commit.
package com.quavevio.toegle.webrtc

import android.app.Activity
import android.os.Bundle

class CameraActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        running = true
    }

    override fun onDestroy() {
        super.onDestroy()
        running = false
    }

    companion object {
        private var running = false
        fun isRunning() = running
    }
}
