// Stand-in for Firebase Realtime Database's DataSnapshot: a copy of one node of the in-memory tree (see
// FirebaseDatabase), read into the app's classes by field name. Only the members the app calls are here.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    /** The node as plain values: a String, Long, Double, Boolean, Map or null. */
    @Nullable
    public Object getValue() {
        return value;
    }

    /** The node as the given class: a plain value, a Map, or an object filled by setter or field name. */
    public <T> T getValue(Class<T> valueType) {
        return Mapper.fromTree(value, valueType);
    }

    /** The named child of this node; it does not exist when this node has no such child. */
    public DataSnapshot child(String path) {
        // A path with slashes is looked up as one key and finds nothing, whereas Firebase follows
        // each segment.
        return new DataSnapshot(path, value instanceof Map ? ((Map<?, ?>) value).get(path) : null);
    }

    /** The children in the order of the query that read this node. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) child.getKey(), child.getValue()));
            }
        }
        return children;
    }
}
