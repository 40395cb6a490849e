package com.taobao.taopai.material.request.base;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taopai.material.callback.MaterialCallback;
import com.taobao.taopai.material.stat.MaterialUtHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * One material request: request() first hands a cached answer (if the request keeps one) to
 * handleCacheLoaded, then asks the server (requestNet). A subclass registers itself as the MTOP
 * listener and calls these callbacks first, so every answer is counted in the material UT stats.
 *
 * @param <T> the answer kept in the cache
 */
public abstract class BaseMaterialBusiness<T> implements IRemoteBaseListener {

    protected final BaseMaterialParams mBaseParams;
    protected final MaterialCallback mBaseCallback;
    private long mStartTime;

    public BaseMaterialBusiness(BaseMaterialParams params, MaterialCallback callback) {
        mBaseParams = params;
        mBaseCallback = callback;
    }

    public void request() {
        String path = getCacheFilePath();
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            T cached = parseCacheData(readFile(path));
            if (cached != null) {
                MaterialUtHelper.statSuccessFromCache(mBaseParams.getBizLine(), getUtRequestKey());
                handleCacheLoaded(cached);
            }
        }
        mStartTime = SystemClock.elapsedRealtime();
        requestNet();
    }

    public abstract void requestNet();

    public abstract void cancel();

    protected abstract String getUtRequestKey();

    /**
     * The file the answer is kept in, or null when the request keeps none.
     */
    protected abstract String getCacheFilePath();

    protected abstract T parseCacheData(String data);

    protected abstract void handleCacheLoaded(T data);

    /**
     * Keeps the answer as JSON in getCacheFilePath for the next request.
     */
    protected void saveCache(Object data) {
        String path = getCacheFilePath();
        if (TextUtils.isEmpty(path) || data == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(JSON.toJSONString(data).getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }

    public static String readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            byte[] data = new byte[(int) new File(path).length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(data, 0, n, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    private long elapsed() {
        return SystemClock.elapsedRealtime() - mStartTime;
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext) {
        MaterialUtHelper.statSuccessFromNet(mBaseParams.getBizLine(), getUtRequestKey(), elapsed());
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object requestContext) {
        statFail(response);
    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
        statFail(response);
    }

    private void statFail(MtopResponse response) {
        String code = response != null ? response.getRetCode() : null;
        String msg = response != null ? response.getRetMsg() : null;
        MaterialUtHelper.statFail(mBaseParams.getBizLine(), getUtRequestKey(), JSON.toJSONString(mBaseParams), code, msg,
                elapsed());
    }
}
