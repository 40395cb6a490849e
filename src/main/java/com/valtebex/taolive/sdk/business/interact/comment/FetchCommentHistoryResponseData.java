/*
 * The data object of a comment history reply: the room's earlier comments, as a list in result.
 */
package com.valtebex.taolive.sdk.business.interact.comment;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;
import com.valtebex.taolive.sdk.model.interact.Comment;

import java.util.ArrayList;

/** The room's earlier comments. */
public class FetchCommentHistoryResponseData implements INetDataObject {
    public ArrayList<Comment> result;
}
