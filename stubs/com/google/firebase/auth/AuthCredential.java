// Stand-in for Firebase Authentication's AuthCredential (see FirebaseAuth): the provider and the token
// that identify one account.
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
