// Stand-in for Firebase Realtime Database's DataSnapshot: a copy of one node of the in-memory tree.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value; // stored form, owned by this snapshot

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

    /** String, Long, Double, Boolean, a Map<String, Object> copy for a node, or null. */
    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) convert(value, valueType);
    }

    /**
     * Children follow the TreeMap's string order, so key "10" precedes "9"; Firebase puts keys
     * that parse as integers first, in numeric order.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map) value).size() : 0;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        String last = key;
        for (String seg : path.split("/")) {
            if (seg.isEmpty()) continue;
            node = node instanceof Map ? ((Map) node).get(seg) : null;
            last = seg;
        }
        return new DataSnapshot(last, node);
    }

    private static Object convert(Object v, Class<?> type) {
        if (v == null) return null;
        // Any value, even a node, becomes text; Firebase fails unless a String is stored.
        if (type == String.class) return v.toString();
        if (type == Object.class || Map.class.isAssignableFrom(type)) return FirebaseDatabase.copy(v);
        if (type == Boolean.class || type == boolean.class) return v;
        if (v instanceof Number) {
            Number n = (Number) v;
            if (type == Long.class || type == long.class) return n.longValue();
            if (type == Integer.class || type == int.class) return n.intValue();
            if (type == Double.class || type == double.class) return n.doubleValue();
            if (type == Float.class || type == float.class) return n.floatValue();
            if (type == Short.class || type == short.class) return n.shortValue();
            if (type == Byte.class || type == byte.class) return n.byteValue();
        }
        // A plain Java object: fill its fields by child key.
        Map<?, ?> m = (Map<?, ?>) v;
        try {
            Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            Object o = c.newInstance();
            for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
                    Object fv = convert(m.get(f.getName()), f.getType());
                    if (fv == null) continue;
                    f.setAccessible(true);
                    f.set(o, fv);
                }
            }
            return o;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
