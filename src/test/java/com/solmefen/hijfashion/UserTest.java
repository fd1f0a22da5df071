/*
 * Checks the user's own screens against seeded database entries: the links they added, the styles
 * they liked, the profile, and the profile edit screen. liked seeds one like the way the style
 * screen stores it, with image a under tags/wedding and a user_likes entry naming its tag, and the
 * likes and profile tests build on it.
 */
package com.solmefen.hijfashion;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solmefen.hijfashion.util.Urls;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 9 to 12: my links, liked styles, the profile and its edit screen. */
public class UserTest extends AppTest {

    private static void liked(String uid) {
        db("tags/wedding/a").setValue(image("a", 0, 1, 0, ""));
        db("user_likes/" + uid + "/a").setValue("wedding");
    }

    @Test
    public void myLinksListsTheLinksIAdded() {
        String uid = signIn(false);
        // Two link entries are listed under ULINK, but only k2 exists in LINK, and a single row is
        // expected, so a link with no entry in LINK is left out rather than shown empty.
        db(Urls.ULINK + "/" + uid + "/a/k1").setValue(1L);
        db(Urls.ULINK + "/" + uid + "/b/k2").setValue(1L);
        db(Urls.LINK + "/b/k2").setValue(Collections.singletonMap("title", "Shop B"));
        UserLinksActivity links = open(UserLinksActivity.class);
        RecyclerView list = (RecyclerView) links.findViewById(R.id.links);
        assertEquals(1, list.getChildCount());
        assertEquals("Shop B", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The spinner is hidden once the list has loaded.
        assertEquals(View.GONE, links.findViewById(R.id.spin_kit).getVisibility());
        list.getChildAt(0).findViewById(R.id.style).performClick();
        assertEquals("b", opened(FullScreenActivity.class).getStringExtra("id"));
    }

    @Test
    public void likedStylesShowAsAGrid() {
        String uid = signIn(false);
        liked(uid);
        UserLikesActivity likes = open(UserLikesActivity.class, "id", uid);
        RecyclerView grid = (RecyclerView) likes.findViewById(R.id.links);
        assertEquals(1, grid.getChildCount());
        // Tapping a grid cell opens that style by its image id.
        grid.getChildAt(0).performClick();
        assertEquals("a", opened(FullScreenActivity.class).getStringExtra("id"));

        // A user id with no likes shows the empty note.
        UserLikesActivity none = open(UserLikesActivity.class, "id", "nobody");
        assertEquals(View.VISIBLE, none.findViewById(R.id.no).getVisibility());
    }

    @Test
    public void profileShowsNameAndLikesAndOpensEdit() {
        String uid = signIn(false);
        liked(uid);
        db("users/" + uid + "/name").setValue("Ann");
        ProfileActivity profile = open(ProfileActivity.class, "id", uid);
        assertEquals("Ann", ((TextView) profile.findViewById(R.id.user_profile_name)).getText().toString());
        assertEquals(1, ((RecyclerView) profile.findViewById(R.id.rc)).getChildCount());
        // A user with a real account sees no login button, and the edit button opens the edit
        // screen for the same id and closes the profile.
        assertEquals(View.GONE, profile.findViewById(R.id.btn_login).getVisibility());
        profile.findViewById(R.id.edit).performClick();
        assertEquals(uid, opened(EditProfileActivity.class).getStringExtra("id"));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void anonymousProfileOffersLogin() {
        String uid = signIn(true);
        ProfileActivity profile = open(ProfileActivity.class, "id", uid);
        // An anonymous profile hides edit and shows the note, and its login button leads to Empty,
        // which SignInTest shows signing the guest out.
        assertEquals(View.GONE, profile.findViewById(R.id.edit).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.no).getVisibility());
        profile.findViewById(R.id.btn_login).performClick();
        opened(Empty.class);
    }

    @Test
    public void editProfileSavesTheNameAndRefusesAnEmptyOne() {
        String uid = signIn(false);
        db("users/" + uid).setValue(Collections.singletonMap("name", "Ann"));
        EditProfileActivity edit = open(EditProfileActivity.class, "id", uid);
        EditText name = (EditText) edit.findViewById(R.id.name);
        assertEquals("Ann", name.getText().toString());

        // A name of a single space is refused as empty, so the name is trimmed before the check.
        name.setText(" ");
        edit.findViewById(R.id.save).performClick();
        idle();
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        name.setText("Bea");
        edit.findViewById(R.id.save).performClick();
        idle();
        assertEquals("Bea", value("users/" + uid + "/name"));
        // updatedAt is checked only for its type, since its value depends on when the save ran.
        assertTrue(value("users/" + uid + "/updatedAt") instanceof Long);
        assertEquals(uid, opened(ProfileActivity.class).getStringExtra("id"));
        assertTrue(edit.isFinishing());
    }
}
