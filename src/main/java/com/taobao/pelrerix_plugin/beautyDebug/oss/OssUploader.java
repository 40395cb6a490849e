/*
 * Uploads one local file to the bucket as an asynchronous put with a CRC64 check and an optional
 * bandwidth cap header, then deletes the local file once the put succeeds. upload checks the key
 * and the path, builds the request and hands it to the client. The SDK later reports the outcome,
 * and those branches pass the caller's JSONObject on to the UploadCallback. That callback field is
 * read when the put completes, not when upload is called, so a listener set after upload still
 * receives the result.
 */
package com.taobao.pelrerix_plugin.beautyDebug.oss;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.util.HashMap;

public class OssUploader {

    public OSS client;
    private String bucket;
    private Context context;

    private String callbackUrl;

    /**
     * When true, every put carries a bandwidth cap header. The value is boxed but always set from
     * a primitive, so it is never null.
     */
    private Boolean trafficLimit;

    public OssUploader(OSS client ,String bucket, Context context,boolean flowDown) {
        this.client = client;
        this.bucket = bucket;
        this.context = context;
        this.trafficLimit = flowDown;
    }

    /**
     * Holds a single listener, and setting a new one replaces the old one. Pending puts report to
     * whichever listener is set when they finish.
     */
    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    private static String resumableObjectKey = "resumableObject" ;
    private UploadCallback callback;
    /**
     * Returns without calling either callback method when the key is empty or the file does not
     * exist, so the caller gets no result in those cases. A null objectKey throws at the equals
     * check.
     */
    public  void upload(final String objectKey, final String filePath,final JSONObject data){


        // Captured for the duration log in the success branch. The anonymous callback can read it
        // because it is effectively final.
        long startTime = System.currentTimeMillis();
        OSSLog.logDebug("upload start");
        if (objectKey.equals("")) {
            return;
        }

        File file = new File(filePath);
        if (! file.exists()) {
            return;
        }

        OSSLog.logDebug("create PutObjectRequest ");
        PutObjectRequest request = new PutObjectRequest(bucket, objectKey, filePath);

        // Asks the SDK to verify the uploaded bytes with a CRC64 checksum.
        request.setCRC64(OSSRequest.CRC64Config.YES);
        if(trafficLimit){
            ObjectMetadata metadata = new ObjectMetadata();
            // The service reads this header in bits per second, so 819200 / 8 gives a cap of
            // 102400 bytes per second for this put.
            metadata.setHeader("x-oss-traffic-limit", 819200);
            request.setMetadata(metadata);
        }
        if(callbackUrl!=null){
            request.setCallbackParam(new HashMap<String, String>() {
                {
                    put("callbackUrl", callbackUrl);
                    // ${object} is filled in by the service with the stored object's key when it
                    // posts to callbackUrl.
                    put("callbackBody", "filename=${object}");
                }
            });
        }
        // Set the upload progress callback.
        request.setProgressCallback(new OSSProgressCallback() {
            @Override
            public void onProgress(Object request, long currentSize, long totalSize) {
                handleProgress((PutObjectRequest) request, currentSize, totalSize);
            }
            public void handleProgress(PutObjectRequest request, long currentSize, long totalSize) {
                String log = "currentSize: " + currentSize + " totalSize: " + totalSize;
            }
        });

        OSSLog.logDebug(" asyncPutObject ");

        // Asynchronous upload

        client.asyncPutObject(request, new OSSCompletedCallback() {

            // Runs when the SDK reports the put finished. It logs the elapsed time in seconds
            // (2500 ms prints 2.5), deletes the source file, and then reports objectKey and data.
            public void handleSuccess(PutObjectRequest putRequest, PutObjectResult result) {
                String eTag = result.getETag();
                String requestId = result.getRequestId();

                OSSLog.logDebug("upload cost: " + (System.currentTimeMillis()-startTime)/1000f);

                File file = new File(filePath);
                // Remove the local file once it has been uploaded.
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
                if(callback!=null){
                    callback.onUploadSuccess(objectKey,data);
                }
            }

            // Either exception may be null, and each one present is logged. The caller always gets
            // onUploadFailure with the original data and no error detail.
            public void handleFailure(PutObjectRequest putRequest, ClientException clientExcepion, ServiceException serviceException) {
                if (clientExcepion != null) {
                    // Local exception, such as network exceptions.
                    clientExcepion.printStackTrace();
                    String localException = clientExcepion.toString();
                }
                if (serviceException != null) {
                    // Service exceptions.
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                if (callback != null) {
                    callback.onUploadFailure(data);
                }
            }

            // The SDK hands back the request that was given to asyncPutObject, so the casts to
            // PutObjectRequest and PutObjectResult hold.
            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                // invoke when task failed
                handleFailure((PutObjectRequest) request, clientException, serviceException);
            }

            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                // invoke when task succeeded
                handleSuccess((PutObjectRequest) request, (PutObjectResult) result);

            }
        });

    }
    /**
     * Both methods receive the JSONObject passed to upload, unchanged, so a caller can tie each
     * result back to its own context. The success method also gets the object key.
     */
    public interface UploadCallback {
        void onUploadFailure(JSONObject o);
        void onUploadSuccess(String fileName,JSONObject o);
    }
}
