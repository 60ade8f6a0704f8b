/*
 * Checks the RealmUtil rules against a Realm instance: how re-saving a feed keeps or resets
 * per-article flags, how search splits and quotes its terms, and how follow-up guids such as
 * Cccc0003/2 relate to their root. Each test first stores articles, either by saving fetched items
 * or through storeRecent. It then queries them through the shared RealmUtil instance, passing the
 * test's realm into every call.
 */
package com.rendavia.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rendavia.androidapp.model.Article;
import com.rendavia.androidapp.realmmodel.ArticleRealModel;
import com.rendavia.androidapp.utils.RealmUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/** The rules of utils/RealmUtil the list, the details and the search rest on. */
public class RealmRulesTest extends AppTest {
    private static final RealmUtil DB = RealmUtil.getInstance();

    /**
     * Renders guids in the order given, e.g. "[Aaaa0001, Bbbb0002]", so comparisons also check
     * result order.
     */
    private static String guids(List<ArticleRealModel> articles) {
        List<String> guids = new ArrayList<>();
        for (ArticleRealModel a : articles) guids.add(a.getGuid());
        return guids.toString();
    }

    @Test
    public void updateKeepsCachedAndReadUnlessPublishedLater() throws Exception {
        List<Article> feed = fetch("location=Aaaa0001");
        DB.saveArticleListSync(realm, feed);
        ArticleRealModel stored = DB.getArticle(realm, "Aaaa0001");
        stored.setRead(true);
        stored.setCached(true);
        // Saving the identical feed again, with the same pubdate, must leave read and cached as
        // they were.
        DB.saveArticleListSync(realm, feed);
        // The assertions read the same stored object after each save, so they see what that save
        // wrote.
        assertTrue(stored.isRead() && stored.isCached());
        // Sets the pubdate one minute past the stored update date, in the feed's own format; for
        // example, 13:45:00 becomes 13:46:00. This later date resets read but keeps cached.
        feed.get(0).setPubdate(new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.UK)
                .format(new Date(stored.getUpdateDate().getTime() + 60_000)));
        DB.saveArticleListSync(realm, feed);
        assertFalse(stored.isRead());
        assertTrue(stored.isCached());
    }

    @Test
    public void searchNeedsEveryWordAndTakesAQuotedPhraseAsOne() throws Exception {
        storeRecent();
        // Case and extra spaces are ignored, and every word must match. That is why "airbus
        // bergen" below finds nothing, although "airbus" alone would match Aaaa0001.
        assertEquals("[Aaaa0001]", guids(DB.searchArticleList(realm, " AIRBUS  hamburg ")));
        assertEquals("[Aaaa0001]", guids(DB.searchArticleList(realm, "d-aurk Frankfurt")));
        assertEquals("[]", guids(DB.searchArticleList(realm, "airbus bergen")));
        assertEquals("[Bbbb0002]", guids(DB.searchArticleList(realm, "excursion runway")));
        // A quoted phrase is one term matched in its word order: the quoted "excursion runway"
        // misses, while "RUNWAY excursion" finds Bbbb0002.
        assertEquals("[]", guids(DB.searchArticleList(realm, "\"excursion runway\"")));
        assertEquals("[Bbbb0002]", guids(DB.searchArticleList(realm, "\"RUNWAY excursion\"")));
        assertEquals("[Aaaa0001]", guids(DB.searchArticleList(realm, " \" ")));
    }

    @Test
    public void followUpsAreFoundByTheirRootAndListedOncePerRoot() throws Exception {
        storeRecent();
        // A root reports follow-ups only when one is stored under it. getSubArticle returns those
        // follow-ups, or an empty list.
        assertTrue(DB.hasSubArticle(realm, "Cccc0003"));
        assertFalse(DB.hasSubArticle(realm, "Aaaa0001"));
        assertEquals("[Cccc0003/2]", guids(DB.getSubArticle(realm, "Cccc0003")));
        assertEquals("[]", guids(DB.getSubArticle(realm, "Aaaa0001")));
        // Filtering the full store keeps one row per root, and for the Cccc0003 root that row is
        // Cccc0003/2.
        assertEquals("[Aaaa0001, Bbbb0002, Cccc0003/2, Dddd0004]",
                guids(DB.getFilteredSubArticle(realm.where(ArticleRealModel.class).findAll())));
    }
}
