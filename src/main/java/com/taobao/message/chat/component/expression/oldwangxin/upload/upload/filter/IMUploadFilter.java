/*
 * Fills in the "filecrc" upload parameter when the request lacks one: it first looks up a CRC32
 * cached under the file path, otherwise computes it from the file, then writes the value into both
 * the cache and the request's parameter map. Requests with no file path or no parameter map are
 * left untouched, and an existing "filecrc" is kept as is.
 */
package com.taobao.message.chat.component.expression.oldwangxin.upload.upload.filter;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.alibaba.sharkupload.core.UploadRequest;
import com.alibaba.sharkupload.core.upload.filter.IUploadFilter;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.WxFileUtil;

import java.io.File;
import java.util.Map;

public class IMUploadFilter implements IUploadFilter {
    /**
     * Shared by every filter instance and keyed by file path; LruCache counts entries by default,
     * so at most 80 paths keep a checksum.
     */
    private static LruCache<String, String> crcCache = new LruCache<String, String>(80);
    public IMUploadFilter(){}
    @Override
    public boolean onFilter(UploadRequest iImageMsg) {
        if (iImageMsg==null||TextUtils.isEmpty(iImageMsg.getFilePath())) return false;
        Map<String, String> params = iImageMsg.getUploadParams();
        if (params == null) return false;
        String filecrc = params.get("filecrc");

        // 未带文件crc时，先查缓存，再计算并写回上传参数
        if( TextUtils.isEmpty(filecrc) ) {

            filecrc = crcCache.get(iImageMsg.getFilePath());
            if(TextUtils.isEmpty(filecrc) ) {
                 // The file is read only when no cached value exists for its path.
                 filecrc = WxFileUtil.getCRC32(new File(iImageMsg.getFilePath()));

            }
            if( !TextUtils.isEmpty(filecrc)) {
                crcCache.put(iImageMsg.getFilePath(), filecrc);
                params.put("filecrc", filecrc);
            }else {
                // Neither the cache nor the parameters change here, so a later request for this
                // path computes the checksum again.
                WxLog.e("cbq@emotion","IMUploadFilter onFilter() filecrc is null,path="+iImageMsg.getFilePath());
            }

        }
        // Every path returns false; the method's only effect is the parameter written above.
        return false;
    }
}
