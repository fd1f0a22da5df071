// Stand-in for Firebase Realtime Database's DatabaseReference: in-memory, this process only.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    private static long lastPushId;

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(List<String> path) {
        super(path, -1);
    }

    public DatabaseReference child(String pathString) {
        List<String> p = new ArrayList<>(path);
        for (String seg : pathString.split("/")) {
            if (!seg.isEmpty()) p.add(seg);
        }
        return new DatabaseReference(p);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** A child with a new unique key; keys sort in creation order. */
    public DatabaseReference push() {
        long id;
        synchronized (DatabaseReference.class) {
            id = Math.max(lastPushId + 1, System.currentTimeMillis() * 1000);
            lastPushId = id;
        }
        // Keys are "-K" and 19 digits, not Firebase's 20-character push IDs, though they still
        // sort by creation within this process.
        return child(String.format("-K%019d", id));
    }

    public Task<Void> setValue(Object value) {
        setValue(value, null);
        return Tasks.forResult(null);
    }

    public void setValue(Object value, CompletionListener listener) {
        synchronized (FirebaseDatabase.LOCK) {
            FirebaseDatabase.write(path, FirebaseDatabase.normalize(value));
        }
        complete(listener);
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        synchronized (FirebaseDatabase.LOCK) {
            for (Map.Entry<String, Object> e : update.entrySet()) {
                FirebaseDatabase.write(child(e.getKey()).path, FirebaseDatabase.normalize(e.getValue()));
            }
        }
        complete(listener);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public void runTransaction(final Transaction.Handler handler) {
        final boolean committed;
        final DataSnapshot snapshot;
        synchronized (FirebaseDatabase.LOCK) {
            // doTransaction runs once, on the caller's thread while LOCK is held; Firebase may
            // call it repeatedly, first with a cached or null value.
            Transaction.Result result = handler.doTransaction(new MutableData(FirebaseDatabase.copy(FirebaseDatabase.read(path))));
            committed = result.data != null;
            if (committed) FirebaseDatabase.write(path, FirebaseDatabase.copy(result.data.value));
            snapshot = snapshot();
        }
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(null, committed, snapshot);
            }
        });
    }

    private void complete(final CompletionListener listener) {
        if (listener == null) return;
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(null, DatabaseReference.this);
            }
        });
    }
}
