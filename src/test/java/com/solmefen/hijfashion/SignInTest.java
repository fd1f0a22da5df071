/*
 * Drives every sign-in route under Robolectric and checks both the signed-in user and the users
 * record written for them. Guest, Google and phone go through FBActivity, where Google and phone
 * hand off to a sign-in screen whose result signInWith feeds back by hand. Email goes through
 * LoginActivity's form. The tests also check that a repeat sign-in leaves an existing record's
 * fields alone, that a cancelled or empty attempt opens nothing, and where the login popup and
 * Empty lead.
 */
package com.solmefen.hijfashion;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3, 4, 13 and 14: signing in by type or by email, the login popup and leaving a guest session. */
public class SignInTest extends AppTest {

    @Test
    public void guestSignsInAnonymously() {
        // GUEST involves no sign-in screen, so the checks follow directly, with no result fed
        // back.
        FBActivity fb = open(FBActivity.class, "type", "GUEST");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertTrue(user.isAnonymous());
        Map<?, ?> record = (Map<?, ?>) value("users/" + user.getUid());
        assertEquals(user.getUid(), record.get("uid"));
        assertEquals("GUEST", record.get("type"));
        // createdAt is checked only for its type, since its value depends on when the test ran.
        assertTrue(record.get("createdAt") instanceof Long);
        opened(SelectTagActivity.class);
        assertTrue(fb.isFinishing());
    }

    /** Signs in through the sign-in screen that FBActivity opens, and hands its result back. */
    private FBActivity signInWith(String type, String entered) {
        FBActivity fb = open(FBActivity.class, "type", type);
        Intent request = opened(SignInActivity.class);
        // The sign-in screen is built from the very intent FBActivity started, so it gets the same
        // extras.
        Activity screen = Robolectric.buildActivity(SignInActivity.class, request).setup().get();
        // The form is reached by position: the first child of the content root holds the entry
        // field at index 0 and the button at index 1.
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(entered);
        form.getChildAt(1).performClick();
        idle();
        // Robolectric does not route the result back by itself, so receiveResult hands the sign-in
        // screen's result code to FBActivity with no data intent, as onActivityResult would
        // receive it.
        shadowOf(fb).receiveResult(request, shadowOf(screen).getResultCode(), null);
        // A second idle lets FBActivity finish its writes and start the screen that follows a
        // successful result.
        idle();
        return fb;
    }

    @Test
    public void googleSignInWritesTheRecordOnlyTheFirstTime() {
        FBActivity fb = signInWith("GOOGLE", "ann@example.com");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertFalse(user.isAnonymous());
        assertEquals("ann@example.com", value("users/" + user.getUid() + "/email"));
        assertEquals("GOOGLE", value("users/" + user.getUid() + "/type"));
        opened(SelectTagActivity.class);
        assertTrue(fb.isFinishing());

        // A name added by hand marks the record; if the later Google sign-in rewrote the record,
        // the last assertion would not find Ann.
        db("users/" + user.getUid() + "/name").setValue("Ann");
        // The phone sign-in in between switches the current user, so the Google sign-in after it
        // returns to an account that already has a record.
        signInWith("PHONE", "+15550100");
        assertEquals("+15550100", value("users/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/phone"));
        signInWith("GOOGLE", "ann@example.com");
        assertEquals("Ann", value("users/" + user.getUid() + "/name"));
    }

    @Test
    public void cancelledSignInGoesBack() {
        FBActivity fb = open(FBActivity.class, "type", "PHONE");
        Intent request = opened(SignInActivity.class);
        // RESULT_CANCELED is fed without building the sign-in screen, as when the user backs out
        // of it.
        shadowOf(fb).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(fb.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    private LoginActivity login(String email, String password) {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        idle();
        return login;
    }

    @Test
    public void emptyFieldShowsMessageOnly() {
        // Only the password is empty; the expected toast covers either field being empty.
        login("ann@example.com", "");
        assertEquals("Please enter your email and password", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // A null from getNextStartedActivity shows that no screen was started after the toast.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void newEmailCreatesAccountAndWrongPasswordIsRefused() {
        // nanoTime makes the address new on every run, so no earlier run can already own it and
        // the login has to create the account.
        String email = "new" + System.nanoTime() + "@example.com";
        LoginActivity first = login(email, "secret");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(email, value("users/" + uid + "/email"));
        assertEquals("EMAIL", value("users/" + uid + "/type"));
        opened(SelectTagActivity.class);
        assertTrue(first.isFinishing());

        // Signing out first makes the second login a plain attempt against the account just
        // created.
        FirebaseAuth.getInstance().signOut();
        LoginActivity second = login(email, "wrong");
        assertEquals("The password is invalid or the user does not have a password.", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(second.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loginPopupShowsTextAndOffersLogin() {
        RegisterPopupActivity popup = open(RegisterPopupActivity.class, "string", "Please Login to Like/Unlike");
        assertEquals("Please Login to Like/Unlike", ((TextView) popup.findViewById(R.id.note)).getText().toString());
        popup.findViewById(R.id.login).performClick();
        opened(Empty.class);
        assertTrue(popup.isFinishing());

        RegisterPopupActivity cancelled = open(RegisterPopupActivity.class, "string", "x");
        cancelled.findViewById(R.id.cancle).performClick();
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void emptySignsTheGuestOutAndOpensLogin() {
        // true gives an anonymous user here, as the test's name and the other tests use it.
        signIn(true);
        Empty empty = open(Empty.class);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        opened(LoginActivity.class);
        assertTrue(empty.isFinishing());
    }
}
