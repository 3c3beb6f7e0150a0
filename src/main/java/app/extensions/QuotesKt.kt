/*
 * Removes one pair of double quotes only if both ends have one.
 */
package app.extensions

internal fun String.unquote(): String {
    return this.removeSurrounding("\"", "\"")
}
