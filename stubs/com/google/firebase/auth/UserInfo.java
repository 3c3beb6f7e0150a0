// Stand-in for Firebase Authentication's UserInfo (see FirebaseAuth): one provider linked to a user.
package com.google.firebase.auth;

public interface UserInfo {
    String getProviderId();
}
