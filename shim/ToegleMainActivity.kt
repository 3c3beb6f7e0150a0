// TEMPORARY compile shim (the main screen comes from another issue).
package com.quavevio.toegle.main

import android.app.Activity

class ToegleMainActivity : Activity()
