// TEMPORARY compile shim (issue 6 writes the real one).
package app.call

import android.app.Activity
import android.content.Intent

abstract class BaseCallActivity : Activity() {
    abstract fun createIntent(): Intent
}
