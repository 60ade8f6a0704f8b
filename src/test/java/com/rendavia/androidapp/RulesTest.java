/*
 * Tests how AbstractCallback routes answers and failures, and how newInstance turns feed Article
 * and Comment items into stored rows. The callback test records what reaches onResultOK or onFail
 * in a one-slot array, first with the feed server answering and then with it down. The conversion
 * tests build items in memory, or parse them from XML with Simple XML's Persister. They then
 * compare the decoded text, image list, video flag, root id and dates.
 */
package com.rendavia.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.rendavia.androidapp.model.Article;
import com.rendavia.androidapp.model.Comment;
import com.rendavia.androidapp.model.Rss;
import com.rendavia.androidapp.network.AbstractCallback;
import com.rendavia.androidapp.network.NetworkUtils;
import com.rendavia.androidapp.realmmodel.ArticleRealModel;
import com.rendavia.androidapp.realmmodel.CommentRealModel;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Protocol;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.simpleframework.xml.core.Persister;

import retrofit2.Response;

/** The network callback's dispatch and the conversion of feed items into stored rows. */
public class RulesTest extends AppTest {
    /**
     * This pattern, in the UK locale, reads "05 Mar 2024 13:45:00"; newInstance uses it for the
     * pubdate and pcreated text.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.UK);
    /**
     * A one-element array lets the anonymous callbacks write their answer. Null means no answer
     * yet, which the waitFor conditions poll for.
     */
    private final String[] result = new String[1];

    /**
     * The slot is cleared before each request so waitFor sees the new answer, not the previous
     * one.
     */
    private <E> AbstractCallback<E> recorder(Context context) {
        result[0] = null;
        return new AbstractCallback<E>(context) {
            @Override
            protected void onResultOK(Response<E> response) {
                result[0] = "OK";
            }

            @Override
            protected void onFail(String message) {
                // Any failure stores its message text, so assertions can tell "OK" from each kind
                // of failure.
                result[0] = message;
            }
        };
    }

    @Test
    public void callbackPassesOnly200OnAndReportsOtherCodesAndConnectionErrors() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetworkUtils.getArticle("Aaaa0001", recorder(activity));
        waitFor("200", () -> result[0] != null);
        assertEquals("OK", result[0]);
        // A null id is answered with status 400, and onFail receives that status message, "Bad
        // Request".
        NetworkUtils.getComments(null, recorder(activity));
        waitFor("400", () -> result[0] != null);
        assertEquals("Bad Request", result[0]);
        // Calls onResponse directly with a 204 response whose body is null. It goes to onFail with
        // "No Content", so a 2xx code other than 200 is not success. OkHttp's builder demands a
        // request, protocol, code and message, hence the feed URL.
        recorder(activity).onResponse(null, Response.success(null, new okhttp3.Response.Builder().code(204)
                .message("No Content").protocol(Protocol.HTTP_1_1).request(new Request.Builder().url(feedUrl()).build()).build()));
        assertEquals("No Content", result[0]);

        // With the feed unreachable, the transport failure reaches onFail as "Connection Error".
        feedDown();
        NetworkUtils.getArticle("Aaaa0001", recorder(activity));
        waitFor("failure", () -> result[0] != null);
        assertEquals("Connection Error", result[0]);
        // This callback leaves onFail alone, so the default shows the failure message in an alert
        // dialog.
        NetworkUtils.getArticle("Aaaa0001", new AbstractCallback<Rss>(activity) {
            @Override
            protected void onResultOK(Response<Rss> response) {
            }
        });
        waitFor("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Connection Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private static Article article(String guid, String title, String description, String pcreated) {
        Article a = new Article();
        a.setGuid(guid);
        a.setTitle(title);
        a.setDescription(description);
        // The fixed pubdate makes the update date predictable; only pcreated varies between cases.
        a.setPubdate("05 Mar 2024 13:45:00");
        a.setPcreated(pcreated);
        return a;
    }

    @Test
    public void articleIsDecodedWithItsImagesVideoRootAndDates() {
        // The fields are decoded exactly once: "%3c" becomes "<" and "%26" becomes "&", while
        // "%253c" only becomes "%3c". Tags are stripped from the title but kept in the
        // description.
        ArticleRealModel a = ArticleRealModel.newInstance(article("Abc1/2", "%3cb%3eA320 %26 B%3c/b%3e 100%253c",
                "%3cp%3e%3cimg src=\"http://img.test/a.png\"%3e%3cimg src=\"/img/b.jpg\"%3e on youtube 5%253c%3c/p%3e",
                "04 Mar 2024 08:00:00"), sdf);
        assertEquals("A320 & B 100%3c", a.getTitle());
        assertEquals("<p><img src=\"http://img.test/a.png\"><img src=\"/img/b.jpg\"> on youtube 5%3c</p>", a.getDescription());
        // Image sources are kept in order. An absolute URL stays as it is, and "/img/b.jpg" is
        // prefixed with the articles host over https.
        assertEquals(List.of("http://img.test/a.png", "https://articles.example/img/b.jpg"), a.getUrlImagesList());
        assertTrue(a.isHasImages() && a.isHasVideo());
        // The root id is the guid before "/": "Abc1/2" gives "Abc1", and "Xyz" is its own root.
        assertEquals("Abc1", a.getRootID());
        // GregorianCalendar months count from zero, so 2 is March.
        assertEquals(new GregorianCalendar(2024, 2, 5, 13, 45).getTime(), a.getUpdateDate());
        assertEquals(new GregorianCalendar(2024, 2, 4, 8, 0).getTime(), a.getCreationDate());

        // "liveleak" also sets the video flag. An unparseable pcreated such as "bad" leaves the
        // creation date null instead of throwing.
        ArticleRealModel b = ArticleRealModel.newInstance(article("Xyz", "t", "%3cp%3eon liveleak%3c/p%3e", "bad"), sdf);
        assertFalse(b.isHasImages());
        assertTrue(b.getUrlImagesList().isEmpty());
        assertTrue(b.isHasVideo());
        assertEquals("Xyz", b.getRootID());
        assertNull(b.getCreationDate());
        // A null pcreated also gives no creation date, and a description naming no video site
        // leaves hasVideo false.
        ArticleRealModel noDate = ArticleRealModel.newInstance(article("Q", "t", "plain", null), sdf);
        assertFalse(noDate.isHasVideo());
        assertNull(noDate.getCreationDate());
    }

    @Test
    public void commentIsDecodedToTrimmedTextWithItsDate() throws Exception {
        Persister xml = new Persister();
        CommentRealModel c = CommentRealModel.newInstance(xml.read(Comment.class, "<item><guid>g</guid><pubdate>05 Mar 2024 "
                + "13:45:00</pubdate><description>%3cp%3eWell %26 calm 5%253c%3c/p%3e</description></item>"), "Aaaa0001", sdf);
        // The description is decoded once and its tags stripped: "%3cp%3eWell %26 calm
        // 5%253c%3c/p%3e" becomes "Well & calm 5%3c".
        assertEquals("Well & calm 5%3c", c.getDescription());
        assertEquals("Aaaa0001", c.getArticleId());
        assertEquals(new GregorianCalendar(2024, 2, 5, 13, 45).getTime(), c.getDate());
        // An empty description and a missing pubdate come out as null fields rather than an empty
        // string or an exception.
        CommentRealModel empty = CommentRealModel.newInstance(xml.read(Comment.class,
                "<item><guid>h</guid><description></description></item>"), "Aaaa0001", sdf);
        assertNull(empty.getDescription());
        assertNull(empty.getDate());
    }
}
