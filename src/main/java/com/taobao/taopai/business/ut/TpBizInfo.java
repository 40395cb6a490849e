/*
 * Business-line fields that fastjson serializes under snake_case keys; @Keep stops code shrinking
 * from removing or renaming them.
 */
package com.taobao.taopai.business.ut;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class TpBizInfo {
    @JSONField(name = "biz_line")
    public String bizLine;

    @JSONField(name = "biz_scene")
    public String bizScene;

    @JSONField(name = "umi_publish_session_id")
    public String umiPublishSessionId;
}
