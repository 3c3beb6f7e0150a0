// Stand-in for Play services' Auth entry points: the Google sign-in screen is not on these machines,
// so the sign-in API reads the account that the sign-in result intent carries, as that screen hands
// it over: its Google id under the extra "id", its ID token under "idToken", its photo under "photoUrl"
// and its name under "displayName", which Firebase then gives the user that the ID token signs in. A
// result without an ID token is a failed sign-in. Only the members the app calls are here.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.AuthCredential;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            // Ignores the client and the options it was built with, so the intent is always the
            // same.
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String idToken = data.getStringExtra("idToken");
            if (idToken == null) return new GoogleSignInResult(null, Status.RESULT_CANCELED);
            String displayName = data.getStringExtra("displayName");
            AuthCredential.nameAccount("google.com", idToken, displayName);
            GoogleSignInAccount account = GoogleSignIn.remember(data.getStringExtra("id"), idToken, data.getStringExtra("photoUrl"), displayName);
            return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            GoogleSignIn.remember(null, null, null);
            return new PendingResult<>(Status.RESULT_SUCCESS);
        }
    };

    private Auth() {
    }
}
