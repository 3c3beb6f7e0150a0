package com.quavevio.toegle.login

import app.ui.BaseActivity

/**
 * The login screen that LoginIntents opens.
 */
class LoginActivity : BaseActivity()
