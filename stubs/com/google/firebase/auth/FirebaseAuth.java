// Stand-in for Firebase Authentication's FirebaseAuth: accounts held in memory for this process, no network.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, FirebaseUser> emailUsers = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> providerUsers = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInAnonymously() {
        // A new anonymous user is made even when one is already signed in, while Firebase returns
        // the current anonymous user instead.
        return signedIn(new FirebaseUser(newUid(), true, null, null));
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = emailUsers.get(email);
        if (user == null)
            return Tasks.forException(new FirebaseAuthInvalidUserException(
                    "There is no user record corresponding to this identifier. The user may have been deleted."));
        if (!passwords.get(email).equals(password))
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The password is invalid or the user does not have a password."));
        return signedIn(user);
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // Email format and password strength go unchecked, so a malformed email or short password
        // makes an account here where Firebase fails the task.
        if (emailUsers.containsKey(email))
            return Tasks.forException(new FirebaseAuthUserCollisionException(
                    "The email address is already in use by another account."));
        FirebaseUser user = new FirebaseUser(newUid(), false, email, null);
        emailUsers.put(email, user);
        passwords.put(email, password);
        return signedIn(user);
    }

    /**
     * Stand-in only (not in the real FirebaseAuth): what the FirebaseUI sign-in screen stand-in
     * calls. Signs in a non-anonymous user for providerId "google.com" (value is the email) or
     * "phone" (value is the phone number), creating it the first time; the same provider and value
     * sign in the same user again.
     */
    public synchronized Task<AuthResult> signInWithProvider(String providerId, String emailOrPhone) {
        String key = providerId + ":" + emailOrPhone;
        FirebaseUser user = providerUsers.get(key);
        if (user == null) {
            boolean phone = "phone".equals(providerId);
            user = new FirebaseUser(newUid(), false, phone ? null : emailOrPhone, phone ? emailOrPhone : null);
            providerUsers.put(key, user);
        }
        return signedIn(user);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    private Task<AuthResult> signedIn(final FirebaseUser user) {
        currentUser = user;
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }
}
