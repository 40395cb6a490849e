package com.taobao.message.chat.component.expression.oldwangxin.roam;

import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;

/**
 * The IM server's roam storage of expression directories and packages (read, write, delete a
 * key of the account). No file of the tree gives the request this service takes (its casc app,
 * site or body), so every call answers the server's "service unavailable" failure (code 108,
 * {@link IRoamServer.MESSAGE#Error_ServerDegrade}), which the roam center reports as such.
 */
public class RoamRemoteDataSource {
    private static final int CODE_SERVER_DEGRADE = 108;

    private static final RoamRemoteDataSource INSTANCE = new RoamRemoteDataSource();

    public static RoamRemoteDataSource getInstance() {
        return INSTANCE;
    }

    public void getRoamExpression(String identity, String key, boolean isTeam, long timestamp, int count, IWxCallback callback) {
        unavailable(callback);
    }

    public void setRoamExpressionDir(String identity, String key, String dir, boolean isTeam, long timestamp, int count,
                                     IWxCallback callback) {
        unavailable(callback);
    }

    public void setRoamExpression(String identity, String key, String value, boolean isTeam, long timestamp, int count,
                                  IWxCallback callback) {
        unavailable(callback);
    }

    public void delRoamExpression(String identity, String key, boolean isTeam, long timestamp, int count, IWxCallback callback) {
        unavailable(callback);
    }

    private void unavailable(IWxCallback callback) {
        if (callback != null) {
            callback.onError(CODE_SERVER_DEGRADE, IRoamServer.MESSAGE.Error_ServerDegrade);
        }
    }
}
