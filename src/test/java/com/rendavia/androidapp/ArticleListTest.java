/*
 * Tests MainActivity's article list against the local feed server and the empty store that AppTest
 * prepares. The tests check which stored articles fall in the window and in what order, the look
 * of day headers, colours and marks, and the sticky header. They also check pull to refresh with
 * the feed up and down, and loading older weeks on scroll, both from the feed and from the store.
 */
package com.rendavia.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendavia.androidapp.activity.MainActivity;
import com.rendavia.androidapp.model.Article;
import com.rendavia.androidapp.utils.RealmUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The article list, pull to refresh and paging. */
public class ArticleListTest extends ListScreen {

    @Test
    public void listShowsTheWindowNewestFirstUnderDayHeadersWithColoursAndMarks() throws Exception {
        // Stored before the recent articles, so the row check proves that an old stored article is
        // left out.
        RealmUtil.getInstance().saveArticleListSync(realm, fetch("location=Eeee0005")); // 17 days old
        storeRecent();
        // Marked read before the activity starts, so the second row must show the done mark.
        RealmUtil.getInstance().setArticleRead(realm, "Bbbb0002", true);
        MainActivity a = startMain().get();
        // Cccc0003 is shown by its follow-up Cccc0003/2; Eeee0005 lies before the window.
        assertEquals("Aaaa0001 Bbbb0002 Cccc0003/2 Dddd0004", rows(a));

        RecyclerView list = list(a);
        DateFormat day = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.UK);
        List<String> headers = new ArrayList<>();
        List<String> days = new ArrayList<>();
        List<View> rows = new ArrayList<>();
        // A position counts as a header if it holds an all_article_date view, and otherwise as an
        // article row. Each row must sit under the last header seen, and that header must match
        // the row's update date in UK medium format.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = item(list, i);
            TextView header = v.findViewById(R.id.all_article_date);
            if (header != null) {
                headers.add(header.getText().toString());
            } else {
                days.add(day.format(article(v).getUpdateDate()));
                assertEquals("row " + i + " under the header of its day", days.get(days.size() - 1),
                        headers.get(headers.size() - 1));
                rows.add(v);
            }
        }
        // The LinkedHashSet keeps the days in first-seen order without repeats, so this fails on a
        // missing, extra or repeated header.
        assertEquals("one header per day", new ArrayList<>(new LinkedHashSet<>(days)), headers);

        // The expected backgrounds of the four rows, in list order.
        int[] colours = {R.color.incident_color, R.color.accident_color, R.color.crash_color, R.color.news_color};
        for (int i = 0; i < 4; i++) {
            assertEquals(a.getResources().getColor(colours[i]), ((ColorDrawable) rows.get(i).getBackground()).getColor());
        }
        assertEquals(R.drawable.ic_keyboard_arrow_right_black_24dp, mark(rows.get(0)));
        assertEquals(R.drawable.ic_done_black_24dp, mark(rows.get(1)));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.all_article_camera).getVisibility());
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.all_article_video).getVisibility());
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.all_article_camera).getVisibility());
        assertEquals(View.VISIBLE, rows.get(3).findViewById(R.id.all_article_video).getVisibility());

        // Scrolled past the first header, the list still draws that day's header on top.
        list.scrollBy(0, list.getChildAt(0).getHeight() + 5);
        // Scrolling one row height plus 5 pixels takes the first header row off the top. The test
        // waits until the top child is no longer a header, so that only the decoration can draw
        // that header.
        waitFor("the scroll", () -> list.getChildAt(0).findViewById(R.id.all_article_date) == null);
        // ItemDecoration.onDrawOver runs after the children are drawn, so the last text drawn must
        // be the first day's header.
        assertTrue(drawnText(list).endsWith(headers.get(0) + "|"));
    }

    @Test
    public void theWindowBeginsAtNoonFourteenDaysBeforeTheNewestArticle() {
        List<Article> articles = new ArrayList<>();
        // The newest article is at 20 Jan 15:00. A window starting at noon on 6 Jan keeps the
        // 13:00 article and drops the 11:00 one, whereas a window of exactly 14 days back from
        // 15:00 would drop both.
        for (String time : new String[] {"20 Jan 2025 15:00:00", "06 Jan 2025 13:00:00", "06 Jan 2025 11:00:00"}) {
            Article article = new Article();
            article.setGuid(time);
            article.setTitle(time);
            article.setDescription("");
            article.setCategory("News");
            article.setPubdate(time);
            article.setPcreated(time);
            article.setOccurrence("20250106110000");
            articles.add(article);
        }
        RealmUtil.getInstance().saveArticleListSync(realm, articles);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("20 Jan 2025 15:00:00 06 Jan 2025 13:00:00", rows(a));
    }

    @Test
    public void pullToRefreshFetchesAgainAndReloadsOrStopsOnFailure() throws Exception {
        RealmUtil.getInstance().saveArticleListSync(realm, fetch("location=Aaaa0001"));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Aaaa0001", rows(a));
        SwipeRefreshLayout pull = a.findViewById(R.id.all_article_refresh_layout);
        // Only Aaaa0001 is stored, so the full list that follows can only come from a new fetch.
        pull(pull);
        waitFor("the refreshed list", () -> rows(a).equals("Aaaa0001 Bbbb0002 Cccc0003/2 Dddd0004"));
        assertFalse(pull.isRefreshing());

        // A failed request stops the spinner and leaves the rows as they were.
        feedDown();
        pull(pull);
        waitFor("the spinner to stop", () -> !pull.isRefreshing());
        assertEquals("Aaaa0001 Bbbb0002 Cccc0003/2 Dddd0004", rows(a));
    }

    @Test
    public void scrollingToTheEndLoadsTheWeekBefore() throws Exception {
        MainActivity a = startMain().get();
        // Drags from y=400 up to y=50 to reach the end of the list, which asks for the week
        // before.
        drag(list(a), 100, 400, 100, 50);
        waitFor("the week before", () -> rows(a).equals("Aaaa0001 Bbbb0002 Cccc0003/2 Dddd0004 Eeee0005"));
        // Checks that the paged article was also saved, not only shown.
        assertNotNull(RealmUtil.getInstance().getArticle(realm, "Eeee0005"));
    }

    @Test
    public void pagingWithoutFeedShowsTheStoredWeekBefore() throws Exception {
        RealmUtil.getInstance().saveArticleListSync(realm, fetch("location=Eeee0005"));
        MainActivity a = startMain().get();
        // Eeee0005 is already stored, so with the feed down the older week must come from the
        // store.
        feedDown();
        drag(list(a), 100, 400, 100, 50);
        waitFor("the stored week before", () -> rows(a).endsWith("Dddd0004 Eeee0005"));
    }


    private static int mark(View row) {
        // Robolectric's shadow records which drawable resource the image was created from.
        return shadowOf(((ImageView) row.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId();
    }

    /** The text a view draws, in drawing order. */
    private static String drawnText(View v) {
        StringBuilder text = new StringBuilder();
        // Captures only this drawText overload. Each piece is followed by '|', so the end of the
        // string shows exactly where the last drawn text stops.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(CharSequence t, int s, int e, float x, float y, Paint p) {
                text.append(t, s, e).append('|');
            }
        });
        return text.toString();
    }
}
