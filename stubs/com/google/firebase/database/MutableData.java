// Stand-in for Firebase Realtime Database's MutableData: the value a transaction works on.
package com.google.firebase.database;

public class MutableData {
    Object value; // stored form

    MutableData(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    public void setValue(Object value) {
        this.value = FirebaseDatabase.normalize(value);
    }
}
