package app.savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry

/**
 * Attaches a [SavedStateRegistry] to the lifecycle of its owner and restores and saves the registry's state.
 */
class SavedStateController
private constructor(
    private val lifecycleOwner: SavedStateOwner
) {
    companion object Factory {
        @JvmStatic
        fun create(owner: SavedStateOwner) = SavedStateController(owner)
    }

    val registry: SavedStateRegistry get() = internalRegistry
    private val internalRegistry = SavedStateRegistry()
    private var restored: Boolean = false

    fun attach() {
        val lifecycle = lifecycleOwner.lifecycle
        // Attaching is only allowed while the owner's lifecycle is still INITIALIZED; any later
        // state makes check throw IllegalStateException.
        check(lifecycle.currentState == Lifecycle.State.INITIALIZED) {
            "Restarter must be created only during owner's initialization stage"
        }
        lifecycle.a(Recreator(lifecycleOwner))
        internalRegistry.performAttach(lifecycle)
        // Marks the registry as attached so performRestore does not call attach again, which would
        // fail the INITIALIZED check once the lifecycle has moved on.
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
        registry.f(savedState)
    }

    fun performSave(outBundle: Bundle) {
        registry.g(outBundle)
    }
}
