// Stand-in for Firebase Realtime Database's DatabaseReference: a path of the in-memory tree (see
// FirebaseDatabase) that can be written. Only the members the app calls are here.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    /** pathString may hold several segments, as in "users/uid". */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        // Keys holding . # $ [ or ] are accepted here, where Firebase rejects them with
        // DatabaseException.
        for (String segment : pathString.split("/")) if (!segment.isEmpty()) childPath.add(segment);
        return new DatabaseReference(database, childPath);
    }

    public Task<Void> setValue(Object value) {
        setValue(value, null);
        return Tasks.forResult(null);
    }

    public void setValue(Object value, CompletionListener listener) {
        Map<List<String>, Object> values = new LinkedHashMap<>();
        values.put(path, Mapper.toTree(value));
        database.write(values, complete(listener));
    }

    /** Each key of update is a path under this one; the other children stay as they are. */
    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        Map<List<String>, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            values.put(child(entry.getKey()).path, Mapper.toTree(entry.getValue()));
        }
        database.write(values, complete(listener));
    }

    private Runnable complete(CompletionListener listener) {
        return listener == null ? null : () -> listener.onComplete(null, this);
    }
}
