// Stand-in for Firebase Authentication's GoogleAuthProvider (see FirebaseAuth).
package com.google.firebase.auth;

public class GoogleAuthProvider {
    /** The Google ID token names the account. */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        // A credential is built even when both tokens are null, where Firebase throws
        // IllegalArgumentException.
        return new AuthCredential("google.com", idToken != null ? idToken : accessToken);
    }
}
