/*
 * Writes link records under the app's LINK tree, grouped by image id, and keeps a per-user index
 * of them under ULINK/uid. save() pushes a record to LINK/id/newKey and then stores the time at
 * ULINK/uid/id/newKey, the index UserLinksActivity walks to find the records again. saveinit()
 * instead writes a fixed record at LINK/id/id. Callers set the id and the fields first, then call
 * one of the saves.
 */
package com.solmefen.hijfashion.db;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.solmefen.hijfashion.util.Urls;

import java.util.HashMap;
import java.util.Map;

/**
 * Each setter records its value in child, and that map is what gets written. Each save starts a
 * new one, so no value carries over to the next link.
 */
public class CreateLinks {
    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference myRef;
    DatabaseReference userlink;
    Map<String, Object> child;
    String id;
    String url;
    String desc;
    String title;
    String image;

    public CreateLinks() {
        myRef = database.getReference(Urls.APP).child(Urls.LINK);
        if (user != null) {
            // Built only if someone is signed in at construction; a later sign-in is not picked up
            // by this instance.
            userlink = database.getReference(Urls.APP).child(Urls.ULINK).child(user.getUid());
        }
        child = new HashMap<>();
    }

    public void saveinit() {
        // Without setId nothing is written, and the pending fields stay in child for the next
        // save.
        if (id != null) {
            // The server replaces this marker with its own clock time in milliseconds when the
            // write arrives.
            child.put("createdAt", ServerValue.TIMESTAMP);
            // Uses the image id as its own child key, so repeated calls overwrite one record
            // instead of adding new ones.
            myRef.child(id).child(id).setValue(child);
            child = new HashMap<>();
        }
    }

    public void save() {
        if (id != null) {
            child.put("createdAt", ServerValue.TIMESTAMP);
            // push() creates a fresh key on the device, so each call adds a new record, and that
            // same key is reused for the index entry below.
            String key = myRef.child(id).push().getKey();
            myRef.child(id).child(key).setValue(child);
            child = new HashMap<>();
            // userlink is null when no user was signed in at construction; then no index entry.
            if (userlink != null)
                userlink.child(id).child(key).setValue(ServerValue.TIMESTAMP);
        }
    }

    public DatabaseReference root() {
        return myRef;
    }
    public DatabaseReference GetUserLinks() {
        return userlink;
    }


    public DatabaseReference rootinit() {
        // Points at the same node saveinit() writes to, so id must be set first.
        return myRef.child(id).child(id);
    }

    public void setImage(String image) {
        child.put("image", image);

        this.image = image;
    }

    public void setUrl(String url) {
        child.put("url", url);

        this.url = url;
    }

    public void setDesc(String desc) {
        child.put("desc", desc);
        this.desc = desc;
    }

    public void setTitle(String title) {
        child.put("title", title);
        this.title = title;
    }

    public void setId(String id) {
        // Unlike the other setters, this one does not put its value into child: id chooses where
        // the record goes, not what it holds.
        this.id = id;
    }
}
