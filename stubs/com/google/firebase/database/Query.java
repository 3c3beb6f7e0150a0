// Stand-in for Firebase Realtime Database's Query: a path of the in-memory tree (see FirebaseDatabase)
// with an order, an equalTo filter and a limit. Only the members the app calls are here.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    /** null: by key; otherwise the child path whose value orders the children. */
    private final String orderByChild;
    private final boolean filtered;
    private final Object equalTo;
    private final int limit;
    private final boolean fromLast;

    Query(FirebaseDatabase database, List<String> path) {
        this(database, path, null, false, null, 0, false);
    }

    private Query(FirebaseDatabase database, List<String> path, String orderByChild, boolean filtered,
                  Object equalTo, int limit, boolean fromLast) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
        this.filtered = filtered;
        this.equalTo = equalTo;
        this.limit = limit;
        this.fromLast = fromLast;
    }

    public Query orderByKey() {
        return new Query(database, path, null, filtered, equalTo, limit, fromLast);
    }

    /**
     * A second orderBy call replaces the first here, where Firebase throws when two are combined.
     */
    public Query orderByChild(String child) {
        return new Query(database, path, child, filtered, equalTo, limit, fromLast);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderByChild, true, value, limit, fromLast);
    }

    /**
     * A limit of zero or less means no limit here, and a second limit replaces the first, where
     * Firebase throws in both cases.
     */
    public Query limitToFirst(int limit) {
        return new Query(database, path, orderByChild, filtered, equalTo, limit, false);
    }

    public Query limitToLast(int limit) {
        return new Query(database, path, orderByChild, filtered, equalTo, limit, true);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** The value this query sees now: a copy of the node, its children ordered, filtered and limited. */
    Object evaluate() {
        Object node = Mapper.copy(database.read(path));
        if (!(node instanceof Map)) return node;
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
        children.sort(Comparator.comparing((Map.Entry<String, Object> child) -> orderValue(child), Query::compareValues)
                .thenComparing(Map.Entry::getKey, Query::compareKeys));
        if (filtered) children.removeIf(child -> !Objects.equals(orderValue(child), equalTo));
        if (limit > 0 && children.size() > limit) {
            children = fromLast ? children.subList(children.size() - limit, children.size()) : children.subList(0, limit);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) result.put(child.getKey(), child.getValue());
        return result.isEmpty() ? null : result;
    }

    private Object orderValue(Map.Entry<String, Object> child) {
        if (orderByChild == null) return child.getKey();
        Object value = child.getValue();
        for (String key : orderByChild.split("/")) value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        return value;
    }

    /** Firebase's order of values: null, false, true, numbers, strings, then objects. */
    private static int compareValues(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) return rank;
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return compareKeys((String) a, (String) b);
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return (Boolean) value ? 2 : 1;
        if (value instanceof Number) return 3;
        return value instanceof String ? 4 : 5;
    }

    /** Keys that are 32-bit integers come first, in numeric order, then the others as text. */
    private static int compareKeys(String a, String b) {
        Integer x = asInt(a), y = asInt(b);
        if (x != null && y != null) return Integer.compare(x, y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    }

    private static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
