/*
 * Tests the single-style screen against the database and a local web server, and also the list of
 * a style's links. Before each test, serve starts an HttpServer on a free port that answers every
 * path with a small page whose title holds the path and, except for /plain, Open Graph description
 * and image tags; hits counts the requests so crawling can be checked. The tests open
 * FullScreenActivity for image a and wait with until for the counters, likes, links and spam
 * entries it writes. stop shuts the server down after each test.
 */
package com.solmefen.hijfashion;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.solmefen.hijfashion.db.CreateLinks;
import com.solmefen.hijfashion.util.Data;
import com.solmefen.hijfashion.util.Urls;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 and 8: one style with its numbers, like, links and report, and the list of its links. */
public class StyleTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * Counts every request the server answers during one test.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private String page;

    @Before
    public void serve() throws Exception {
        // Matches the tags/wedding paths that every test seeds and reads.
        Data.savetag(app, "wedding");
        // Port 0 lets the system pick a free port, and page is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            // The title is Shop plus the path, so Shop /page and Shop /plain tell which URL was
            // crawled; /plain leaves out the og tags to cover a page with no description or image.
            byte[] body = ("<html><head><title>Shop " + path + "</title>" + (path.equals("/plain") ? "" :
                    "<meta property=\"og:description\" content=\"Blue hijab\">"
                    + "<meta property=\"og:image\" content=\"http://127.0.0.1:1/blue.jpg\">") + "</head></html>").getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            // The length is sent up front, so the whole body has to be written before close.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        page = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Enters a link through the "Link found" dialog and saves it. */
    private static void addLink(FullScreenActivity style, String url) {
        style.findViewById(R.id.linkfound).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(url);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static int heart(FullScreenActivity style) {
        // Index 3 is the bottom compound drawable, and the resource it was created from tells
        // which heart is shown.
        return shadowOf(((TextView) style.findViewById(R.id.like)).getCompoundDrawables()[3]).getCreatedFromResId();
    }

    @Test
    public void styleShowsNumbersAndLikeTogglesIt() throws Exception {
        final String uid = signIn(false);
        // The assertions below read these numbers as count 12345, likes 1500 and links 999.
        db("tags/wedding/a").setValue(image("a", 12345, 1500, 999, ""));
        db(Urls.LINK + "/a/a").setValue(link("http://shop/a", "Shop"));
        FullScreenActivity style = open(FullScreenActivity.class, "id", "a");
        // Opening the style adds one view, so count goes from 12345 to 12346; waiting for that
        // also gives the screen time to load the image before its texts are read.
        until(() -> Long.valueOf(12346).equals(value("tags/wedding/a/count")));
        View root = style.findViewById(R.id.root);
        // 12345 shows as 12k+ with whole thousands only, while 1500 keeps one decimal as 1.5k+.
        assertEquals("12k+", text(root, R.id.count));
        assertEquals("1.5k+", text(root, R.id.like));
        assertEquals("999", text(root, R.id.link));
        assertEquals("Author a", text(root, R.id.name));
        assertEquals("Note a", text(root, R.id.note));
        assertEquals(R.drawable.ic_heart_outline_empty, heart(style));

        // Liking adds one to like and records the tag under user_likes; the second click undoes
        // both.
        style.findViewById(R.id.like).performClick();
        until(() -> Long.valueOf(1501).equals(value("tags/wedding/a/like")));
        assertEquals("wedding", value("user_likes/" + uid + "/a"));
        assertEquals(R.drawable.ic_heart_outline, heart(style));
        style.findViewById(R.id.like).performClick();
        until(() -> Long.valueOf(1500).equals(value("tags/wedding/a/like")));
        assertNull(value("user_likes/" + uid + "/a"));

        style.findViewById(R.id.link).performClick();
        assertEquals("a", opened(LinksActivity.class).getStringExtra("id"));
    }

    private static Map<String, Object> link(String url, String title) {
        Map<String, Object> m = new HashMap<>();
        m.put("url", url);
        m.put("title", title);
        m.put("desc", "About " + title);
        return m;
    }

    @Test
    public void heartSendsAnonymousToLoginPopupAndDoesNothingForNobody() {
        signIn(true);
        db("tags/wedding/a").setValue(image("a", 0, 7, 0, ""));
        FullScreenActivity style = open(FullScreenActivity.class, "id", "a");
        style.findViewById(R.id.like).performClick();
        assertEquals("Please Login to Like/Unlike", opened(RegisterPopupActivity.class).getStringExtra("string"));

        // With nobody signed in, the click does nothing: no screen opens and like stays at 7.
        FirebaseAuth.getInstance().signOut();
        style.findViewById(R.id.like).performClick();
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(7L, value("tags/wedding/a/like"));
    }

    @Test
    public void firstOpenCrawlsTheOriginalLinkOnce() throws Exception {
        String uid = signIn(false);
        // With no links and an original URL, opening the style crawls that URL and stores the
        // result under the image id a as its key.
        db("tags/wedding/a").setValue(image("a", 0, 0, 0, page));
        FullScreenActivity style = open(FullScreenActivity.class, "id", "a");
        until(() -> value(Urls.LINK + "/a/a/title") != null);
        Map<?, ?> saved = (Map<?, ?>) value(Urls.LINK + "/a/a");
        assertEquals("Shop /page", saved.get("title"));
        assertEquals("Blue hijab", saved.get("desc"));
        assertEquals("http://127.0.0.1:1/blue.jpg", saved.get("image"));
        assertEquals(page, saved.get("url"));
        // The link counter goes from 0 to 1 once the crawled link is stored.
        until(() -> Long.valueOf(1).equals(value("tags/wedding/a/link")));

        // A second open must not crawl again: waiting for count 2 shows it has loaded, and the
        // sleep gives any crawl request time to reach the server before hits is read.
        open(FullScreenActivity.class, "id", "a");
        until(() -> Long.valueOf(2).equals(value("tags/wedding/a/count")));
        Thread.sleep(200);
        idle();
        assertEquals(1, hits.get());
        assertEquals(1L, value("tags/wedding/a/link"));

        // /plain has no og tags, so the link added by hand gets a title but no image.
        addLink(style, page.replace("/page", "/plain"));
        until(() -> value(Urls.ULINK + "/" + uid + "/a") != null);
        // A link added by hand is stored under a generated key, so the only key under ULINK for a
        // is read back to find it in LINK.
        String key = (String) ((Map<?, ?>) value(Urls.ULINK + "/" + uid + "/a")).keySet().iterator().next();
        assertEquals("Shop /plain", value(Urls.LINK + "/a/" + key + "/title"));
        assertNull(value(Urls.LINK + "/a/" + key + "/image"));
    }

    @Test
    public void failedCrawlSavesTheOriginalLinkAsItsTitle() throws Exception {
        signIn(false);
        // With the server stopped, the crawl fails and the original URL is kept as both url and
        // title.
        server.stop(0);
        db("tags/wedding/a").setValue(image("a", 0, 0, 0, page));
        open(FullScreenActivity.class, "id", "a");
        until(() -> value(Urls.LINK + "/a/a") != null);
        assertEquals(page, value(Urls.LINK + "/a/a/url"));
        assertEquals(page, value(Urls.LINK + "/a/a/title"));
        until(() -> Long.valueOf(1).equals(value("tags/wedding/a/link")));
    }

    @Test
    public void foundLinkIsSavedForTheImageAndTheUser() throws Exception {
        final String uid = signIn(false);
        db("tags/wedding/a").setValue(image("a", 0, 0, 4, page));
        // With link a already stored, the map should grow from 1 to 2 entries once the new link is
        // added.
        db(Urls.LINK + "/a/a").setValue(link(page, "Shop"));
        FullScreenActivity style = open(FullScreenActivity.class, "id", "a");
        // The spaces around the URL must be trimmed: the saved title Shop /page2 shows the server
        // got the path without them.
        addLink(style, " " + page + "2 ");
        idle();
        assertEquals("Your link will be added in 60 MIN", ShadowToast.getTextOfLatestToast());
        until(() -> ((Map<?, ?>) value(Urls.LINK + "/a")).size() == 2);
        Map<?, ?> mine = (Map<?, ?>) value(Urls.ULINK + "/" + uid + "/a");
        String key = (String) mine.keySet().iterator().next();
        assertEquals("Shop /page2", value(Urls.LINK + "/a/" + key + "/title"));
        // The link counter goes from 4 to 5.
        until(() -> Long.valueOf(5).equals(value("tags/wedding/a/link")));

        FirebaseAuth.getInstance().signOut();
        // CreateLinks is used directly with nobody signed in, and the link is still stored,
        // bringing the image's map to 3 entries.
        CreateLinks signedOut = new CreateLinks();
        signedOut.setId("a");
        signedOut.setUrl(page + "3");
        signedOut.save();
        assertEquals(3, ((Map<?, ?>) value(Urls.LINK + "/a")).size());
    }

    @Test
    public void flagReportsSpamAfterConfirming() {
        signIn(false);
        db("tags/wedding/a").setValue(image("a", 0, 0, 0, ""));
        FullScreenActivity style = open(FullScreenActivity.class, "id", "a");
        shadowOf(style).clickMenuItem(R.id.flag);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Nothing is written to spam until the dialog is confirmed.
        assertNull(value("spam"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, ((Map<?, ?>) value("spam/wedding/a")).size());

        // b has no image record, yet flagging it still writes one report under spam/wedding/b.
        FullScreenActivity unloaded = open(FullScreenActivity.class, "id", "b");
        shadowOf(unloaded).clickMenuItem(R.id.flag);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, ((Map<?, ?>) value("spam/wedding/b")).size());
    }

    @Test
    public void everyFeedModthOpenShowsTheAdDialog() {
        signIn(false);
        // With mod set to 2, the first open shows no ad dialog and the second one does.
        Data.savemod(app, 2);
        open(FullScreenActivity.class, "id", "a");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        open(FullScreenActivity.class, "id", "a");
        assertEquals("Congratulations , You have got a Free app",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void formatKeepsTheMagnitude() throws Exception {
        // format is private and static, so it is reached by reflection and invoked with a null
        // target.
        Method format = FullScreenActivity.class.getDeclaredMethod("format", long.class);
        format.setAccessible(true);
        // Worked pairs: 1000 gives 1k+ with no .0, 1234567890 gives 1.2b+, and numbers under 1000
        // are shown as they are.
        long[] numbers = {999, 1000, 1500, 12345, 2000000, 1234567890};
        String[] shown = {"999", "1k+", "1.5k+", "12k+", "2m+", "1.2b+"};
        for (int i = 0; i < numbers.length; i++)
            assertEquals(shown[i], format.invoke(null, numbers[i]).toString());
    }

    @Test
    public void linksListOpensEachLinkAndItsStyle() {
        db(Urls.LINK + "/a/a").setValue(link("http://shop/a", "Shop A"));
        db(Urls.LINK + "/a/k1").setValue(link("http://shop/b", "Shop B"));
        LinksActivity links = open(LinksActivity.class, "id", "a");
        RecyclerView list = (RecyclerView) links.findViewById(R.id.links);
        // Both links under a are listed, and the test expects Shop B in the second row.
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("Shop B", text(row, R.id.title));
        assertEquals("About Shop B", text(row, R.id.desc));
        row.findViewById(R.id.link).performClick();
        // The link button starts a plain ACTION_VIEW intent for the url, read straight from the
        // queue.
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://shop/b", web.getDataString());
        row.findViewById(R.id.style).performClick();
        assertEquals("a", opened(FullScreenActivity.class).getStringExtra("id"));

        // b has no links, so the empty note shows and the spinner is hidden.
        LinksActivity none = open(LinksActivity.class, "id", "b");
        assertEquals(View.VISIBLE, none.findViewById(R.id.no).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.spin_kit).getVisibility());
    }
}
