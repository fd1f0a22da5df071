// Stand-in for Firebase Authentication's FirebaseAuthException: base of the sign-in failures.
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {
    /**
     * No error code, unlike Firebase.
     */
    public FirebaseAuthException(String message) {
        super(message);
    }
}
