// Stand-in for Firebase Realtime Database's FirebaseDatabase: one in-memory tree per process, no server.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    // The tree: every node is a TreeMap<String, Object>; leaves are String, Long, Double or Boolean.
    static final Object LOCK = new Object();
    private static TreeMap<String, Object> root = new TreeMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The stored value at path (not a copy), null when absent. Call under LOCK. */
    static Object read(List<String> path) {
        Object node = root;
        for (String seg : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map) node).get(seg);
        }
        if (node instanceof Map && ((Map) node).isEmpty()) return null;
        return node;
    }

    /** Stores an already normalized value at path; null removes. Empty parents vanish. Call under LOCK. */
    @SuppressWarnings("unchecked")
    static void write(List<String> path, Object value) {
        if (path.isEmpty()) {
            root = value instanceof TreeMap ? (TreeMap<String, Object>) value : new TreeMap<String, Object>();
            return;
        }
        List<TreeMap<String, Object>> nodes = new ArrayList<>();
        TreeMap<String, Object> node = root;
        nodes.add(node);
        for (int i = 0; i < path.size() - 1; i++) {
            Object c = node.get(path.get(i));
            if (!(c instanceof TreeMap)) {
                if (value == null) return;
                c = new TreeMap<String, Object>();
                node.put(path.get(i), c);
            }
            node = (TreeMap<String, Object>) c;
            nodes.add(node);
        }
        String last = path.get(path.size() - 1);
        if (value == null) node.remove(last);
        else node.put(last, value);
        for (int i = nodes.size() - 1; i > 0 && nodes.get(i).isEmpty(); i--) {
            nodes.get(i - 1).remove(path.get(i - 1));
        }
    }

    /** Converts an app value to the stored form: Long, Double, String, Boolean, TreeMap, or null. */
    static Object normalize(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte)
            return ((Number) v).longValue();
        // A whole number such as 2.0 stays a Double here; Firebase stores it as an integer and
        // reads back a Long.
        if (v instanceof Number) return ((Number) v).doubleValue();
        // A List fails this test, so it is not stored as children "0", "1" and so on as in
        // Firebase; it falls to the field loop below.
        if (v instanceof Map) {
            if (ServerValue.TIMESTAMP.equals(v)) return System.currentTimeMillis();
            TreeMap<String, Object> m = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                Object c = normalize(e.getValue());
                if (c != null) m.put(String.valueOf(e.getKey()), c);
            }
            return m.isEmpty() ? null : m;
        }
        // A plain Java object: its non-static fields become children.
        TreeMap<String, Object> m = new TreeMap<>();
        try {
            for (Class<?> c = v.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
                    f.setAccessible(true);
                    Object fv = normalize(f.get(v));
                    if (fv != null) m.put(f.getName(), fv);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return m.isEmpty() ? null : m;
    }

    /** Deep copy of a stored value. */
    static Object copy(Object v) {
        if (!(v instanceof Map)) return v;
        TreeMap<String, Object> m = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put((String) e.getKey(), copy(e.getValue()));
        return m;
    }
}
