// Stand-in for the Facebook SDK's LoginButton: the Facebook login screen is not on these machines. A
// click starts that screen for a result, asking for the read permissions (extra "permissions"); the
// screen hands back the account's access token as the extra "access_token" and its name as "name"
// (which Firebase then gives the user that the token signs in), or the reason it failed as "error".
// The host activity passes the result to the CallbackManager, which calls the registered
// FacebookCallback: cancelled, failed, or signed in with the token. Only the members the app calls
// are here.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.firebase.auth.AuthCredential;

public class LoginButton extends Button {
    private static final int LOGIN_REQUEST_CODE = 0xFB;

    private String[] readPermissions = new String[0];

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(view -> logIn());
    }

    public void setReadPermissions(String... permissions) {
        readPermissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Registry) callbackManager).register(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            String token = data == null ? null : data.getStringExtra("access_token");
            if (resultCode == Activity.RESULT_CANCELED) callback.onCancel();
            else if (token == null) callback.onError(new FacebookException(data == null ? "no result" : data.getStringExtra("error")));
            else {
                AuthCredential.nameAccount("facebook.com", token, data.getStringExtra("name"));
                callback.onSuccess(new LoginResult(new AccessToken(token)));
            }
        });
    }

    private void logIn() {
        Context context = getContext();
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        Intent login = new Intent("com.facebook.LOGIN").putExtra("permissions", readPermissions);
        ((Activity) context).startActivityForResult(login, LOGIN_REQUEST_CODE);
    }
}
