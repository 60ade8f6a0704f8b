/*
 * Connects the flight info layout to a FlightInfoFragment and an ArticleRealModel through dirty
 * flags. Setting either variable, or invalidating everything, ORs a bit into dirtyFlags and asks
 * for a rebind. executeBindings later takes the flags and redoes only the parts whose bits are
 * set: the article bit drives the four text views, and the fragment bit rebuilds one click
 * listener that all six buttons share. The variable ids are the ones DataBinderMapperImpl turns
 * back into "fragment" and "article".
 */
package com.rendavia.androidapp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rendavia.androidapp.R;
import com.rendavia.androidapp.fragment.FlightInfoFragment;
import com.rendavia.androidapp.realmmodel.ArticleRealModel;

/**
 * Binding for fragment_info_flight, written by hand in place of the data binding compiler's output:
 * variable 1 is the fragment whose handlers the buttons call, variable 2 the article shown.
 */
public class FragmentInfoFlightBinding extends ViewDataBinding {
    public static final int BR_FRAGMENT = 1;
    public static final int BR_ARTICLE = 2;
    /**
     * Dirty flags: fragment changed, article changed, everything invalidated.
     */
    private static final long DIRTY_FRAGMENT = 0x1L;
    private static final long DIRTY_ARTICLE = 0x2L;
    /**
     * DIRTY_ALL is a bit of its own, so after invalidateAll both branches of executeBindings run
     * even though neither variable bit is set.
     */
    private static final long DIRTY_ALL = 0x4L;

    private final TextView aircraft;
    private final TextView registration;
    private final TextView departure;
    private final TextView destination;
    private final Button aircraftInformation;
    private final Button searchOtherArticles;
    private final Button departureWiki;
    private final Button departureHome;
    private final Button destinationWiki;
    private final Button destinationHome;

    private FlightInfoFragment fragment;
    private ArticleRealModel article;
    private long dirtyFlags;

    public FragmentInfoFlightBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed local fields, which matches onFieldChange never reporting a change.
        super(bindingComponent, root, 0);
        aircraft = root.findViewById(R.id.flight_aircraft);
        registration = root.findViewById(R.id.flight_registration);
        departure = root.findViewById(R.id.flight_departure);
        destination = root.findViewById(R.id.flight_destination);
        aircraftInformation = root.findViewById(R.id.flight_aircraft_information);
        searchOtherArticles = root.findViewById(R.id.flight_search_other_articles);
        departureWiki = root.findViewById(R.id.flight_departure_wiki);
        departureHome = root.findViewById(R.id.flight_departure_home);
        destinationWiki = root.findViewById(R.id.flight_destination_wiki);
        destinationHome = root.findViewById(R.id.flight_destination_home);
        setRootTag(root);
        // Starts fully dirty, so the first pass clears the texts and the click listeners before
        // any variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = DIRTY_ALL;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == BR_FRAGMENT) {
            fragment = (FlightInfoFragment) variable;
            synchronized (this) {
                dirtyFlags |= DIRTY_FRAGMENT;
            }
        } else if (variableId == BR_ARTICLE) {
            article = (ArticleRealModel) variable;
            synchronized (this) {
                dirtyFlags |= DIRTY_ARTICLE;
            }
        } else {
            // An unknown id changes nothing and requests no rebind; returning false tells the
            // caller the id was not handled.
            return false;
        }
        requestRebind();
        return true;
    }

    /**
     * Neither variable is observable, so no field change is ever reported.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            // The flags are read and reset under one lock, so a bit that setVariable sets after
            // this snapshot is kept for the next pass instead of being wiped.
            flags = dirtyFlags;
            dirtyFlags = 0;
        }

        // A null article sets every text to null, which shows as empty text, so the previous
        // flight does not stay on screen.
        if ((flags & (DIRTY_ARTICLE | DIRTY_ALL)) != 0) {
            aircraft.setText(article == null ? null : article.getAircraft());
            registration.setText(article == null ? null : article.getRegistration());
            departure.setText(article == null ? null : article.getDeparture());
            destination.setText(article == null ? null : article.getDestination());
        }

        if ((flags & (DIRTY_FRAGMENT | DIRTY_ALL)) != 0) {
            // The listener holds the fragment it was built for, even if setVariable later replaces
            // the field.
            final FlightInfoFragment target = fragment;
            View.OnClickListener listener = null;
            if (target != null) {
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dispatches by view identity; any view other than the first five goes to
                        // onDestinationHome.
                        if (v == aircraftInformation) target.onAircraftInformation(v);
                        else if (v == searchOtherArticles) target.onSearchOtherArticle(v);
                        else if (v == departureWiki) target.onDepartureWiki(v);
                        else if (v == departureHome) target.onDepartureHome(v);
                        else if (v == destinationWiki) target.onDestinationWiki(v);
                        else target.onDestinationHome(v);
                    }
                };
            }
            // All six buttons are reset each time, so a new or cleared fragment replaces every old
            // handler, and a null listener removes them.
            aircraftInformation.setOnClickListener(listener);
            searchOtherArticles.setOnClickListener(listener);
            departureWiki.setOnClickListener(listener);
            departureHome.setOnClickListener(listener);
            destinationWiki.setOnClickListener(listener);
            destinationHome.setOnClickListener(listener);
        }
    }
}
