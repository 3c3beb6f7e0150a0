// Stand-in for Play services' GoogleSignInAccount (see Auth): the signed-in Google account.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;
import org.jetbrains.annotations.Nullable;

public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final Uri photoUrl;
    private final String displayName;

    public GoogleSignInAccount(String id, String idToken) {
        this(id, idToken, null, null);
    }

    GoogleSignInAccount(String id, String idToken, Uri photoUrl, String displayName) {
        this.id = id;
        this.idToken = idToken;
        this.photoUrl = photoUrl;
        this.displayName = displayName;
    }

    @Nullable
    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    /** As with the Firebase Auth stand-in, a token that is an email address names the account. */
    @Nullable
    public String getEmail() {
        return idToken != null && idToken.contains("@") ? idToken : null;
    }

    /** The account named by its email where the token gives one, else by its Google id (none without). */
    public Account getAccount() {
        String name = getEmail() != null ? getEmail() : id;
        return name == null ? null : new Account(name, "com.google");
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }
}
