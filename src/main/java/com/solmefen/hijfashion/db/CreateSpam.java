package com.solmefen.hijfashion.db;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.solmefen.hijfashion.util.Urls;

/**
 * Spam reports live at spam/{tag}/{imgId}/{reportKey}, with the time of the report as the value.
 */
public class CreateSpam {
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference myRef = database.getReference(Urls.APP).child("spam");
    String imgId;
    String tag;

    /**
     * setImgId, and setTag, must be called first.
     */
    public void save() {
        myRef.child(tag).child(imgId).push().setValue(ServerValue.TIMESTAMP);
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
