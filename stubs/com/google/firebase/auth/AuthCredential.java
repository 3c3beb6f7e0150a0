// Stand-in for Firebase Authentication's AuthCredential (see FirebaseAuth): the provider and the token
// that identify one account.
package com.google.firebase.auth;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AuthCredential {
    /** What each provider knows of its accounts: the name that its sign-in handed over with a token. */
    private static final Map<String, String> displayNames = new ConcurrentHashMap<>();

    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }

    /** Stand-in only: the sign-in stand-ins tell the account's name, as the provider's servers would. */
    public static void nameAccount(String provider, String token, String displayName) {
        if (token != null && displayName != null) displayNames.put(provider + ":" + token, displayName);
    }

    String displayName() {
        return displayNames.get(provider + ":" + token);
    }
}
