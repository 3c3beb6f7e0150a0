package viewmodel.init

/**
 *  An implementation of [CreationExtras] that allows saving new
 *  key-value pairs and override existing values
 */
internal class MutableCreationExtras(initialExtras: CreationExtras = CreationExtras.EmptyExtras) :
    CreationExtras() {
    init {
        // Copies the entries, so later sets here do not change initialExtras. The values
        // themselves are shared.
        extras.putAll(initialExtras.extras)
    }

    /**
     * @return returns value with provided key, null if there's no value
     */
    override fun <T> get(key: Key): T? {
        // A missing key and a stored null both return null.
        @Suppress("UNCHECKED_CAST")
        return extras[key] as? T
    }

    /**
     * sets or replaces value by key.
     *
     * @param key of the new or updated value
     * @param value of the new or updated value to set
     */
    fun <T> set(key: Key, value: T) {
        // Replaces any earlier value for the key. Null can be stored.
        extras[key] = value
    }
}
