package com.rendavia.androidapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.rendavia.androidapp.fragment.LoaderDialogFragment;
import com.rendavia.androidapp.realmmodel.ArticleRealModel;

import java.util.ArrayList;
import java.util.List;

/** Helpers reading and driving MainActivity's screen as a user sees and touches it. */
public abstract class ListScreen extends AppTest {

    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.all_article_recycler_view);
    }

    /** The view the list shows at position i (bound by the list's adapter). */
    static View item(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** The guids of the articles whose rows the list shows, in order, separated by spaces. */
    String rows(Activity a) {
        List<String> guids = new ArrayList<>();
        RecyclerView list = list(a);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            ArticleRealModel article = article(item(list, i));
            if (article != null) {
                guids.add(article.getGuid());
            }
        }
        return String.join(" ", guids);
    }

    /** The stored article a row shows (found by its title), null for a date header. */
    ArticleRealModel article(View row) {
        TextView title = row.findViewById(R.id.all_article_title);
        return title == null ? null
                : realm.where(ArticleRealModel.class).equalTo("title", title.getText().toString()).findFirst();
    }

    /** Taps the shown row of the article. */
    void tap(Activity a, String guid) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = list(a);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArticleRealModel article = article(list.getChildAt(i));
            if (article != null && article.getGuid().equals(guid)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        fail(guid + " is not shown");
    }

    static Fragment shownIn(FragmentActivity a, int container) {
        return a.getSupportFragmentManager().findFragmentById(container);
    }

    static SearchView searchView(Activity a) {
        return (SearchView) menu(a).findItem(R.id.app_bar_search).getActionView();
    }

    /** Opens the search field and submits the query, as typing it and pressing enter does. */
    static void search(Activity a, String query) {
        searchView(a).setIconified(false);
        searchView(a).setQuery(query, true);
    }

    /** Whether a request started, showing the progress dialog (before any answer can arrive). */
    static boolean loading(FragmentActivity a) {
        a.getSupportFragmentManager().executePendingTransactions();
        return a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LoaderDialogFragment);
    }

    /** A slow drag (no fling) of one finger from (x0, y0) to (x1, y1). */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
