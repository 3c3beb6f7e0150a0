// Stand-in for Firebase Authentication's FirebaseAuthException (see FirebaseAuth).
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {
    public FirebaseAuthException(String errorCode, String detailMessage) {
        // The errorCode is dropped, where the real exception keeps it for getErrorCode.
        super(detailMessage);
    }
}
