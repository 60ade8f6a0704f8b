/*
 * Callback that receives an article's description once it has loaded, as styled Spanned text.
 */
package com.rendavia.androidapp.interfaces;

import android.text.Spanned;

public interface OnContentLoadedListener {
    void onContentLoaded(Spanned descriptionText);
}
