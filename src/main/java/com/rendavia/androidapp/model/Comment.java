/*
 * Holds one comment parsed from the comment feed. RssComment.ChannelComment gathers each item into
 * a list of these, and the getters return the element text as plain strings, pubdate included,
 * with no parsing.
 */
package com.rendavia.androidapp.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Maps one comment feed "item" element; any field may be null when the feed omits its element.
 */
@Root(name = "item", strict = false)
public class Comment {

    /**
     * No name is given, so Simple XML matches each element by its field's name, such as "guid".
     */
    @Element(required = false)
    private String guid;
    @Element(required = false)
    private String link;
    @Element(required = false)
    private String author;
    @Element(required = false)
    private String pubdate;
    @Element(required = false)
    private String title;
    @Element(required = false)
    private String description;

    public String getGuid() {
        return guid;
    }

    public String getLink() {
        return link;
    }

    public String getAuthor() {
        return author;
    }

    public String getPubdate() {
        return pubdate;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
