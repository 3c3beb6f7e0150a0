package app.savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner

/**
 * Attaches a [SavedStateRegistry] to the lifecycle of its owner and restores and saves the registry's state.
 */
class SavedStateController
private constructor(
    private val lifecycleOwner: SavedStateRegistryOwner
) {
    companion object Factory {
        @JvmStatic
        fun create(owner: SavedStateRegistryOwner) = SavedStateController(owner)
    }

    val registry: SavedStateRegistry get() = controller.savedStateRegistry
    private val controller = SavedStateRegistryController.create(lifecycleOwner)
    private var restored: Boolean = false

    fun attach() {
        val lifecycle = lifecycleOwner.lifecycle
        // Attaching is only allowed while the owner's lifecycle is still INITIALIZED; any later
        // state makes check throw IllegalStateException.
        check(lifecycle.currentState == Lifecycle.State.INITIALIZED) {
            "Restarter must be created only during owner's initialization stage"
        }
        // The library's controller adds the Recreator and attaches the registry to the lifecycle when
        // it restores, which it too allows only while the lifecycle is INITIALIZED.
        restored = true
    }

    fun performRestore(savedState: Bundle?) {
        if (!restored)
            attach()
        val lifecycle = lifecycleOwner.lifecycle
        // Restoring is refused once the owner has reached STARTED or later; error throws
        // IllegalStateException.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            error("performRestore cannot be called when owner is ${lifecycle.currentState}")
        }
        controller.performRestore(savedState)
    }

    fun performSave(outBundle: Bundle) {
        controller.performSave(outBundle)
    }
}
