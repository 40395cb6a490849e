/*
 * Uploads a local file for an account, reachable through a single shared instance. It first looks
 * up a cached sign key and token for the account. If either is missing, it fetches a sign token
 * asynchronously, stores it, and then sends the upload. Otherwise it sends the upload at once.
 * Every outcome is reported through the caller's IWxCallback.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource;

import android.support.annotation.WorkerThread;

import com.alibaba.anynetwork.AnyNetworkManager;
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.upload.IMUploadRequest;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolService;
import com.taobao.message.datasdk.ext.wx.net.http.HttpTokenManager;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.callback.RequestCallbackWrapper;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.datasdk.ext.wx.utils.WxConstant;

import java.io.File;

public class Uploader {
    private static Uploader instance = new Uploader();
    private static final String TAG = "Uploader";

    public static Uploader getInstance() {
        return instance;
    }

    /**
     * With a cached token, the request is sent through syncRequest on the calling thread. After a
     * token fetch, it is sent on whichever thread delivers onSuccess.
     */
    @WorkerThread
    public void upload(final Account account, final String path, final int width, final int height, final String mineType, final IWxCallback wxCallback) {
        final File file = new File(path);
        if (!file.exists()) {
            // A missing file is reported as code 0 with the localized upload failure text, and
            // nothing is sent.
            wxCallback.onError(0, Env.getApplication().getString(R.string.upload_fail));
            return;
        }
        String[] keyAndToken = HttpTokenManager.getInstance().getSignKeyAndToken(account.getLid());
        String key = null, token = null;
        // Only a two-element array is accepted. Any other shape leaves both values null and forces
        // a token fetch.
        if (keyAndToken != null && keyAndToken.length == 2) {
            key = keyAndToken[0];
            token = keyAndToken[1];
        }
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(token)) {
            GlobalContainer.getInstance().get(CascProtocolService.class).getToken(account.getLid(),
                    WxConstant.WXAppTokenType.signToken.getValue(),
                    null, new RequestCallbackWrapper<String>(){
                        @Override
                        public void onSuccess(String rsp) {
                            // The response is parsed and saved for this lid before the upload
                            // request is built, so later calls can find it through
                            // getSignKeyAndToken.
                            HttpTokenManager.getInstance().parseAndSaveSignToken(account.getLid(), rsp);
                            // The file length is narrowed to int, so sizes above Integer.MAX_VALUE
                            // bytes overflow.
                            IMUploadRequest uploadRequest = new IMUploadRequest(account.getLid(), path, (int)file.length(), width, height, mineType, wxCallback);
                            AnyNetworkManager.getGlobalAnyNetwork().syncRequest(uploadRequest);
                        }

                        @Override
                        public void onError(int code, String info) {
                            // A failed token fetch is forwarded unchanged, and no upload is
                            // attempted.
                            wxCallback.onError(code, info);
                        }
                    });
        }else{
            IMUploadRequest uploadRequest = new IMUploadRequest(account.getLid(), path, (int)file.length(), width, height, mineType, wxCallback);
            AnyNetworkManager.getGlobalAnyNetwork().syncRequest(uploadRequest);
        }
    }

}
