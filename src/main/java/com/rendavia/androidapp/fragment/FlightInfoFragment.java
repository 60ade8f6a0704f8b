/*
 * Shows flight details for the current article through a data-bound layout and opens links tied to
 * that flight. onCreateView loads the article from Realm using the id the host activity supplies,
 * then binds both the article and the fragment into the layout so its click handlers can reach the
 * on methods below. Each handler reads one field of the stored article, does nothing when that
 * field is empty, and otherwise opens it as a web link or hands it to the host.
 */
package com.rendavia.androidapp.fragment;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rendavia.androidapp.R;
import com.rendavia.androidapp.databinding.FragmentInfoFlightBinding;
import com.rendavia.androidapp.realmmodel.ArticleRealModel;
import com.rendavia.androidapp.utils.RealmUtil;

public class FlightInfoFragment extends BaseFragment {

    public static final String TAG = "FlightInfoFragment";
    private ArticleRealModel article;

    /**
     * The options-menu flag is set on the new instance before it is attached, so it applies from
     * the first menu pass.
     */
    public static FlightInfoFragment newInstance(boolean hasOptionsMenu) {
        FlightInfoFragment fragment = new FlightInfoFragment();
        fragment.setHasOptionsMenu(hasOptionsMenu);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        activityInterface.setTitle("Flight Info");

        // The article is kept in a field because the click handlers read it later; realm and
        // activityInterface are inherited from BaseFragment.
        article = RealmUtil.getInstance().getArticle(realm, activityInterface.getArticleId());

        FragmentInfoFlightBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_info_flight, container, false);
        // Generated binding variable ids for the article and this fragment
        binding.setVariable(FragmentInfoFlightBinding.BR_ARTICLE, article);
        // Binding the fragment itself lets the layout call the handler methods below directly.
        binding.setVariable(FragmentInfoFlightBinding.BR_FRAGMENT, this);
        return binding.getRoot();
    }

    public void onAircraftInformation(View view) {
        if (!TextUtils.isEmpty(article.getAircraft())) {
            Uri uri = Uri.parse("https://en.wikipedia.org/wiki/" + article.getAircraft());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            startActivity(intent);
        }
    }

    public void onSearchOtherArticle(View view) {
        if (!TextUtils.isEmpty(article.getAircraft())) {
            // Instead of opening a page, the aircraft name goes to the host activity, which runs
            // the search.
            activityInterface.searchForAircraftFromFlightInfo(article.getAircraft());
        }
    }

    public void onDepartureWiki(View view) {
        if (!TextUtils.isEmpty(article.getWikidep())) {
            // The stored departure wiki value is used whole as the URI to view.
            Uri uri = Uri.parse(article.getWikidep());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            startActivity(intent);
        }
    }

    public void onDepartureHome(View view) {
        if (!TextUtils.isEmpty(article.getHomedep())) {
            Uri uri = Uri.parse(article.getHomedep());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            startActivity(intent);
        }
    }

    public void onDestinationWiki(View view) {
        if (!TextUtils.isEmpty(article.getWikidest())) {
            Uri uri = Uri.parse(article.getWikidest());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            startActivity(intent);
        }
    }

    public void onDestinationHome(View view) {
        if (!TextUtils.isEmpty(article.getHomedest())) {
            Uri uri = Uri.parse(article.getHomedest());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            startActivity(intent);
        }
    }

}
