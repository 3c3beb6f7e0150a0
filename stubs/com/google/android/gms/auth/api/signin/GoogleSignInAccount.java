// Stand-in for Play services' GoogleSignInAccount (see Auth): the signed-in Google account.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;

public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final Uri photoUrl;

    public GoogleSignInAccount(String id, String idToken) {
        this(id, idToken, null);
    }

    GoogleSignInAccount(String id, String idToken, Uri photoUrl) {
        this.id = id;
        this.idToken = idToken;
        this.photoUrl = photoUrl;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    /** The stand-in keeps no email address, so the account is named by its Google id (none without). */
    public Account getAccount() {
        return id == null ? null : new Account(id, "com.google");
    }

    /** The sign-in result hands over no display name. */
    public String getDisplayName() {
        return null;
    }
}
