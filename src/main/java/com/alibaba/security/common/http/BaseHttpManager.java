/*
 * Base for HTTP managers: it holds the application context and routes each request by its method
 * type to the abstract POST or GET handler. Download calls are forwarded unchanged to the abstract
 * download handler. It also offers two helpers for downloads: taking a file name from a URL, and
 * finding or creating a named directory under the app's external cache directory. Subclasses
 * supply only the three transport methods.
 */
package com.alibaba.security.common.http;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.security.common.http.interfaces.IHttpRequest;
import com.alibaba.security.common.http.interfaces.OnDownloadCallBack;
import com.alibaba.security.common.http.interfaces.OnHttpCallBack;
import com.alibaba.security.common.http.model.BaseHttpRequest;
import com.alibaba.security.common.util.FileUtils;

import java.io.File;

/**
 * http接口操作接口
 *
 */
public abstract class BaseHttpManager implements IHttpRequest {

    //用于做请求下发、上传操作
    public final Context mContext;

    public BaseHttpManager(Context context) {
        // A null context is rejected here, so mContext is never null in subclasses.
        if (context == null) {
            throw new IllegalArgumentException("网络模块传入context不能为空");
        }
        //取应用级别的上下文
        this.mContext = context.getApplicationContext();
    }

    @Override
    public void request(BaseHttpRequest request, OnHttpCallBack onHttpCallBack) {
        // Only POST and GET are dispatched; any other method type does nothing, and the callback
        // is never called.
        switch (request.methodType()) {
            case POST:
                doPostRequest(request, onHttpCallBack);
                break;
            case GET:
                doGetRequest(request, onHttpCallBack);
                break;
        }
    }

    @Override
    public void download(String url, String fileDirName, OnDownloadCallBack callBack) {
        doDownload(url, fileDirName, callBack);
    }

    public abstract void doDownload(String url, String fileDirName, OnDownloadCallBack callBack);

    public abstract void doGetRequest(BaseHttpRequest httpRequest, OnHttpCallBack onHttpCallBack);

    public abstract void doPostRequest(BaseHttpRequest httpRequest, OnHttpCallBack onHttpCallBack);

    /**
     * 获取链接中的名称
     *
     * @param url
     * @return
     */
    @NonNull
    public String getNameFromUrl(String url) {
        // Takes the text after the last slash: "a/b/c.zip" gives "c.zip". With no slash,
        // lastIndexOf gives -1, so the whole string is returned.
        return url.substring(url.lastIndexOf("/") + 1);
    }


    /**
     * 判断目录是否存在不存在则创建
     *
     * @param fileDirName
     * @return
     */
    @Nullable
    public String isExistDir(String fileDirName) {
        // The directory is the external cache path joined with fileDirName by the platform
        // separator.
        String saveDir = mContext.getExternalCacheDir().getAbsolutePath() + File.separator + fileDirName;
        //下载位置
        if (FileUtils.isDirExist(saveDir)) {
            return saveDir;
        } else {
            try {
                if (FileUtils.createDir(saveDir)) {
                    return saveDir;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null means the directory could not be created, either because createDir returned false
        // or because it threw; callers must check for it.
        return null;
    }

}
