// Stand-in for google-api-client-android's GoogleAccountCredential: Play services' token service is
// not on these machines, so the credential only carries the chosen Google account, and a request made
// with no account chosen fails, as it would get no token.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.io.IOException;
import java.util.Collection;

public class GoogleAccountCredential implements HttpRequestInitializer {
    private Account selectedAccount;

    private GoogleAccountCredential() {
    }

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential();
    }

    public GoogleAccountCredential setSelectedAccount(Account account) {
        selectedAccount = account;
        return this;
    }

    @Override
    public void initialize(HttpRequest request) throws IOException {
        // No Authorization header is added, even with an account chosen, whereas the real
        // credential sets a bearer token.
        if (selectedAccount == null) throw new IOException("No Google account is selected");
    }
}
