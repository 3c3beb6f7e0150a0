// Stand-in for Play services' GoogleSignIn (see Auth): remembers the account of the last
// successful sign-in result until sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.net.Uri;

public final class GoogleSignIn {
    private static GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    /**
     * Ignores the context and keeps the account only in this process's memory, unlike Play
     * services, which stores the last sign-in.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    /** Keeps a signed-in account (null id token: signed out) and returns it. */
    public static GoogleSignInAccount remember(String id, String idToken, String photoUrl) {
        return remember(id, idToken, photoUrl, null);
    }

    public static GoogleSignInAccount remember(String id, String idToken, String photoUrl, String displayName) {
        lastSignedInAccount = idToken == null ? null
                : new GoogleSignInAccount(id, idToken, photoUrl == null ? null : Uri.parse(photoUrl), displayName);
        return lastSignedInAccount;
    }
}
