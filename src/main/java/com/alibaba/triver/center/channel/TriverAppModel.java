/*
 * Extends the app model with a result flag, error fields and guide or button fields. success
 * starts false. The engine reads success and errorCode of the main app's entry to decide on a
 * guard request, and fills errorCode, errorMsg and extInfo when it builds a failure entry.
 */
package com.alibaba.triver.center.channel;

import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;

/**
 * 返回给triver容器的标准实体
 *
 */
public class TriverAppModel extends AppModel {
    public boolean success = false;

    // 错误码
    public String errorCode;
    public String errorInfo;
    public String errorMsg;
    public String errorSubInfo;
    public String errorLogo;

    public String buttonType;
    public String buttonText;
    public String buttonUrl;
    public String downgradeUrl;

    public String guideTip;
    public String guideTipUrl;

    public JSONObject extInfo;
}
