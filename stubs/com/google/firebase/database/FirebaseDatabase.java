// Stand-in for Firebase Realtime Database's FirebaseDatabase: the Firebase server can't be reached
// here, so each running application gets an in-memory JSON tree with real paths, writes, queries and
// listeners. Only the members the app calls are here.
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

public class FirebaseDatabase {
    private static final Map<Application, FirebaseDatabase> instances = new WeakHashMap<>();

    /** The tree: maps of String keys, with String, Long, Double and Boolean leaves. */
    private final Map<String, Object> root = new HashMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    /** One database per application, as Firebase keeps one per app. */
    public static synchronized FirebaseDatabase getInstance() {
        return instances.computeIfAbsent(ActivityThread.currentApplication(), app -> new FirebaseDatabase());
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    /** A listener on a query; a single-event one is dropped after its one delivery. */
    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean once;
        Object last;

        Registration(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Writes each path to its value (null removes it), then tells the listeners whose data changed. */
    synchronized void write(Map<List<String>, Object> values, Runnable done) {
        for (Map.Entry<List<String>, Object> entry : values.entrySet()) put(entry.getKey(), entry.getValue());
        for (Registration registration : registrations) {
            Object value = registration.query.evaluate();
            if (!Objects.equals(value, registration.last)) {
                registration.last = value;
                deliver(registration, value);
            }
        }
        if (done != null) mainThread.post(done);
    }

    @SuppressWarnings("unchecked")
    private void put(List<String> path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            // A value that is not a map leaves the tree empty when written at the root, whereas
            // Firebase stores it as the root's value.
            if (value instanceof Map) root.putAll((Map<String, Object>) value);
            return;
        }
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> node = root;
        for (String key : path.subList(0, path.size() - 1)) {
            parents.add(node);
            Object child = node.get(key);
            if (!(child instanceof Map)) {
                if (value == null) return;
                child = new HashMap<String, Object>();
                node.put(key, child);
            }
            node = (Map<String, Object>) child;
        }
        String last = path.get(path.size() - 1);
        if (value != null) {
            node.put(last, value);
            return;
        }
        node.remove(last);
        // A node left without children no longer exists.
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            node = parents.get(i);
            node.remove(path.get(i));
        }
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean once) {
        Registration registration = new Registration(query, listener, once);
        registration.last = query.evaluate();
        registrations.add(registration);
        deliver(registration, registration.last);
    }

    /**
     * The listener is dropped from every query it was added to, whereas Firebase removes it only
     * from the query it is removed from.
     */
    synchronized void unlisten(ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            if (it.next().listener == listener) it.remove();
        }
    }

    /** Events reach the listeners on the main thread, as Firebase delivers them. */
    private void deliver(Registration registration, Object value) {
        DataSnapshot snapshot = new DataSnapshot(registration.query.key(), value);
        mainThread.post(() -> {
            synchronized (this) {
                if (!registrations.contains(registration)) return;
                if (registration.once) registrations.remove(registration);
            }
            registration.listener.onDataChange(snapshot);
        });
    }
}
