/*
 * Describes the asynchronous POST that fetches live content risk config. apiName identifies the
 * call, the body is the wrapped old-style model as JSON, and the response is typed as
 * LrcContentConfigData.
 */
package com.alibaba.security.lrc.manager.config;

import com.alibaba.security.common.http.enums.Method;
import com.alibaba.security.common.http.model.BaseHttpRequest;
import com.alibaba.security.common.util.JsonUtils;

/**
 * 直播内容风控配置数据获取请求实现类
 *
 */
public class LrcContentConfigRequest extends BaseHttpRequest {

    public final LrcConfigRequestOldModel mLrcConfigRequestModel;

    public LrcContentConfigRequest(LrcConfigRequestOldModel lrcContentConfigRequest) {
        mLrcConfigRequestModel = lrcContentConfigRequest;
    }

    @Override
    public String apiName() {
        return "mtop.alibaba.lrc.sdk.conf.fetch";
    }

    @Override
    public String path() {
        // No path is supplied; only apiName names the call.
        return null;
    }

    @Override
    public Method methodType() {
        return Method.POST;
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public String body() {
        // Built when body() runs, so changes made to the model after construction are included.
        return JsonUtils.toJSONString(mLrcConfigRequestModel);
    }

    @Override
    public Class classType() {
        return LrcContentConfigData.class;
    }
}
