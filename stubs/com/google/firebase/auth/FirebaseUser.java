// Stand-in for Firebase Authentication's FirebaseUser (see FirebaseAuth). The same credential always
// gives the same uid, as one account keeps its Firebase user. A token that is an email address names
// the account by its address, which is then the user's email; the user's name is the one that the
// provider's sign-in handed over for the account (see AuthCredential.nameAccount).
package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class FirebaseUser {
    private final String uid;
    private final String providerId;
    private final String email;
    private final String providerUid;
    private final String displayName;

    FirebaseUser(AuthCredential credential) {
        String account = credential.provider + ":" + credential.token;
        uid = UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        providerId = credential.provider;
        email = credential.token != null && credential.token.contains("@") ? credential.token : null;
        providerUid = credential.token;
        displayName = credential.displayName();
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<? extends UserInfo> getProviderData() {
        // Only the signing-in provider is listed, whereas Firebase's list also holds an entry with
        // the provider id "firebase".
        return Collections.singletonList(new UserInfo() {
            @Override public String getProviderId() {
                return providerId;
            }

            @Override public String getUid() {
                return providerUid;
            }
        });
    }
}
