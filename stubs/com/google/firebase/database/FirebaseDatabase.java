// Stand-in for Firebase Realtime Database (FirebaseDatabase): one in-memory database per process. Data is a
// tree of scalars and nodes (sorted maps), replaced copy-on-write so a snapshot never changes after it is made.
// Value listeners are told of the data at their path when added and after each change of that data.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public final class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final List<Registration> registrations = new ArrayList<>();
    private Object root;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The data lives in memory only; there is nothing to persist. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }

    static Object valueAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    void addListener(List<String> path, ValueEventListener listener) {
        DataSnapshot snapshot;
        synchronized (this) {
            registrations.add(new Registration(path, listener));
            snapshot = snapshot(path, root);
        }
        listener.onDataChange(snapshot);
    }

    void setValue(List<String> path, Object value) {
        Object stored = normalize(value);
        List<Registration> told = new ArrayList<>();
        List<DataSnapshot> snapshots = new ArrayList<>();
        synchronized (this) {
            Object before = root;
            root = put(root, path, 0, stored);
            for (Registration r : registrations) {
                Object now = valueAt(root, r.path);
                if (!Objects.equals(valueAt(before, r.path), now)) {
                    told.add(r);
                    snapshots.add(snapshot(r.path, root));
                }
            }
        }
        // Listeners run outside the lock, so they may read or write the database themselves.
        for (int i = 0; i < told.size(); i++) {
            told.get(i).listener.onDataChange(snapshots.get(i));
        }
    }

    private static DataSnapshot snapshot(List<String> path, Object root) {
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), valueAt(root, path));
    }

    /** Returns a copy of node with value at path; empty nodes are removed, as null values are. */
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = node instanceof Map ? new TreeMap<>(castNode(node)) : new TreeMap<>();
        String key = path.get(index);
        Object child = put(copy.get(key), path, index + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : Collections.unmodifiableSortedMap(copy);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castNode(Object node) {
        return (Map<String, Object>) node;
    }

    /** Scalars are kept (whole numbers as Long, others as Double); maps and lists become nodes. */
    private static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Object[]) {
            value = Arrays.asList((Object[]) value);
        }
        TreeMap<String, Object> node = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) {
                    node.put(String.valueOf(e.getKey()), child);
                }
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                Object child = normalize(list.get(i));
                if (child != null) {
                    node.put(String.valueOf(i), child);
                }
            }
        } else {
            throw new IllegalArgumentException("Cannot store a value of " + value.getClass().getName());
        }
        return node.isEmpty() ? null : Collections.unmodifiableSortedMap(node);
    }

    private static final class Registration {

        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
