/*
 * Holds one process-wide on/off dev flag in a companion object, flipped or set directly.
 */
package com.quavevio.toegle.ui.dev

abstract class DevFlags {
    companion object {
        private var enabled = false
        fun toggle() {
            enabled = !enabled
        }
        fun setEnabled(enabled:Boolean) {
            this.enabled = enabled
        }
        val isEnabled get() = enabled
    }
}
