/*
 * Turns an upload failure into a recovery step. It logs the exception, then tests the error code
 * and then the message text in a fixed order, and acts only on the first match. The action can be
 * switching the shared fallback address in IMUploadRequest.degreeUploadUrl, reporting the event
 * through FileUploadPointer, or posting a long Toast on the UI thread through UIHandler. Because
 * of the order, an offline failure is handled by the no-network branch before any message-based
 * branch is checked. Exceptions that match nothing are only logged.
 */
package com.taobao.message.chat.component.expression.oldwangxin.upload.exception;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.anynetwork.log.LogProxy;
import com.alibaba.sharkupload.core.exception.IUploadExceptionHandler;
import com.alibaba.sharkupload.core.exception.UploadException;
import com.alibaba.sharkupload.core.netstatus.NetworkStatusProvider;
import com.alibaba.sharkupload.core.threadpool.ThreadPoolProxy;
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.oldwangxin.upload.IMUploadRequest;
import com.taobao.message.chat.component.expression.oldwangxin.upload.upload.FileUploadPointer;
import com.taobao.message.datasdk.ext.wx.config.StorageConfig;
import com.taobao.message.datasdk.ext.wx.utils.SysUtil;
import com.taobao.message.kit.util.UIHandler;

import java.io.File;

public class IMUploadExceptionHandler implements IUploadExceptionHandler {
    /**
     * Fallback address written into IMUploadRequest.degreeUploadUrl after a timeout or a reset
     * connection.
     */
    public static final String DEGREE_URL_HTTP = "https://upload-gateway.example/ul";
    /**
     * Fallback address used after host-name resolution fails, so the next attempt does not depend
     * on DNS.
     */
    public static final String DEGREE_URL_IP = "https://203.0.113.76/ul";

    @Override
    public void handle(UploadException e) {
        if(e == null) {
            LogProxy.getInstance().e("cbq@emotion", "e is null!");
            return;
        }

        if(e != null) {
            LogProxy.getInstance().e("cbq@emotion", e.toString());
        }

        String msg = e.getMessage();
        int code = e.getCode();
        // The log labels 997 as a socket timeout; it only swaps the upload address and shows
        // nothing to the user.
        if(code == 997) {
            LogProxy.getInstance().i("cbq@emotion", "上传超时 SOCKET_TIME_OUT，切换上传地址");
            IMUploadRequest.degreeUploadUrl = IMUploadExceptionHandler.DEGREE_URL_HTTP;
            return;
        } else if (code == 65440) {
            //文件不存在或者长度为0
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SysUtil.getApplication(), "文件不存在或者长度为0", Toast.LENGTH_LONG).show();}
            });
            return;
        } else if (code == 65445 || NetworkStatusProvider.getNetworkStatus() == NetworkStatusProvider.NetworkStatus.STATUS_NONET) {
            //无网络
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Reached when the code is 65445 or when the provider reports no network at
                    // all, so any offline failure ends here unless it was already 997 or 65440.
                    Toast.makeText(SysUtil.getApplication(), R.string.upload_network_error, Toast.LENGTH_LONG).show();
                }});
            return;
        } else if (code == 410) {
            // IMRetryPolicy also raises 410 when refreshing the token fails, so those failures are
            // reported here and end with the restart Toast.
            FileUploadPointer.getInstance().pointToken();
            LogProxy.getInstance().i("cbq@emotion", "文件上传 token过期");
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SysUtil.getApplication(), R.string.upload_failed_need_reboot, Toast.LENGTH_LONG).show();}
            });
            return;
        } else if (!TextUtils.isEmpty(msg) && msg.contains("ENOSPC")) {
            //磁盘空间不足
            FileUploadPointer.getInstance().pointENOSPC(e);
            LogProxy.getInstance().i("cbq@emotion", "文件上传 ENOSPC手机空间不足或者单个文件数量超出系统限制");
            // The path is read here for the existence check and read again by the background task
            // just before deleting.
            final String filePath = StorageConfig.getFilePath();

            // With no path, or nothing on disk at that path, nothing can be freed, so no Toast is
            // shown either.
            if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
                //无可以删除的
            } else {
                    // The delete runs on a pool thread, off the UI thread; the wait Toast is
                    // posted before the delete, so it appears whatever the delete returns.
                    ThreadPoolProxy.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            UIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SysUtil.getApplication(), R.string.upload_failed_need_wait, Toast.LENGTH_LONG).show();
                                }
                            });
                            //删除存储文件以释放空间
                            new File(StorageConfig.getFilePath()).delete();
                        }
                    });

            }
            return;
        } else if (!TextUtils.isEmpty(msg) && msg.contains("Connection reset by peer")) {
            // A reset connection is reported through pointSSL and then handled like a timeout, by
            // switching to the fallback host address.
            FileUploadPointer.getInstance().pointSSL(msg);
            LogProxy.getInstance().i("cbq@emotion", "文件上传 Connection reset by peer");
            IMUploadRequest.degreeUploadUrl = IMUploadExceptionHandler.DEGREE_URL_HTTP;
            return;
        } else if (!TextUtils.isEmpty(msg) && msg.contains("No address associated with hostname")) {
            //DNS解析错误，降级为IP地址
            FileUploadPointer.getInstance().pointDNS(msg);
            LogProxy.getInstance().i("cbq@emotion", "文件上传 No address associated with hostname");
            // The IP-based address lets the next attempt skip name resolution entirely.
            IMUploadRequest.degreeUploadUrl = IMUploadExceptionHandler.DEGREE_URL_IP;
            return;
        } else if (!TextUtils.isEmpty(msg) && msg.contains("/dev/null/")) {
            FileUploadPointer.getInstance().pointDevNull();
            LogProxy.getInstance().i("cbq@emotion", "文件上传 /dev/null/");
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SysUtil.getApplication(), R.string.upload_failed_need_reinstall, Toast.LENGTH_LONG).show();}
            });
            return;
        } else if (!TextUtils.isEmpty(msg) && msg.contains("ENOTDIR")) {
            // Like the /dev/null/ branch, this only reports the event and tells the user; the
            // upload address is left unchanged.
            FileUploadPointer.getInstance().pointENOTDIR();
            LogProxy.getInstance().i("cbq@emotion", "文件上传 ENOTDIR");
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SysUtil.getApplication(), R.string.upload_failed_sdcard_error, Toast.LENGTH_LONG).show();
                }});
            return;
        }
    }

}
