// Stand-in for Firebase Realtime Database's Query: reads the in-memory tree of this process.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    final List<String> path;
    private final int limit; // -1: no limit

    Query(List<String> path, int limit) {
        this.path = path;
        this.limit = limit;
    }

    public Query limitToFirst(int limit) {
        // Firebase throws for a limit below 1; here 0 gives null and a negative limit gives no
        // limit.
        return new Query(path, limit);
    }

    public void keepSynced(boolean keepSynced) {
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot());
            }
        });
    }

    DataSnapshot snapshot() {
        Object value;
        synchronized (FirebaseDatabase.LOCK) {
            value = FirebaseDatabase.copy(FirebaseDatabase.read(path));
        }
        if (limit >= 0 && value instanceof Map) {
            TreeMap<String, Object> first = new TreeMap<>();
            for (Map.Entry<String, Object> e : ((TreeMap<String, Object>) value).entrySet()) {
                if (first.size() >= limit) break;
                first.put(e.getKey(), e.getValue());
            }
            value = first.isEmpty() ? null : first;
        }
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value);
    }
}
