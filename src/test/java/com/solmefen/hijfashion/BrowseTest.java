package com.solmefen.hijfashion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daprlabs.cardstack.SwipeDeck;
import com.solmefen.hijfashion.util.Data;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5, 6 and 15: picking a tag, the swipe deck and the key rewrite. */
public class BrowseTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void images() {
        Data.savetag(app, "wedding");
        for (String id : new String[]{"a", "b", "c"}) {
            db("keys/wedding/" + id).setValue("http://127.0.0.1:1/" + id + ".jpg");
            db("tags/wedding/" + id).setValue(image(id, 0, 0, 0, ""));
        }
    }

    @Test
    public void tapOnTagOpensItsDeckAndMenuOpensUserScreens() {
        String uid = signIn(false);
        SelectTagActivity tags = open(SelectTagActivity.class);
        RecyclerView list = (RecyclerView) tags.findViewById(R.id.rc);
        assertEquals(8, list.getAdapter().getItemCount());
        View second = list.getChildAt(1);
        assertEquals("Tutorials", ((TextView) second.findViewById(R.id.label)).getText().toString());
        second.performClick();
        assertEquals("tutorials", Data.gettag(app));
        opened(SwipeDeckActivity.class);

        shadowOf(tags).clickMenuItem(R.id.profile);
        assertEquals(uid, opened(ProfileActivity.class).getStringExtra("id"));
        shadowOf(tags).clickMenuItem(R.id.likes);
        assertEquals(uid, opened(UserLikesActivity.class).getStringExtra("id"));
        shadowOf(tags).clickMenuItem(R.id.mylinks);
        opened(UserLinksActivity.class);
    }

    @Test
    public void anonymousSwipesCountViewsAndRecordLikesAfterOnePrompt() throws Exception {
        final String uid = signIn(true);
        db("user_likes/" + uid + "/c").setValue("wedding");
        SwipeDeckActivity deck = open(SwipeDeckActivity.class);
        SwipeDeck cards = (SwipeDeck) deck.findViewById(R.id.swipe_deck);
        assertEquals(2, cards.getChildCount());
        cards.getChildAt(1).performClick();
        idle();
        assertEquals("a", opened(FullScreenActivity.class).getStringExtra("id"));

        deck.findViewById(R.id.right).performClick();
        until(() -> Long.valueOf(1).equals(value("tags/wedding/a/count")));
        assertNotNull(value("tags/wedding/a/updatedAt"));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(prompt).getMessage().toString().startsWith("You wont be able to save"));
        assertNull(value("user_likes/" + uid + "/a"));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        deck.findViewById(R.id.right).performClick();
        until(() -> Long.valueOf(1).equals(value("tags/wedding/b/like")));
        assertEquals("wedding", value("user_likes/" + uid + "/b"));
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void loginOnThePromptOpensEmpty() {
        signIn(true);
        SwipeDeckActivity deck = open(SwipeDeckActivity.class);
        deck.findViewById(R.id.left).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        opened(Empty.class);
        assertTrue(deck.isFinishing());
    }

    @Test
    public void depletedDeckWidensUntilTheFeedIsUsedUp() throws Exception {
        signIn(false);
        Data.savelimit_game(app, 2);
        Data.savelimit_game_plus(app, 2);
        SwipeDeckActivity deck = open(SwipeDeckActivity.class);
        SwipeDeck cards = (SwipeDeck) deck.findViewById(R.id.swipe_deck);
        View no = deck.findViewById(R.id.no);
        assertEquals(2, cards.getChildCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        deck.findViewById(R.id.left).performClick();
        deck.findViewById(R.id.left).performClick();
        idle();
        assertEquals(1, cards.getChildCount());
        assertEquals(View.GONE, no.getVisibility());
        AlertDialog ads = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Congratulations , You have got a Free app", shadowOf(ads).getMessage().toString());
        cards.getChildAt(0).performClick();
        idle();
        assertEquals("c", opened(FullScreenActivity.class).getStringExtra("id"));

        deck.findViewById(R.id.right).performClick();
        idle();
        assertEquals(View.VISIBLE, no.getVisibility());
        until(() -> Long.valueOf(1).equals(value("tags/wedding/c/count")));
        assertEquals(1L, value("tags/wedding/a/count"));
        assertEquals(0L, value("tags/wedding/c/like"));
    }

    @Test
    public void windowOfLikedImagesWidensAtOnce() {
        String uid = signIn(false);
        Data.savelimit_game(app, 2);
        db("user_likes/" + uid + "/a").setValue("wedding");
        db("user_likes/" + uid + "/b").setValue("wedding");
        SwipeDeckActivity deck = open(SwipeDeckActivity.class);
        SwipeDeck cards = (SwipeDeck) deck.findViewById(R.id.swipe_deck);
        assertEquals(1, cards.getChildCount());
        cards.getChildAt(0).performClick();
        idle();
        assertEquals("c", opened(FullScreenActivity.class).getStringExtra("id"));
    }

    @Test
    public void checkDuplicatesFindsARepeatedCount() {
        assertFalse(SwipeDeckActivity.checkDuplicates(Collections.<Integer>emptyList()));
        assertFalse(SwipeDeckActivity.checkDuplicates(Arrays.asList(20, 30)));
        assertTrue(SwipeDeckActivity.checkDuplicates(Arrays.asList(20, 30, 30)));
    }

    @Test
    public void tempRewritesEachKeyToItsUrl() {
        signIn(false);
        db("keys/wedding").setValue(Collections.singletonMap("x", Collections.singletonMap("url", "http://127.0.0.1:1/x.jpg")));
        SwipeDeckActivity deck = open(SwipeDeckActivity.class);
        deck.temp();
        idle();
        assertEquals("http://127.0.0.1:1/x.jpg", value("keys/wedding/x"));
    }
}
