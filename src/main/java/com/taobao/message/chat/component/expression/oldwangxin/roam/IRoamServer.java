package com.taobao.message.chat.component.expression.oldwangxin.roam;

import com.taobao.message.chat.component.expression.oldwangxin.Account;

/**
 * The expression roaming server: an account's roam directory and its expression packages, kept
 * on the server so they follow the account to other devices.
 */
public interface IRoamServer {

    void getRoamDir(Account account, RoamServerCallback callback);

    void setRoamDir(Account account, String dir, RoamServerCallback callback);

    void getPackage(Account account, String emotionDirId, boolean isLoadFully, RoamServerCallback callback);

    void setPackage(Account account, String emotionDirId, String value, RoamServerCallback callback);

    void deletePackage(Account account, String emotionDirId, RoamServerCallback callback);

    /** The answer of a roam call: the content with its extras (the roam code), or a code and a reason. */
    interface RoamServerCallback {
        void onSuccess(String content, Object... extra);

        void onError(int code, String info);
    }

    /** The reasons a roam call gives for its error codes (server codes 100-110, local 1000-1010). */
    interface MESSAGE {
        String Error_ParamFormat = "参数格式错误";
        String Error_MethodType = "请求方法错误";
        String Error_PropertyNotExist = "漫游数据不存在";
        String Error_SetProperty = "保存漫游数据失败";
        String Error_DelProperty = "删除漫游数据失败";
        String Error_TimestampNotExist = "漫游数据版本不存在";
        String Error_SetPropertyAlready = "漫游数据已被修改";
        String Error_ServerDegrade = "服务暂时不可用";
        String Error_PropertySizeLimit = "漫游数据超过大小限制";
        String Error_GetPropertyAlready = "漫游数据已获取";
        String NETWORK_UNCONNECT = "网络未连接";
        String DATAPARSE_ERROR = "数据解析错误";
        String LOCAL_SYNC_ERROR = "本地表情同步失败";
        String LOCAL_CUSTOM_SYNC_ERROR = "本地自定义表情同步失败";
        String LOCAL_SHOP_SYNC_ERROR = "本地店铺表情同步失败";
        String PACKAGE_EROOR = "表情包数据错误";
        String REQ_FREQUENT = "请求过于频繁";
        String ROAM_CLOSE = "表情漫游已关闭";
    }
}
