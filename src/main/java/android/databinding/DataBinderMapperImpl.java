package android.databinding;

import android.view.View;

import com.rendavia.androidapp.R;
import com.rendavia.androidapp.databinding.FragmentInfoFlightBinding;

/**
 * Written by hand in place of the data binding compiler's output; DataBindingUtil creates it to
 * find the binding class of an inflated layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.fragment_info_flight) {
            return new FragmentInfoFlightBinding(bindingComponent, view);
        }
        return null;
    }

    /**
     * Only used for layouts whose root is a merge tag; this app has none.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return "layout/fragment_info_flight_0".equals(tag) ? R.layout.fragment_info_flight : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        switch (id) {
            case 0:
                return "_all";
            case FragmentInfoFlightBinding.BR_FRAGMENT:
                return "fragment";
            case FragmentInfoFlightBinding.BR_ARTICLE:
                return "article";
            default:
                return null;
        }
    }
}
