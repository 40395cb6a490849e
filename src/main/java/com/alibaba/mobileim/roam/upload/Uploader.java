/*
 * Uploads a local file for the "faceroaming" usage by running a chunked upload through
 * HttpChannel. The single-file method checks the network and the file, then builds a params map.
 * That map holds an encoded user id and a JSON "args" string with the file's suffix, size and
 * image bounds. The method then hands both to syncChunkUploadFile together with a retrying
 * callback and a per-account ChunkPosition. The list method calls the single-file method once per
 * path and gathers each result's content into a caller-supplied list.
 */
package com.alibaba.mobileim.roam.upload;

import android.graphics.BitmapFactory;
import android.support.annotation.WorkerThread;

import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.alibaba.mobileim.channel.http.JsonChunkUploadCallback;
import com.alibaba.mobileim.channel.http.UploadChunkFileCallbackWithRetry;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.upload.ChunkPosition;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.lib.model.upload.UploadDatabasePosition;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.utility.IMImageUtils;
import com.alibaba.wxlib.util.Base64Util;
import com.alibaba.wxlib.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Uploader {
    private static final String TAG = "Uploader";
    /**
     * Eagerly created shared instance; the class keeps no fields besides it, so every call works
     * only on its arguments.
     */
    private static Uploader instance = new Uploader();

    public static Uploader getInstance() {
        return instance;
    }

    /**
     * Each early exit reports through wxCallback and returns before any upload starts: code 1000
     * when there is no network, 1002 when the file is missing, and 0 when the JSON cannot be
     * built.
     */
    @WorkerThread
    public void upload(Account account, String fileFullName, IWxCallback wxCallback) {
        WxLog.d(TAG, "upload() called with: " + "account = [" + account + "], path = [" + fileFullName + "], wxCallback = [" + wxCallback + "]");
        if (!NetworkUtil.isNetworkAvailable(IMChannel.getApplication())) {  //网络错误提示
            wxCallback.onError(1000, "网络无连接");
            return;
        }

        // Chunk progress for the upload is stored under the account's lid.
        ChunkPosition position = new UploadDatabasePosition(IMChannel.getApplication(), account.getLid());
        Map<String, String> params = new HashMap<>();
        // The ego id is encoded once here for "uid"; the JSON below uses the same encoding for
        // both from_id and to_id, so sender and receiver are the same account.
        String from_id = Base64Util.fetchEcodeLongUserId(account.getWXContext().getEgoId());
        params.put("uid", from_id);
        params.put("biztype", "WX_S");

        File source = new File(fileFullName);
        if (!source.exists()) {
            wxCallback.onError(1002, "上传的文件不存在");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            try {
                jsonObject.put("suffix", IMImageUtils.getFileSuffix(fileFullName));
            } catch (IOException e) {//文件后缀不存在
                jsonObject.put("suffix", "jpg");
            }
            jsonObject.put("type", 1);
            jsonObject.put("size", source.length());
            jsonObject.put("from_id", Base64Util.fetchEcodeLongUserId(account.getWXContext().getEgoId()));
            jsonObject.put("to_id", Base64Util.fetchEcodeLongUserId(account.getWXContext().getEgoId()));
            try {
                // With inJustDecodeBounds, decodeFile only fills outWidth and outHeight and
                // allocates no pixels. Width and height are written only when both are nonzero,
                // and any Throwable is swallowed, so a file that fails to decode is still
                // uploaded, just without dimensions.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(source.getAbsolutePath(), options);
                if (options != null && options.outHeight != 0 && options.outWidth != 0) {
                    jsonObject.put("height", options.outHeight);
                    jsonObject.put("width", options.outWidth);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            wxCallback.onError(0, "upload fail");
            return;
        }
        params.put("args", jsonObject.toString());
        params.put("usage", "faceroaming");
        // The caller's callback is wrapped twice: first by JsonChunkUploadCallback, then by the
        // retry callback, which gets the chunk-upload domain, file, params and position. The list
        // overload casts success results to MessageItem.
        IWxCallback callback = new UploadChunkFileCallbackWithRetry(account.getWXContext(),
                HttpChannel.getFileChunkUploadDomain(), source, params,
                position, new JsonChunkUploadCallback(wxCallback));

        HttpChannel.getInstance().syncChunkUploadFile(account.getWXContext(), "https://interface.im.taobao.com/ul", params, source, position, callback);
    }

    /**
     * The list method fires one upload per path in list order. The shared res list is filled in
     * the order results arrive. An empty list calls neither onSuccess nor onError. Every failing
     * file calls wxCallback.onError, so the caller may get several errors.
     */
    @WorkerThread
    public void upload(Account account, ArrayList<String> fileFullNameList, IWxCallback wxCallback, final ArrayList<String> res) {
        WxLog.d(TAG, "upload() called with: " + "account = [" + account + "], list = [" + fileFullNameList + "], wxCallback = [" + wxCallback + "], res = [" + res + "]");
        if (!NetworkUtil.isNetworkAvailable(IMChannel.getApplication())) {  //网络错误提示
            wxCallback.onError(1000, "网络无连接");
            return;
        }
        final int len = fileFullNameList.size();
        // A one-element array, so the anonymous callbacks can set a flag that is shared across all
        // the uploads.
        final boolean[] failed = {false};
        for (int i = 0; i < len; i++) {
            // A per-iteration copy of the index, which each callback compares against len - 1.
            final int currentIndex = i;
            upload(account, fileFullNameList.get(i), new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    MessageItem item = (MessageItem) result[0];
                    res.add(item.getContent());
                    // Completion is keyed on index, not on a count of results; success is
                    // reported only when no earlier file in the list has failed.
                    if (currentIndex == len - 1 && !failed[0])
                        wxCallback.onSuccess(res);
                }

                @Override
                public void onError(int errCode, String description) {
                    failed[0] = true;
                    wxCallback.onError(errCode, description);
                }

                @Override
                public void onProgress(int currentProgress) {
                }
            });
        }
    }
}
