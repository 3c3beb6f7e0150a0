// Stand-in for Firebase Authentication's FirebaseUser (see FirebaseAuth). The same credential always
// gives the same uid, as one account keeps its Firebase user.
package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class FirebaseUser {
    private final String uid;
    private final String providerId;
    private final String email;

    FirebaseUser(AuthCredential credential) {
        email = credential.token;
        String account = credential.provider + ":" + credential.token;
        uid = UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        providerId = credential.provider;
    }

    public String getUid() {
        return uid;
    }

    /** The account that the credential names. */
    public String getEmail() {
        return email;
    }

    /** The stand-in's credentials carry no name. */
    public String getDisplayName() {
        return null;
    }

    public List<? extends UserInfo> getProviderData() {
        return Collections.singletonList(() -> providerId);
    }
}
