/*
 * Gives every fragment the hosting activity as an ActivityInterface, along with its Realm
 * instance. Both are captured in onAttach, so they are set before onCreate and the view callbacks
 * run. In single-pane layout it hides the first two items of MainActivity's options menu.
 */
package com.rendavia.androidapp.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.rendavia.androidapp.activity.MainActivity;
import com.rendavia.androidapp.interfaces.ActivityInterface;

import io.realm.Realm;

public class BaseFragment extends Fragment {

    protected ActivityInterface activityInterface;
    protected Realm realm;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This cast throws ClassCastException if the host activity does not implement
        // ActivityInterface.
        activityInterface = (ActivityInterface) context;
        realm = activityInterface.getRealm();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (!(activityInterface instanceof MainActivity)) {
            return;
        }
        if (!activityInterface.isTwoPaneLayout()) {
            // hide the first two menu items
            menu.getItem(0).setVisible(false);
            menu.getItem(1).setVisible(false);
        }
    }
}
