package app.call

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Entry to a call screen: it opens the screen that createIntent names and closes itself.
 */
abstract class BaseCallActivity : AppCompatActivity() {

    abstract fun createIntent(): Intent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(createIntent())
        finish()
    }
}
