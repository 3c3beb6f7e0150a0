// Stand-in for Firebase Instance ID's FirebaseInstanceId: the server can't be reached here, so each
// running application makes its own token once and keeps it. Only the members the app calls are here.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class FirebaseInstanceId {
    private static final Map<Application, FirebaseInstanceId> instances = new WeakHashMap<>();

    /**
     * A new random token is made each time the application's process starts, whereas Firebase
     * keeps its token across restarts.
     */
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        return instances.computeIfAbsent(ActivityThread.currentApplication(), app -> new FirebaseInstanceId());
    }

    public String getToken() {
        return token;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(() -> token);
    }
}
