/*
 * Provides a lazily created single instance that forwards pre-check and fans whitelist calls to a
 * SocialCommentServiceImpl. Each method returns whatever int the service returns. Results reach
 * the caller only through the given IBusinessListener.
 */
package com.taobao.live4anchor.push.message.reply;

import com.taobao.live4anchor.push.message.reply.request.IBusinessListener;
import com.taobao.live4anchor.push.message.reply.request.ISocialCommentService;
import com.taobao.live4anchor.push.message.reply.request.SocialCommentServiceImpl;

/**
 * mtop管理类，内部持有一个mtopService对内提供各种mtop方法调用，通过listener对外回调结果
 */
public class CommentMtopManager {

    private static CommentMtopManager mInstance;
    private ISocialCommentService commentService;

    private CommentMtopManager(){
        //提供默认的mtop服务类
        commentService = new SocialCommentServiceImpl();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * constructing an instance.
     */
    public static CommentMtopManager getInstance(){
        if(mInstance == null) {
            synchronized (CommentMtopManager.class) {
                if(mInstance == null) {
                    mInstance = new CommentMtopManager();
                }
            }
        }

        return mInstance;
    }

    public int preCheck(String namespace, long targetId, IBusinessListener listener){
        return commentService.preCheck(namespace, targetId, listener);
    }

    /**
     * 创建粉丝白名单
     */
    public int createFansBaseWhite(IBusinessListener listener) {
        return commentService.createFansBaseWhite(listener);
    }
}
