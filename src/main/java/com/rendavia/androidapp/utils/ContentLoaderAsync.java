/*
 * Turns an HTML string into styled, clickable text off the main thread. doInBackground parses the
 * first argument with Html.fromHtml, loading each image through Repository and passing unhandled
 * tags to CustomTagHandler. setSpans then replaces the link spans and makes images clickable, and
 * onPostExecute hands the result to the listener on the main thread. Taps on links and images
 * reach ActivityInterface through the spans created here.
 */
package com.rendavia.androidapp.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;

import com.rendavia.androidapp.R;
import com.rendavia.androidapp.interfaces.ActivityInterface;
import com.rendavia.androidapp.interfaces.OnContentLoadedListener;

public class ContentLoaderAsync extends AsyncTask<String, Void, Spanned> {
    private ActivityInterface activityInterface;
    private OnContentLoadedListener listener;
    private Resources resources;
    private int width;

    public ContentLoaderAsync(Resources resources, int width, ActivityInterface activityInterface, OnContentLoadedListener listener) {
        this.activityInterface = activityInterface;
        this.listener = listener;
        this.resources = resources;
        // Images are drawn at 40% of the given width on low-memory devices and at 70% otherwise;
        // for a width of 1080 that is 432 or 756 pixels.
        if (activityInterface.isLowMemoryDevice()) {
            this.width = (int) (width * 0.4);
        } else {
            this.width = (int) (width * 0.7);
        }
    }

    @Override
    protected Spanned doInBackground(String... strings) {
        return setSpans(Html.fromHtml(strings[0], new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                String imageUrl = source;
                // Sources that do not start with "http" are treated as site-relative paths and get
                // the site's fixed host prefix.
                if (!source.startsWith("http")) {
                    imageUrl = "https://rendavia.com" + source;
                }
                Bitmap image = Repository.getInstance().getImage(imageUrl, false);
                if (image != null) {
                    Drawable drawable = new BitmapDrawable(resources, image);
                    // The height keeps the image's ratio, so an 800x400 image at width 756 gets
                    // height 378; a missing image gives a square placeholder of that width.
                    float aspectRatio = (float) image.getWidth() / image.getHeight();
                    drawable.setBounds(0, 0, width, (int) (width / aspectRatio));
                    return drawable;
                } else {
                    Drawable drawable = resources.getDrawable(R.drawable.ic_broken_image_black_24dp);
                    drawable.setBounds(0, 0, width, width);
                    return drawable;
                }
            }
        }, new CustomTagHandler(strings[0])));
    }

    @Override
    protected void onPostExecute(Spanned spanned) {
        super.onPostExecute(spanned);
        listener.onContentLoaded(spanned);
    }

    private SpannableString setSpans(Spanned spanned) {
        // The text is copied into a SpannableString so that spans can be removed and added.
        SpannableString sp = new SpannableString(spanned);
        URLSpan[] spans = sp.getSpans(0, sp.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = sp.getSpanStart(span);
            int end = sp.getSpanEnd(span);
            // Order matters here: "/files" is tested before "/h", and any other path starting with
            // "/h" opens as an article with everything from the first '%' dropped, so
            // "/h?article=12%20x" becomes "/h?article=12" before the host prefix is added.
            if (span.getURL().startsWith("/files")) {
                String url = "https://rendavia.com" + span.getURL();
                URLSpanNoUnderline urlSpanNoUnderline = new URLSpanNoUnderline(url);
                sp.removeSpan(span);
                sp.setSpan(urlSpanNoUnderline, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (span.getURL().startsWith("/h")) {
                String url = "https://rendavia.com" + span.getURL().split("%")[0];
                ArticleClickableSpan articleClickableSpan = new ArticleClickableSpan(activityInterface, url);
                sp.removeSpan(span);
                sp.setSpan(articleClickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (span.getURL().startsWith("http://rendavia.com/h?article=") || span.getURL().startsWith("https://rendavia.com/h?article=")) {
                ArticleClickableSpan articleClickableSpan = new ArticleClickableSpan(activityInterface, span.getURL());
                sp.removeSpan(span);
                sp.setSpan(articleClickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Any other link keeps its URL unchanged and is rewrapped in URLSpanNoUnderline.
                URLSpanNoUnderline urlSpanNoUnderline = new URLSpanNoUnderline(span.getURL());
                sp.removeSpan(span);
                sp.setSpan(urlSpanNoUnderline, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Every link, whatever its kind, is also made bold over the same range.
            sp.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ImageSpan[] imageSpans = sp.getSpans(0, sp.length(), ImageSpan.class);
        if (imageSpans.length > 0) {
            for (ImageSpan span : imageSpans) {
                String imgUrl = span.getSource();
                int start = sp.getSpanStart(span);
                int end = sp.getSpanEnd(span);
                // The image keeps its ImageSpan and gets a click span over the same range,
                // carrying the source as written in the HTML, without the host prefix added in the
                // image getter.
                sp.setSpan(new MyClickableSpan(activityInterface, imgUrl), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return sp;
    }
}
