package com.taobao.taopai.business.request.share;

/**
 * It has the same fields as ShareRequestInfo, but without JSON name mapping or NonNull marks.
 */
public class ShareInfo {
    public String fileId;
    // String 业务方
    public String bizCode;
    // String 视频标题
    public String title;
    // String 视频封面
    public String snapshotUrl;
}
