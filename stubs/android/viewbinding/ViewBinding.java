// Stands in for the androidx/android viewbinding artifact, which no registry serves but which data
// binding 9.5.0's ViewDataBinding implements.
package android.viewbinding;

import android.view.View;

/**
 * A binding over an inflated layout, giving its root view.
 */
public interface ViewBinding {

    View getRoot();
}
