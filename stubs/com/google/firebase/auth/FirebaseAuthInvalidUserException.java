// Stand-in for Firebase Authentication's FirebaseAuthInvalidUserException: no account for that email.
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    public FirebaseAuthInvalidUserException(String message) {
        super(message);
    }
}
