/*
 * Updates the like, link and count numbers of one image entry at tags/tag/id, merging them in with
 * a fresh updatedAt time. The setters collect the numbers in child, while setTag and setId choose
 * the node; both must be called before update() or getROOT().
 */
package com.solmefen.hijfashion.db;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.solmefen.hijfashion.util.Urls;

import java.util.HashMap;

public class UpdateImages {


    long like;
    long link;
    long count;
    String id;
    private final FirebaseDatabase database = FirebaseDatabase.getInstance();
    private final DatabaseReference myRef = database.getReference(Urls.APP).child("tags");
    /**
     * A separate tree from tags: a keys node per tag, reached through getOnlyKey().
     */
    private final DatabaseReference key = database.getReference(Urls.APP).child("keys");

    /**
     * Kept across calls, so each update resends every number set so far.
     */
    private HashMap<String, Object> child = new HashMap<>();
    String tag;



    public DatabaseReference getROOT() {
        return myRef.child(tag).child(id);
    }

    public DatabaseReference getROOTTag() {
        // Needs only the tag; id is not used here.
        return myRef.child(tag);
    }
    public DatabaseReference getOnlyKey() {
        return key.child(tag);
    }


    public DatabaseReference.CompletionListener update(final DatabaseReference.CompletionListener listener) {

        child.put("updatedAt", ServerValue.TIMESTAMP);
        // Merges rather than replaces, so the entry's other fields keep their stored values.
        myRef.child(tag).child(id).updateChildren(child, listener);
        return listener;

    }


    public void setCount(long count) {
        child.put("count", count);
        this.count = count;
    }

    public void setLike(long like) {
        child.put("like", like);

        this.like = like;
    }

    public void setLink(long link) {
        child.put("link", link);

        this.link = link;
    }


    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setId(String id) {
        this.id = id;
    }
}
