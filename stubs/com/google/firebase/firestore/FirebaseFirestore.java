// Stand-in for Cloud Firestore's FirebaseFirestore: the server can't be reached here, so each running
// application keeps its documents in memory. Only the members the app calls are here.
package com.google.firebase.firestore;

import android.app.ActivityThread;
import android.app.Application;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class FirebaseFirestore {
    private static final Map<Application, FirebaseFirestore> instances = new WeakHashMap<>();

    /** Each document's fields, by "collection/document" path. */
    final Map<String, Map<String, Object>> documents = new HashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        return instances.computeIfAbsent(ActivityThread.currentApplication(), app -> new FirebaseFirestore());
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }
}
