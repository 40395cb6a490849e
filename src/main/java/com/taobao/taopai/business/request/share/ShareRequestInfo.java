/*
 * Carries the four share fields, each marked NonNull and bound by fastjson to a JSON key equal to
 * its field name.
 */
package com.taobao.taopai.business.request.share;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

public class ShareRequestInfo {
    @NonNull
    @JSONField(name = "fileId")
    public String fileId;
    // String 业务方
    @NonNull
    @JSONField(name = "bizCode")
    public String bizCode;
    // String 视频标题
    @NonNull
    @JSONField(name = "title")
    public String title;
    // String 视频封面
    @NonNull
    @JSONField(name = "snapshotUrl")
    public String snapshotUrl;
}
