package viewmodel.init

/**
 * Map of auxiliary, optional information necessary to create an object.
 */
abstract class CreationExtras internal constructor() {
    /** Key for the [CreationExtras]. */
    interface Key

    /**
     * Internal so that MutableCreationExtras can copy another instance's entries. EmptyExtras
     * never writes to it.
     */
    internal val extras: MutableMap<Key, Any?> = mutableMapOf()

    /**
     * Returns a value associated with the [key] or `null`.
     *
     * If `null` was associated with the [key], this function returns `null`.
     */
    abstract operator fun <T> get(key: Key): T?

    /** An empty [CreationExtras].  Returns `null` for any key request */
    object EmptyExtras : CreationExtras() {
        // Ignores the extras map and returns null for every key.
        override fun <T> get(key: Key): T? = null
    }
}
