/*
 * Checks the search suggestion provider and how a picked suggestion is handled. The first test
 * stores Suggest rows and queries the provider's content URI with the text "Hyd". The second sends
 * a running MainActivity an ACTION_VIEW intent carrying a query, then waits for the list to show
 * the matching feed article.
 */
package com.rendavia.androidapp;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.rendavia.androidapp.activity.MainActivity;
import com.rendavia.androidapp.realmmodel.Suggest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SuggestionTest extends AppTest {

    @Test
    public void providerAnswersStoredSuggestionsBeginningWithTheTextRecentFirst() {
        realm.executeTransaction(r -> {
            // Two texts begin with "hyd" in some case. "a hydro" only contains it, and "runway"
            // lacks it.
            for (String text : new String[] {"hydraulic", "runway", "a hydro", "HYDROGEN leak"}) {
                Suggest s = new Suggest();
                s.setSuggest(text);
                // startsWith is case-sensitive, so only "HYDROGEN leak" is marked recent.
                s.setRecent(text.startsWith("HYDRO"));
                r.copyToRealmOrUpdate(s);
            }
        });
        // The typed text is the path segment after search_suggest_query, and limit caps the rows
        // returned.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse(
                "content://com.rendavia.androidapp.provider.ArticleSearchSuggestionProvider/search_suggest_query/Hyd?limit=50"),
                null, null, null, null);
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            rows.add(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)) + " "
                    + c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)) + " "
                    + c.getInt(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_ICON_1)));
        }
        // Matching is a case-insensitive prefix, so "a hydro" and "runway" are left out. The
        // recent row comes first with the history icon, the other with the search icon, and each
        // row's intent data equals its text.
        assertEquals(List.of("HYDROGEN leak HYDROGEN leak " + R.drawable.ic_history,
                "hydraulic hydraulic " + R.drawable.ic_search), rows);
    }

    @Test
    public void aPickedSuggestionRunsThatSearchOnTheFeed() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        // The intent's data is the query text, delivered to the running activity as picking a
        // suggestion would deliver it.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("volcanic")));
        RecyclerView list = controller.get().findViewById(R.id.all_article_recycler_view);
        // The search answer comes over the network, so this polls until exactly that one title is
        // shown.
        waitFor("the search result", () -> titles(list).equals(List.of("Report: Volcanic ash encounter over Iceland")));
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.all_article_title);
            // Date header rows have no title view and are skipped.
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }
}
