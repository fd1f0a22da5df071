/*
 * Records and removes the current user's likes under user_likes/uid/imageId, storing the tag
 * string as the value.
 */
package com.solmefen.hijfashion.db;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.solmefen.hijfashion.util.Urls;

import java.util.HashMap;
import java.util.Map;

public class CreateLike {
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference myRef = database.getReference(Urls.APP).child("user_likes");
    Map<String, Object> child = new HashMap<>();
    /**
     * id is filled only when a user is signed in at construction; imgId and tag come from the
     * setters and must be set before like() or dislike().
     */
    String id; String imgId;String tag;


    public CreateLike() {
        if(FirebaseAuth.getInstance().getCurrentUser()!=null) {
            id = FirebaseAuth.getInstance().getCurrentUser().getUid();
        }
    }

   public DatabaseReference getCurrentUserLikes() {
      return   myRef .child(id);
    }
    public DatabaseReference getLikesByUserId() {
        // Returns the root of every user's likes, not one user's node, so callers add the user id
        // themselves.
        return   myRef ;
    }
    public void like() {
        // Overwrites any earlier tag for the same image, so liking an image twice leaves one entry
        // holding the latest tag.
        myRef.child(id).child(imgId).setValue(tag);
    }
    public void dislike() {
        myRef.child(id).child(imgId).removeValue();
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
