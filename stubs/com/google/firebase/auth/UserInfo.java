// Stand-in for Firebase Authentication's UserInfo (see FirebaseAuth): one provider linked to a user.
package com.google.firebase.auth;

public interface UserInfo {
    String getProviderId();

    /** The account's id at the provider: the account the credential named. */
    String getUid();
}
