/*
 * Handles tags passed on by Html.fromHtml: it puts a line break after each image and gives span
 * elements a background colour read from their inline style. The style is found by searching the
 * raw HTML from an index equal to the current output length. The colour is kept in a field between
 * the opening and closing tag.
 */
package com.rendavia.androidapp.utils;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;

import org.xml.sax.XMLReader;

public class CustomTagHandler implements Html.TagHandler {

    private int start;
    private String content;
    private BackgroundColorSpan backgroundColorSpan;

    public CustomTagHandler(String content) {
        this.content = content;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!opening && tag.equals("img")) {
            output.append('\n');
        } else if (opening && tag.equals("span")) {
            start = output.length();
            // The rendered text length is used as an offset into the raw HTML, and the style read
            // is that of the first "<span" found after this offset.
            int startIndexStyle = content.substring(output.length()).indexOf("<span");
            int endIndexStyle = content.substring(output.length()).indexOf(">", startIndexStyle);
            if (startIndexStyle == -1 || endIndexStyle == -1) {
                return;
            }
            String style = content.substring(output.length()).substring(startIndexStyle, endIndexStyle);
            if (style.toLowerCase().contains("background") && style.contains(":")) {
                try {
                    // Reads the seven characters after the first colon, so background:#ff0000
                    // gives "#ff0000"; a space after the colon gives a value that cannot be
                    // parsed, and the caught exception leaves no colour.
                    int color = Color.parseColor(style.split(":")[1].substring(0, 7));
                    backgroundColorSpan = new BackgroundColorSpan(color);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (!opening && tag.equals("span")) {
            int last = output.length();
            // The colour is used once, so a later span without a background style gets none.
            if (backgroundColorSpan != null) {
                output.setSpan(backgroundColorSpan, start, last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                backgroundColorSpan = null;
            }
        }
    }
}
