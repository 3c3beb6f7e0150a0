/*
 * Opens CameraActivity through the intent that BaseCallActivity asks subclasses to supply.
 */
package com.quavevio.toegle.webrtc

import android.content.Intent
import app.call.BaseCallActivity

class CameraConnectActivity : BaseCallActivity() {

    override fun createIntent(): Intent = Intent(this, CameraActivity::class.java)
}
