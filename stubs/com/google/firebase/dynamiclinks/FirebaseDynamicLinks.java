// Stand-in for Firebase Dynamic Links' FirebaseDynamicLinks: the link service can't be reached here,
// so a link is built on the phone from the parameters given (see DynamicLink). Only the members the
// app calls are here.
package com.google.firebase.dynamiclinks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
