/*
 * Builds a user profile as a map of fields under the app's users tree, then writes it whole or
 * merges it in. Each setter puts its value into child, and save() or update() writes that map to
 * users/uid with the caller's completion listener, so setUid must be called first.
 * getCurrentUser() points at the signed-in user's node, or at the whole users tree when no id is
 * known.
 */
package com.solmefen.hijfashion.db;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.solmefen.hijfashion.util.Urls;

import java.util.HashMap;
import java.util.Map;

public class CreateUser {
    String uid;
    String email;
    String name;
    String phone;
    String type;
    long link;
    long like;
    String url;

    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference myRef = database.getReference(Urls.APP).child("users");
    /**
     * Not cleared after a write, so a second save or update sends every field set so far.
     */
    Map<String, Object> child = new HashMap<>();
    String currentId;


    public CreateUser() {

        if(FirebaseAuth.getInstance().getCurrentUser()!=null) {
            currentId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        }
    }


    /**
     * setValue replaces the whole node, dropping any stored field not in child, and stamps both
     * times.
     */
    public DatabaseReference.CompletionListener save(final DatabaseReference.CompletionListener listener) {
        child.put("createdAt", ServerValue.TIMESTAMP);
        child.put("updatedAt", ServerValue.TIMESTAMP);


        myRef.child(uid).setValue(child, listener);
        // Returns the same listener it was given.
        return listener;

    }

    /**
     * updateChildren touches only the keys in child, so createdAt and any fields not set here keep
     * their stored values; only updatedAt is refreshed.
     */
    public DatabaseReference.CompletionListener update(final DatabaseReference.CompletionListener listener) {

        child.put("updatedAt", ServerValue.TIMESTAMP);

        myRef.child(uid).updateChildren(child, listener);
        return listener;

    }

    public DatabaseReference getCurrentUser() {
        if (currentId != null) {
            return myRef.child(currentId);
        } else {
            // When no user id is known, this falls back to the users root, so a read from it
            // covers every user.
            return myRef;
        }
    }

    public DatabaseReference getUser() {
        return myRef;
    }

    public void setEmail(String email) {
        child.put("email", email);

        this.email = email;
    }

    public void setName(String name) {
        child.put("name", name);

        this.name = name;
    }

    public void setUid(String uid) {
        child.put("uid", uid);
        this.uid = uid;
    }

    public void setPhone(String phone) {
        child.put("phone", phone);
        this.phone = phone;
    }

    public void setType(String type) {
        child.put("type", type);
        this.type = type;
    }

    public void setCurrentId(String currentId) {
        // Changes only the node getCurrentUser() points at; this value is not written into the
        // profile.
        this.currentId = currentId;
    }

    public void setLink(long link) {
        child.put("link", link);

        this.link = link;
    }

    public void setLike(long like) {
        child.put("like", like);
        this.like = like;
    }

    public void setUrl(String url) {
        child.put("url", url);
        this.url = url;
    }
}
