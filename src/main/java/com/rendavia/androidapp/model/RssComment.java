package com.rendavia.androidapp.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Maps the comment feed's root "rss" element; its "channel" holds the comments.
 */
@Root(name = "rss", strict = false)
public class RssComment {

    @Element(name = "channel", required = false)
    private ChannelComment channelComment;

    public ChannelComment getChannelComment() {
        return channelComment;
    }

    /**
     * Maps the "channel" element; every "item" inside it becomes a Comment.
     */
    @Root(name = "channel", strict = false)
    public static class ChannelComment {

        @ElementList(inline = true, entry = "item", required = false)
        private List<Comment> commentList;

        public List<Comment> getCommentList() {
            return commentList;
        }
    }
}
