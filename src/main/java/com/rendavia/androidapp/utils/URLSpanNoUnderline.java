/*
 * A clickable link span that is drawn without an underline.
 */
package com.rendavia.androidapp.utils;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class URLSpanNoUnderline extends URLSpan {
    public URLSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        // Runs after super, which sets the link colour and the underline, so only the underline is
        // undone.
        paint.setUnderlineText(false);
    }
}
