/*
 * Reads the list of paster types from the bundled asset type.json on a background thread and
 * parses it with fastjson into a PasterTypeResultModel. On the UI thread, it passes that model's
 * result list to an RxJava subscriber in a single onNext and then completes. Its static asset
 * reader works the same way as the one in LocalFetchData.
 */
package com.taobao.taopai.business.test;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.request.paster.PasterType;
import com.taobao.taopai.business.request.paster.PasterTypeResultModel;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import rx.Subscriber;

public class LocalFetchType extends AsyncTask<Object, Object, PasterTypeResultModel> {
    final Subscriber<? super List<PasterType>> subscriber;
    private Activity activity;

    public LocalFetchType(Activity activity, Subscriber<? super List<PasterType>> subscriber) {
        this.activity = activity;
        this.subscriber = subscriber;
    }

    @Override
    protected PasterTypeResultModel doInBackground(Object... params) {

        // Gets null back if the asset cannot be opened or read.
        String data = getDataFromAssets(activity, "type.json");

        PasterTypeResultModel pasterTypeResultModel = JSONObject.parseObject(data, PasterTypeResultModel.class);

        return pasterTypeResultModel;
    }

    @Override
    protected void onPostExecute(PasterTypeResultModel shopFetchResult) {
        // Logs each delivery attempt at error level under the tag local_fetch.
        Log.e("local_fetch", "onPostExecute: ");
        // Skips delivery when the subscriber has already unsubscribed.
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(shopFetchResult.result);
            subscriber.onCompleted();
        }
    }

    public static String getDataFromAssets(Activity activity, String fileName) {
        BufferedInputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(activity.getResources().getAssets().open(fileName));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Reads in chunks of up to 2096 bytes, appending each chunk until read returns -1.
            byte[] buffer = new byte[2096];
            int len = -1;
            while ((len = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            // Decodes the collected bytes with the platform default charset.
            return baos.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        // Reached only after an exception, so null marks an asset that could not be read.
        return null;
    }
}
