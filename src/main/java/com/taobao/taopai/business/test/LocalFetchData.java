/*
 * Reads paster list JSON from the bundled asset shop_protocol.json on a background thread and
 * parses it with fastjson into a PasterListResultModel. Back on the UI thread, it emits one
 * PasterData built from the given type and the parsed list to an RxJava subscriber, then completes
 * it. The static helper reads a whole asset into a string.
 */
package com.taobao.taopai.business.test;

import android.app.Activity;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.request.paster.PasterData;
import com.taobao.taopai.business.request.paster.PasterListResultModel;
import com.taobao.taopai.business.request.paster.PasterType;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import rx.Subscriber;

public class LocalFetchData extends AsyncTask<Object, Object, PasterListResultModel> {
    private final Subscriber<? super PasterData> subscriber;
    private Activity activity;
    private PasterType type;

    public LocalFetchData(Subscriber<? super PasterData> subscriber, Activity activity, PasterType type) {
        this.subscriber = subscriber;
        this.activity = activity;
        this.type = type;
    }

    @Override
    protected PasterListResultModel doInBackground(Object... params) {

        // The helper returns null if the asset cannot be opened or read, and that null is what
        // gets handed to the parser.
        String data = getDataFromAssets(activity, "shop_protocol.json");
        PasterListResultModel result = JSONObject.parseObject(data, PasterListResultModel.class);
        return result;
    }

    @Override
    protected void onPostExecute(PasterListResultModel shopFetchResult) {
        // Emits only while the subscriber is still subscribed, so nothing is pushed after the
        // consumer has gone away.
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(PasterData.newInstance(type, shopFetchResult.list));
            subscriber.onCompleted();
        }
    }

    public static String getDataFromAssets(Activity activity, String fileName) {
        BufferedInputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(activity.getResources().getAssets().open(fileName));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Copies the stream in chunks of up to 2096 bytes until read returns -1 at the end of
            // the stream.
            byte[] buffer = new byte[2096];
            int len = -1;
            while ((len = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            // Bytes are turned into text with the platform default charset.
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
        // Reached only after an exception, telling the caller the asset could not be read.
        return null;
    }
}
