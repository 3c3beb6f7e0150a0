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

    FirebaseUser(AuthCredential credential) {
        String account = credential.provider + ":" + credential.token;
        uid = UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        providerId = credential.provider;
    }

    public String getUid() {
        return uid;
    }

    public List<? extends UserInfo> getProviderData() {
        return Collections.singletonList(() -> providerId);
    }
}
