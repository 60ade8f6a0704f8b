package com.rendavia.androidapp.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Maps the article feed's root "rss" element; its "channel" holds the articles.
 */
@Root(name = "rss", strict = false)
public class Rss {

    @Element(required = false)
    private Channel channel;

    public Channel getChannel() {
        return channel;
    }

    /**
     * Maps the "channel" element; every "item" inside it becomes an Article.
     */
    @Root(name = "channel", strict = false)
    public static class Channel {

        @ElementList(inline = true, entry = "item", required = false)
        private List<Article> article;

        public List<Article> getArticle() {
            return article;
        }
    }
}
