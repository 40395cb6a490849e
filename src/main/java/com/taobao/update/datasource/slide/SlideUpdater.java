/*
 * Turns Slide push results into one merged update JSON and sends it to registered listeners.
 * DefaultSlideSubscriber.onNotify stores the whole result map, which ApkSlideMonitor reads back by
 * pod name. It then passes each non-null entry to parsePeaExtra. The main pod's peaExtra is parsed
 * directly, while any other pod's peaExtra must hold a "url" whose content is downloaded and
 * parsed. Each parsed "data" object whose hasUpdate is true either becomes or merges into the
 * accumulated JSON, which dispatchUpdate sends as a string to every listener. When nothing
 * qualifies and the request was not made in the background, an "already the latest version" toast
 * is shown on the main thread.
 */
package com.taobao.update.datasource.slide;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.slide.api.SlideSubscriber;
import com.taobao.slide.model.ResultDO;
import com.taobao.update.datasource.IUpdater;
import com.taobao.update.datasource.UpdateConstant;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.datasource.data.UpdateDataListener;
import com.taobao.update.datasource.logger.Log;
import com.taobao.update.datasource.logger.LoggerWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SlideUpdater implements IUpdater {
    /**
     * Changed under its own lock by register and unregister.
     */
    private List<UpdateDataListener> mListeners = new ArrayList<>();
    private Handler handler;
    /**
     * Replaced by the map passed to each non-empty onNotify. It is keyed by full pod name.
     */
    private Map<String, ResultDO> mResultDos = new HashMap<>();
    private Log log = LoggerWrapper.getLog(SlideUpdater.class, null);

    public SlideUpdater(Handler handler) {
        this.handler = handler;
    }

    public Map<String, ResultDO> getmResultDos() {
        return mResultDos;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void dispatchUpdate(String source, boolean background, String result, String... args) {
        // Iterates over a copy, so listeners added or removed during dispatch do not affect this
        // pass. The second onUpdate argument is always null here.
        List<UpdateDataListener> listeners = new ArrayList<UpdateDataListener>(mListeners);
        for (UpdateDataListener listener : listeners) {
            listener.onUpdate(source, null, background, result, args);
        }
    }

    @Override
    public void registerDataListener(UpdateDataListener updateDataListener) {
        synchronized (mListeners) {
            mListeners.add(updateDataListener);
        }
    }

    @Override
    public void unRegisterDataListener(UpdateDataListener updateDataListener) {
        synchronized (mListeners) {
            mListeners.remove(updateDataListener);
        }
    }

    @Override
    public String from() {
        return UpdateConstant.SLIDE;
    }

    /**
     * Inner class, so it writes the outer mResultDos and dispatches through the outer listeners.
     */
    public class DefaultSlideSubscriber extends SlideSubscriber {
        private boolean background;

        /**
         * background controls whether the "already latest" toast is skipped.
         */
        public DefaultSlideSubscriber(@Nullable Handler handler, boolean background) {
            super(handler);
            this.background = background;
        }

        @Override
        public void onNotify(Map<String, ResultDO> resultDOs) {
            /**
             * update相关功能
             */
            if (resultDOs != null && resultDOs.size() > 0) {
                // Stored before parsing, so monitors can find the results even when no update is
                // dispatched.
                mResultDos = resultDOs;
                JSONObject fullContent = null;
                Set<Map.Entry<String, ResultDO>> entries = resultDOs.entrySet();
                for (Map.Entry<String, ResultDO> entry : entries) {
                    log.e(entry.getKey() + ":" + entry.getValue());
                    if (entry.getValue() == null) {
                        continue;
                    }
                    ResultDO resultDO = entry.getValue();
                    // The main pod is passed as "main", so parsePeaExtra reads its peaExtra
                    // inline. Other pods pass their full key and take the URL download path.
                    if (entry.getKey().equals(PodNameGetter.create(UpdateDataSource.sGroup).getPodName("main"))) {
                        fullContent = parsePeaExtra(resultDO, fullContent, "main");
                    } else {
                        fullContent = parsePeaExtra(resultDO, fullContent, entry.getKey());
                    }
                }
                // A null result means no pod reported hasUpdate true.
                if (fullContent != null) {
                    log.e("dispatch slide response:" + fullContent.toJSONString());
                    dispatchUpdate(UpdateConstant.SLIDE, background, fullContent.toJSONString());
                } else if (!background) {
                    toast("您使用的版本已是最新的了哦");
                }
            } else {
                // Null or empty results leave mResultDos unchanged.
                log.e("resultDOs size == 0");
                if (!background) {
                    toast("您使用的版本已是最新的了哦");
                }
            }
        }
    }

    /**
     * Returns fullContent unchanged when peaExtra is empty, the download fails with IOException,
     * there is no "data", or hasUpdate is not true. Otherwise it returns the new or merged
     * content.
     */
    private JSONObject parsePeaExtra(ResultDO resultDO, JSONObject fullContent,
                                     String main) {
        JSONObject object = null;
        if (!TextUtils.isEmpty(resultDO.peaExtra)) {
            try {
                JSONObject jsonObject = JSON.parseObject(resultDO.peaExtra);
                // Here main is a mode flag holding either the literal "main" or a pod key, not a
                // pod name.
                if (main.equals("main")) {
                    object = jsonObject;
                } else {
                    // Without a non-empty "url", object stays null and the pod contributes
                    // nothing.
                    if (jsonObject.containsKey("url")) {
                        String cdnUrl = jsonObject.getString("url");
                        if (!TextUtils.isEmpty(cdnUrl)) {
                            String str = downloadAndRead(cdnUrl);
                            object = JSON.parseObject(str);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (object != null && object.containsKey("data")) {
                JSONObject result = object.getJSONObject("data");
                //是否有update
                if (result != null && result.containsKey("hasUpdate") && result.getBoolean("hasUpdate")) {
                    // The first qualifying "data" object itself becomes the accumulator, and later
                    // pods are merged into it.
                    if (fullContent == null) {
                        fullContent = object.getJSONObject("data");
                    } else {
                        // Merging keeps the first pod's scalar fields. For example, merging
                        // {hasUpdate:true, dynamic:{...}} into {hasUpdate:true, main:{...}} adds
                        // only "dynamic".
                        mergeJson(fullContent, object.getJSONObject("data"));
                    }
                    log.e("merge slide response:" + fullContent.toJSONString());
                } else {
                    log.e("no update slide response:" + (result == null ? null : result.toJSONString()));
                }
            }
        } else {
            log.e("peaExtra == null");
        }
        return fullContent;
    }

    /**
     * Copies only object-valued keys, overwriting any existing key of the same name. Scalars and
     * arrays in data are dropped.
     */
    private void mergeJson(JSONObject fullContent, JSONObject data) {
        for (String key : data.keySet()) {
            Object object = data.get(key);
            if (object != null && object instanceof JSONObject) {
                fullContent.put(key, object);
            }
        }
    }

    /**
     * Blocking network call. It gets a 3000 ms connect timeout and an 8000 ms read timeout.
     */
    private String downloadAndRead(String cdnUrl) throws IOException {
        URL url = new URL(cdnUrl);
        HttpURLConnection conn =
                (HttpURLConnection) url
                        .openConnection();
        conn.setConnectTimeout(3*1000);
        //设置请求方式为GET
        conn.setRequestMethod("GET");
        //超时响应时间为8秒
        conn.setReadTimeout(8*1000);
        //通过输入流获取网络数据
        InputStream inputStream = conn.getInputStream();
        //以二进制读取数据，具有通用性
        byte[] image = readInputStream(inputStream);
        // Decodes with the platform default charset.
        return new String(image);
    }

    //从输入流中获取数据
    public static byte[] readInputStream(InputStream inStream) throws IOException {
        // Reads in 1024-byte chunks until end of stream. The input stream is not closed here.
        byte[] buffer = new byte[1024];
        int len;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        return bos.toByteArray();
    }

    private void toast(final String str) {
        // Posting to the main looper lets toast be called from any thread, such as the Slide
        // callback thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UpdateDataSource.getInstance().getApplication(),str,Toast.LENGTH_LONG).show();
            }
        });
    }
}
