package com.rendavia.androidapp.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.rendavia.androidapp.R;
import com.rendavia.androidapp.realmmodel.Suggest;
import com.rendavia.androidapp.utils.RealmUtil;

import io.realm.Case;
import io.realm.Realm;
import io.realm.Sort;

import java.util.List;

/**
 * Feeds the search box with suggestions read from Realm; only query is supported, and the other
 * write and type operations throw.
 */
public class ArticleSearchSuggestionProvider extends ContentProvider {


    public ArticleSearchSuggestionProvider() {
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        // Implement this to handle requests to delete one or more rows.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // at least one implementation of this is required.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        // Implement this to handle requests to insert a new row.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Returning false reports that initialisation did not complete; query still works because it
     * opens its own Realm on each call.
     */
    @Override
    public boolean onCreate() {
        // Implement this to initialize your content provider on startup.
        return false;
    }

    // this will be used when user writes search character by character, and returns
    // stored suggestions starting with the typed term, recent ones first.
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // The typed text is taken from the last path segment of the uri. A null segment goes
        // straight into the beginsWith filter.
        String extractedTerm = uri.getLastPathSegment();
        // A fresh Realm instance is opened on each query and must be closed before returning,
        // because the provider can be called on a binder thread.
        Realm realm = RealmUtil.getInstance().getNewRealmInstance();
        List<Suggest> results = realm.where(Suggest.class).
                beginsWith("suggest", extractedTerm, Case.INSENSITIVE).
                sort("isRecent", Sort.DESCENDING).
                findAll();

        // Column order must match the add() order below: id, display text, intent data, icon
        // resource.
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"_id", SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA, SearchManager.SUGGEST_COLUMN_ICON_1}); // Columns

        // An empty result still returns an empty cursor, never null, so the search UI shows no
        // suggestions.
        if (results != null && results.size() > 0) {
            // create a row that have search text and number, and ready to add to matrix cursor
            for (int i = 0; i < results.size(); i++) {
                Suggest suggest = results.get(i);
                if (suggest != null) {
                    String text = suggest.getSuggest();
                    if (text != null) {
                        // The row id is the result index, so ids skip the positions of null
                        // entries. The same text is used both as the display text and as the
                        // intent data.
                        matrixCursor.newRow().
                                add(i). // search number
                                add(text). // suggest Text
                                add(text). // search Text
                                add(suggest.isRecent() ? R.drawable.ic_history : R.drawable.ic_search); // icon number
                    }
                }
            }
        }
        // The values have already been copied into the MatrixCursor, so closing Realm here does
        // not invalidate the returned cursor.
        realm.close();
        return matrixCursor;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Implement this to handle requests to update one or more rows.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
