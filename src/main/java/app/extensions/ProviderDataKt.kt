package app.extensions

import com.google.firebase.auth.FirebaseUser

/**
 * One entry per linked provider, in providerData order.
 */
internal fun FirebaseUser.getProviderIds(): List<String> {
    return providerData.map { it.providerId }
}
