package com.taobao.live4anchor.push.message.reply.request;

/**
 * 评论底层数据服务
 */

public interface ISocialCommentService {

    /**
     * intCode is passed to startRequest and matched again in the success callback, so codes must
     * stay distinct.
     */
    public enum CommentAction {
        QUERY_PRECHECK("preCheck", 10),
        QUERY_REDDOT("reddot", 11),;

        private CommentAction(String name, int intCode) {
            this.name = name;
            this.intCode = intCode;
        }

        public int getIntCode() {
            return intCode;
        }

        private int intCode;
        private String name;
    }


    /**
     * 判断是否有创建群聊权限的服务
     *
     * @param callback
     * @return 请求id
     */
    int createFansBaseWhite(ReplyRequestCallback callback);

    /**
     * 评论前置校验
     * @param namespace 当前场景值
     * @param targetId 目标id
     * @param callback 回调方法
     * @return 请求id
     */
    int preCheck(String namespace, long targetId, ReplyRequestCallback callback);
}
