/*
 * Turns a Comment into a chat message through MessageCenter and checks that a comment with no
 * render data gets forbiddenType -1. Before MessageCenter is created, TLiveAdapter is given two
 * things: a config that answers every key with its default, and a message service factory whose
 * constructor returns null.
 */
package com.valtebex.taolive.sdk.model;

import static org.junit.Assert.assertEquals;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.message.IMsgServiceFactory;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgService;
import com.valtebex.taolive.sdk.model.interact.Comment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A fetched room comment becomes a chat message carrying its writer's ban state. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @Test
    public void aCommentWithoutRendersIsNotBanned() {
        TLiveAdapter.getInstance().setLiveConfig((namespace, key, defValue) -> defValue);
        TLiveAdapter.getInstance().setLiveMsgService(new IMsgServiceFactory() {
            @Override
            public ITLiveMsgService constructor() {
                return null;
            }

            @Override
            public int getIMsgServiceVersion() {
                return 0;
            }
        });
        Comment comment = new Comment();
        // Only the nick and the content are set, so every other field of the comment keeps its
        // default.
        comment.publisherNick = "viewer";
        comment.content = "hi";
        assertEquals(-1, new MessageCenter(1, "3003", "", false, false, false, false, null).toChatMessage(comment).forbiddenType);
    }
}
