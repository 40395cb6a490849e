package com.valtebex.taolive.sdk.business.interact.comment;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;
import com.valtebex.taolive.sdk.model.interact.Comment;

import java.util.ArrayList;

/** One round of the room's new comments, and the delay (ms) before the next round (0: keep). */
public class FetchCommentResponseData implements INetDataObject {
    public ArrayList<Comment> comments;
    public long delay;
}
