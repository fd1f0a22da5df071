// Stand-in for Firebase Authentication's FirebaseUser: a user of the in-memory FirebaseAuth stand-in.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    private final boolean anonymous;
    private final String email;
    private final String phoneNumber;

    FirebaseUser(String uid, boolean anonymous, String email, String phoneNumber) {
        this.uid = uid;
        this.anonymous = anonymous;
        this.email = email;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Holds the number as typed; Firebase keeps phone numbers in E.164 form.
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** The stand-in keeps no display names. */
    public String getDisplayName() {
        return null;
    }
}
