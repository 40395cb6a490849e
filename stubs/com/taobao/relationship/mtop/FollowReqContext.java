// Stand-in for the relationship SDK's follow request (com.taobao.relationship.mtop.FollowReqContext, outside code):
// the account to follow or unfollow and where the request comes from.
package com.taobao.relationship.mtop;

public class FollowReqContext {
    public long pubAccountId;
    public int accountType;
    public String originBiz;
    public String originPage;
    public int type;
    public int option;

    @Override
    public String toString() {
        return "FollowReqContext{pubAccountId=" + pubAccountId + ", accountType=" + accountType + ", originBiz=" + originBiz
                + ", originPage=" + originPage + ", type=" + type + ", option=" + option + "}";
    }
}
