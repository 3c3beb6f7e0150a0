package app.extensions

import com.google.firebase.auth.FirebaseUser

/**
 * One entry per linked provider, in providerData order. Entries may be null.
 */
internal fun FirebaseUser.getProviderIds(): List<String?> {
    return providerData.map { it.n0() }
}
